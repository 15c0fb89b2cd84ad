/*
 * Wraps the activity_main layout in typed view references: inflate builds the tree and passes its
 * root to bind, which looks up six children in a fixed order and stores them in final fields. The
 * bottom bar child is not exposed as a raw view. It is re-bound through ActivityMainBottomBinding,
 * so its own five items are checked as part of this bind. Any missing view aborts with a
 * NullPointerException naming the first id that failed.
 */
package cn.valsaro.valsaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.EmptyView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.guide.ServiceGuideTipsView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding for the bottom bar; its getRoot() is the view found under R.id.bottomBarLayout.
   */
  @NonNull
  public final ActivityMainBottomBinding bottomBarLayout;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FrameLayout containerDiscoverHint;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final ServiceGuideTipsView startGuideTipsView;

  @NonNull
  public final TextView tvDiscoverHint;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActivityMainBottomBinding bottomBarLayout, @NonNull FrameLayout container,
      @NonNull FrameLayout containerDiscoverHint, @NonNull EmptyView emptyView,
      @NonNull ServiceGuideTipsView startGuideTipsView, @NonNull TextView tvDiscoverHint) {
    this.rootView = rootView;
    this.bottomBarLayout = bottomBarLayout;
    this.container = container;
    this.containerDiscoverHint = containerDiscoverHint;
    this.emptyView = emptyView;
    this.startGuideTipsView = startGuideTipsView;
    this.tvDiscoverHint = tvDiscoverHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for layout params. Attaching is done by hand so the returned
    // view is the layout root, not the parent. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be reported by name.
    int id;
    // Each step stores id before the lookup, so breaking out leaves id at the first view that was
    // not found. For example, if container is absent, the message names R.id.container even though
    // the later views were never checked.
    missingId: {
      id = R.id.bottomBarLayout;
      View bottomBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarLayout == null) {
        break missingId;
      }
      // The nested bind runs before container and the rest are checked, so a missing bottom bar
      // item throws from ActivityMainBottomBinding first, with that class's own message.
      ActivityMainBottomBinding binding_bottomBarLayout = ActivityMainBottomBinding.bind(bottomBarLayout);

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.container_discover_hint;
      FrameLayout containerDiscoverHint = ViewBindings.findChildViewById(rootView, id);
      if (containerDiscoverHint == null) {
        break missingId;
      }

      id = R.id.emptyView;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.startGuideTipsView;
      ServiceGuideTipsView startGuideTipsView = ViewBindings.findChildViewById(rootView, id);
      if (startGuideTipsView == null) {
        break missingId;
      }

      id = R.id.tv_discover_hint;
      TextView tvDiscoverHint = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscoverHint == null) {
        break missingId;
      }

      return new ActivityMainBinding((ConstraintLayout) rootView, binding_bottomBarLayout,
          container, containerDiscoverHint, emptyView, startGuideTipsView, tvDiscoverHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
