/*
 * Holds typed references to the views of the layout_dash_navi_header layout, so callers can reach
 * them without repeated findViewById calls. Both inflate overloads inflate that layout and pass
 * its root to bind. bind can also be called directly on a view already inflated from the layout.
 * It resolves every required child by ID and builds the instance through the private constructor.
 * All fields are final and set once, so an instance reflects the view tree as it was at bind time
 * and stays tied to that one root.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;
import cn.valsaro.device.motor.widget.NaviLocSetItemView;

public final class LayoutDashNaviHeaderBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, which returns exactly the view that bind received.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clCollect;

  @NonNull
  public final ConstraintLayout clInputLocation;

  @NonNull
  public final ConstraintLayout clSetLocation;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivCloseWechat;

  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final ImageView ivMap;

  @NonNull
  public final NaviLocSetItemView nlCompany;

  @NonNull
  public final NaviLocSetItemView nlHome;

  @NonNull
  public final TextView tvCollect;

  @NonNull
  public final TextView tvMap;

  @NonNull
  public final TextView tvWechat;

  /**
   * A ConstraintLayout Group: setting its visibility also sets the visibility of every view it
   * references, and that list lives in the layout file rather than in this class.
   */
  @NonNull
  public final Group wechatGroup;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found and is non-null.
   */
  private LayoutDashNaviHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCollect, @NonNull ConstraintLayout clInputLocation,
      @NonNull ConstraintLayout clSetLocation, @NonNull View divider1, @NonNull View divider2,
      @NonNull EditText etSearch, @NonNull ImageView ivCloseWechat, @NonNull ImageView ivCollect,
      @NonNull ImageView ivMap, @NonNull NaviLocSetItemView nlCompany,
      @NonNull NaviLocSetItemView nlHome, @NonNull TextView tvCollect, @NonNull TextView tvMap,
      @NonNull TextView tvWechat, @NonNull Group wechatGroup) {
    this.rootView = rootView;
    this.clCollect = clCollect;
    this.clInputLocation = clInputLocation;
    this.clSetLocation = clSetLocation;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.etSearch = etSearch;
    this.ivCloseWechat = ivCloseWechat;
    this.ivCollect = ivCollect;
    this.ivMap = ivMap;
    this.nlCompany = nlCompany;
    this.nlHome = nlHome;
    this.tvCollect = tvCollect;
    this.tvMap = tvMap;
    this.tvWechat = tvWechat;
    this.wechatGroup = wechatGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDashNaviHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater creates no LayoutParams for the root, so its layout_
    // attributes are dropped until the caller adds the root to a container with its own params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDashNaviHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and parent is used only to build layout params.
    // Attaching happens below through addView, which keeps root equal to the layout's own root
    // view instead of the parent the inflater would return when attaching.
    View root = inflater.inflate(R.layout.layout_dash_navi_header, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child in a fixed order and stops at the first one that is absent; there
   * is no partial binding and no caching, so every call searches the tree again and returns a new
   * instance.
   */
  @NonNull
  public static LayoutDashNaviHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block is a single error exit. Each step writes its ID into id before the lookup,
    // so after a break, id still names the view that was not found. For example, if etSearch and
    // tvMap were both absent, the break happens at etSearch and only that ID is reported.
    missingId: {
      id = R.id.clCollect;
      // findChildViewById returns a generic type, so a view of another class under this ID makes
      // the implicit cast on assignment throw ClassCastException rather than reaching the
      // missing-ID path; the same holds for every lookup below.
      ConstraintLayout clCollect = ViewBindings.findChildViewById(rootView, id);
      if (clCollect == null) {
        break missingId;
      }

      id = R.id.clInputLocation;
      ConstraintLayout clInputLocation = ViewBindings.findChildViewById(rootView, id);
      if (clInputLocation == null) {
        break missingId;
      }

      id = R.id.clSetLocation;
      ConstraintLayout clSetLocation = ViewBindings.findChildViewById(rootView, id);
      if (clSetLocation == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.ivCloseWechat;
      ImageView ivCloseWechat = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseWechat == null) {
        break missingId;
      }

      id = R.id.ivCollect;
      ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.ivMap;
      ImageView ivMap = ViewBindings.findChildViewById(rootView, id);
      if (ivMap == null) {
        break missingId;
      }

      id = R.id.nlCompany;
      NaviLocSetItemView nlCompany = ViewBindings.findChildViewById(rootView, id);
      if (nlCompany == null) {
        break missingId;
      }

      id = R.id.nlHome;
      NaviLocSetItemView nlHome = ViewBindings.findChildViewById(rootView, id);
      if (nlHome == null) {
        break missingId;
      }

      id = R.id.tvCollect;
      TextView tvCollect = ViewBindings.findChildViewById(rootView, id);
      if (tvCollect == null) {
        break missingId;
      }

      id = R.id.tvMap;
      TextView tvMap = ViewBindings.findChildViewById(rootView, id);
      if (tvMap == null) {
        break missingId;
      }

      id = R.id.tvWechat;
      TextView tvWechat = ViewBindings.findChildViewById(rootView, id);
      if (tvWechat == null) {
        break missingId;
      }

      id = R.id.wechatGroup;
      Group wechatGroup = ViewBindings.findChildViewById(rootView, id);
      if (wechatGroup == null) {
        break missingId;
      }

      // The root is cast, not looked up, so bind needs a ConstraintLayout or subclass; any other
      // root throws ClassCastException here, only after all fifteen lookups have passed.
      return new LayoutDashNaviHeaderBinding((ConstraintLayout) rootView, clCollect,
          clInputLocation, clSetLocation, divider1, divider2, etSearch, ivCloseWechat, ivCollect,
          ivMap, nlCompany, nlHome, tvCollect, tvMap, tvWechat, wechatGroup);
    }
    // Reached only through a break. getResourceName turns the numeric ID into a package:id/name
    // string, which becomes the message of a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
