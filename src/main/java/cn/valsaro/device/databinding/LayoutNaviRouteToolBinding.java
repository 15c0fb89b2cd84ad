/*
 * Binds the route-choice layout: a start button and tip as TextViews, a LinearLayout container and
 * a HorizontalScrollView. inflate inflates against the optional parent, attaches only on request,
 * then calls bind. bind resolves the four ids in order and either builds the binding or throws
 * naming the first id not found.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

/**
 * 线路选择
 */
public final class LayoutNaviRouteToolBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as TextView rather than Button, so only TextView members are reachable without a cast.
   */
  @NonNull
  public final TextView btnStartNavi;

  /**
   * childViewContainer and routeOptions are found independently by id. Nothing here links the
   * container to the scroll view, so their nesting comes only from the layout resource.
   */
  @NonNull
  public final LinearLayout childViewContainer;

  @NonNull
  public final HorizontalScrollView routeOptions;

  @NonNull
  public final TextView tvTips;

  private LayoutNaviRouteToolBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnStartNavi, @NonNull LinearLayout childViewContainer,
      @NonNull HorizontalScrollView routeOptions, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.btnStartNavi = btnStartNavi;
    this.childViewContainer = childViewContainer;
    this.routeOptions = routeOptions;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNaviRouteToolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNaviRouteToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false, then adding the view by hand, keeps the parent-derived
    // layout params in both cases. It also lets bind always receive the inflated root itself.
    View root = inflater.inflate(R.layout.layout_navi_route_tool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNaviRouteToolBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id tracks the lookup in progress so the exception after this block can report exactly which
    // child was absent.
    missingId: {
      id = R.id.btnStartNavi;
      TextView btnStartNavi = ViewBindings.findChildViewById(rootView, id);
      if (btnStartNavi == null) {
        break missingId;
      }

      id = R.id.childViewContainer;
      LinearLayout childViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (childViewContainer == null) {
        break missingId;
      }

      id = R.id.routeOptions;
      HorizontalScrollView routeOptions = ViewBindings.findChildViewById(rootView, id);
      if (routeOptions == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // Constructor arguments follow the lookup order. The two TextViews share a type, so swapping
      // them would still compile but bind the wrong views.
      return new LayoutNaviRouteToolBinding((ConstraintLayout) rootView, btnStartNavi,
          childViewContainer, routeOptions, tvTips);
    }
    // For example, if only tvTips is missing, the first three lookups pass and the message ends in
    // id/tvTips.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
