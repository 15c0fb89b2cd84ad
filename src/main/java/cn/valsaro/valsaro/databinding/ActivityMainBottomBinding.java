/*
 * Binds the activity_main_bottom layout, whose root is itself a BottomBarLayout, to its five
 * BottomBarItem children. bind casts the root, then looks up each item in a fixed order, and
 * builds the holder only when all five exist. ActivityMainBinding calls bind on the bottom bar
 * view it finds, so this check also runs inside that one.
 */
package cn.valsaro.valsaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.bottombar.BottomBarItem;
import cn.valsaro.valsaro.bottombar.BottomBarLayout;

public final class ActivityMainBottomBinding implements ViewBinding {
  @NonNull
  private final BottomBarLayout rootView;

  /**
   * Same object as the root returned by getRoot(); it is kept as a separate public field.
   */
  @NonNull
  public final BottomBarLayout bottomBar;

  @NonNull
  public final BottomBarItem device;

  @NonNull
  public final BottomBarItem mine;

  @NonNull
  public final BottomBarItem moment;

  @NonNull
  public final BottomBarItem service;

  @NonNull
  public final BottomBarItem shop;

  private ActivityMainBottomBinding(@NonNull BottomBarLayout rootView,
      @NonNull BottomBarLayout bottomBar, @NonNull BottomBarItem device,
      @NonNull BottomBarItem mine, @NonNull BottomBarItem moment, @NonNull BottomBarItem service,
      @NonNull BottomBarItem shop) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.device = device;
    this.mine = mine;
    this.moment = moment;
    this.service = service;
    this.shop = shop;
  }

  @Override
  @NonNull
  public BottomBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching afterwards makes inflate return the layout root rather than
    // parent. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBottomBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      // The root is used directly rather than searched for, since the lookups below only search
      // its children. A root that is not a BottomBarLayout throws ClassCastException here, before
      // any id is checked.
      BottomBarLayout bottomBar = (BottomBarLayout) rootView;

      id = R.id.device;
      BottomBarItem device = ViewBindings.findChildViewById(rootView, id);
      if (device == null) {
        break missingId;
      }

      id = R.id.mine;
      BottomBarItem mine = ViewBindings.findChildViewById(rootView, id);
      if (mine == null) {
        break missingId;
      }

      id = R.id.moment;
      BottomBarItem moment = ViewBindings.findChildViewById(rootView, id);
      if (moment == null) {
        break missingId;
      }

      id = R.id.service;
      BottomBarItem service = ViewBindings.findChildViewById(rootView, id);
      if (service == null) {
        break missingId;
      }

      id = R.id.shop;
      BottomBarItem shop = ViewBindings.findChildViewById(rootView, id);
      if (shop == null) {
        break missingId;
      }

      return new ActivityMainBottomBinding((BottomBarLayout) rootView, bottomBar, device, mine,
          moment, service, shop);
    }
    // Turns the first id that failed into its full resource name for the message; for example, a
    // missing shop item reports the shop id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
