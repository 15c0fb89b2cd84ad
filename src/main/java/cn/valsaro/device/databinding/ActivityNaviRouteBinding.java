/*
 * Binds the views of R.layout.activity_navi_route: a back icon, start and end labels with two dot
 * icons, the navigation map view, a title view and a plain view under statusBarPH. Two included
 * sections, a route tool bar and a card button, are each kept as their own binding. inflate
 * expands the layout, and bind resolves every id under the ConstraintLayout root in declaration
 * order, throwing on the first one absent.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonlibs.widget.RoundConstraintLayout;
import cn.valsaro.device.R;
import cn.valsaro.library.navi.ValsaroNaviView;

public final class ActivityNaviRouteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView ivGreenDot;

  @NonNull
  public final ImageView ivRedDot;

  @NonNull
  public final ValsaroNaviView naviMapView;

  /**
   * A nested binding built from the view found under R.id.naviToolBar, so its own fields are
   * reached through it rather than through this class.
   */
  @NonNull
  public final LayoutNaviRouteToolBinding naviToolBar;

  @NonNull
  public final LayoutNaviCardButtonBinding setting;

  /**
   * Typed as plain View, so any view class under this id satisfies bind.
   */
  @NonNull
  public final View statusBarPH;

  @NonNull
  public final RoundConstraintLayout titleView;

  @NonNull
  public final TextView tvEnd;

  @NonNull
  public final TextView tvStart;

  private ActivityNaviRouteBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgBack,
      @NonNull ImageView ivGreenDot, @NonNull ImageView ivRedDot,
      @NonNull ValsaroNaviView naviMapView, @NonNull LayoutNaviRouteToolBinding naviToolBar,
      @NonNull LayoutNaviCardButtonBinding setting, @NonNull View statusBarPH,
      @NonNull RoundConstraintLayout titleView, @NonNull TextView tvEnd,
      @NonNull TextView tvStart) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.ivGreenDot = ivGreenDot;
    this.ivRedDot = ivRedDot;
    this.naviMapView = naviMapView;
    this.naviToolBar = naviToolBar;
    this.setting = setting;
    this.statusBarPH = statusBarPH;
    this.titleView = titleView;
    this.tvEnd = tvEnd;
    this.tvStart = tvStart;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNaviRouteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A given parent only sets the root's layout params; attaching is a separate addView, and
   * attachToParent true with a null parent throws NullPointerException.
   */
  @NonNull
  public static ActivityNaviRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_navi_route, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNaviRouteBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its id can be reported.
    int id;
    // Example: if the layout has imgBack and both dot icons but no naviMapView, id is
    // R.id.naviMapView at the break and the error names it. naviToolBar and every id after it are
    // never looked up.
    missingId: {
      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.ivGreenDot;
      ImageView ivGreenDot = ViewBindings.findChildViewById(rootView, id);
      if (ivGreenDot == null) {
        break missingId;
      }

      id = R.id.ivRedDot;
      ImageView ivRedDot = ViewBindings.findChildViewById(rootView, id);
      if (ivRedDot == null) {
        break missingId;
      }

      id = R.id.naviMapView;
      ValsaroNaviView naviMapView = ViewBindings.findChildViewById(rootView, id);
      if (naviMapView == null) {
        break missingId;
      }

      id = R.id.naviToolBar;
      View naviToolBar = ViewBindings.findChildViewById(rootView, id);
      if (naviToolBar == null) {
        break missingId;
      }
      // Wrapped only after the null check, so the nested binding is never built from null.
      LayoutNaviRouteToolBinding binding_naviToolBar = LayoutNaviRouteToolBinding.bind(naviToolBar);

      id = R.id.setting;
      View setting = ViewBindings.findChildViewById(rootView, id);
      if (setting == null) {
        break missingId;
      }
      LayoutNaviCardButtonBinding binding_setting = LayoutNaviCardButtonBinding.bind(setting);

      id = R.id.statusBarPH;
      View statusBarPH = ViewBindings.findChildViewById(rootView, id);
      if (statusBarPH == null) {
        break missingId;
      }

      id = R.id.titleView;
      RoundConstraintLayout titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.tvEnd;
      TextView tvEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvEnd == null) {
        break missingId;
      }

      id = R.id.tvStart;
      TextView tvStart = ViewBindings.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      // The root cast happens last, so a root that is not a ConstraintLayout throws
      // ClassCastException only after all ten lookups have passed.
      return new ActivityNaviRouteBinding((ConstraintLayout) rootView, imgBack, ivGreenDot,
          ivRedDot, naviMapView, binding_naviToolBar, binding_setting, statusBarPH, titleView,
          tvEnd, tvStart);
    }
    // Only reached through a break; the message carries the resource name of the last id assigned,
    // which is the first view missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
