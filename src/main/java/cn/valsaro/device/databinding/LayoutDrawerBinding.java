/*
 * Binds the drawer layout: a ConstraintLayout root holding a CoordinatorLayout, a NestedScrollView
 * bottomSheet, a SmartRefreshLayout, an ImageView handle and two LinearLayout containers. inflate
 * builds R.layout.layout_drawer and always finishes in bind, which resolves the six children by id
 * in declaration order and builds the holder only when each one is found. Callers then work with
 * the public final fields, and the binding keeps no other state.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class LayoutDrawerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NestedScrollView bottomSheet;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ImageView ivHandler;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final LinearLayout widgetContainer;

  private LayoutDrawerBinding(@NonNull ConstraintLayout rootView,
      @NonNull NestedScrollView bottomSheet, @NonNull LinearLayout container,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull ImageView ivHandler,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull LinearLayout widgetContainer) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.container = container;
    this.coordinatorLayout = coordinatorLayout;
    this.ivHandler = ivHandler;
    this.refreshLayout = refreshLayout;
    this.widgetContainer = widgetContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the result is this layout's root; the addView below then
    // attaches it only if the caller asked.
    View root = inflater.inflate(R.layout.layout_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDrawerBinding bind(@NonNull View rootView) {
    // Each lookup below overwrites id before searching, so when a break leaves the block id names
    // the first view that was not found, and later views are not checked.
    int id;
    missingId: {
      // The XML id bottom_sheet is exposed as the camelCase field bottomSheet; iv_handler below
      // maps to ivHandler the same way.
      id = R.id.bottom_sheet;
      NestedScrollView bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.iv_handler;
      ImageView ivHandler = ViewBindings.findChildViewById(rootView, id);
      if (ivHandler == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.widgetContainer;
      LinearLayout widgetContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetContainer == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a ConstraintLayout; another root type throws
      // ClassCastException.
      return new LayoutDrawerBinding((ConstraintLayout) rootView, bottomSheet, container,
          coordinatorLayout, ivHandler, refreshLayout, widgetContainer);
    }
    // getResourceName yields the full package:type/name form used in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
