/*
 * Binds the activity_dashboard layout: a ConstraintLayout root holding an ExoPlayer PlayerView, a
 * FrameLayout, an ImageView, a Space and a DashboardTitleView. Both inflate overloads end in bind,
 * which finds each of the five views by ID and builds the binding only if every one exists.
 * Otherwise it throws a NullPointerException that names the first missing ID.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;
import cn.valsaro.device.widget.DashboardTitleView;

import com.google.android.exoplayer2.ui.PlayerView;

public final class ActivityDashboardBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * All five view fields are final and set only by the private constructor, which only bind calls
   * after checking each view for null.
   */
  public final PlayerView bgPlayerView;

  public final FrameLayout container;

  public final ImageView ivDashBg;

  public final Space statusBarPH;

  public final DashboardTitleView titleView;

  private ActivityDashboardBinding(ConstraintLayout rootView, PlayerView bgPlayerView,
      FrameLayout container, ImageView ivDashBg, Space statusBarPH,
      DashboardTitleView titleView) {
    this.rootView = rootView;
    this.bgPlayerView = bgPlayerView;
    this.container = container;
    this.ivDashBg = ivDashBg;
    this.statusBarPH = statusBarPH;
    this.titleView = titleView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityDashboardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent without attaching, so the returned view is the layout root that bind
   * needs, then adds it to parent only when asked. A null parent with attachToParent true fails at
   * addView.
   */
  public static ActivityDashboardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityDashboardBinding bind(View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    // Lookups run in the order bgPlayerView, container, ivDashBg, statusBarPH, titleView. When a
    // break happens, id still holds the ID of the lookup that just failed, and that ID is what the
    // error reports.
    missingId: {
      id = R.id.bgPlayerView;
      PlayerView bgPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (bgPlayerView == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.ivDashBg;
      ImageView ivDashBg = ViewBindings.findChildViewById(rootView, id);
      if (ivDashBg == null) {
        break missingId;
      }

      id = R.id.statusBarPH;
      Space statusBarPH = ViewBindings.findChildViewById(rootView, id);
      if (statusBarPH == null) {
        break missingId;
      }

      id = R.id.titleView;
      DashboardTitleView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new ActivityDashboardBinding((ConstraintLayout) rootView, bgPlayerView, container,
          ivDashBg, statusBarPH, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
