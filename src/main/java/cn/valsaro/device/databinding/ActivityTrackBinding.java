/*
 * Binds the track screen's layout to its two required FrameLayout containers, which are left empty
 * for callers to fill. The inflate overloads create the tree and pass its root to bind. bind
 * returns an instance only if both containers are found.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class ActivityTrackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FrameLayout mapContainer;

  private ActivityTrackBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout container,
      @NonNull FrameLayout mapContainer) {
    this.rootView = rootView;
    this.container = container;
    this.mapContainer = mapContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach left false, inflate returns the layout root, which bind needs. The manual
    // addView handles attaching instead.
    View root = inflater.inflate(R.layout.activity_track, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrackBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // container is checked before mapContainer, so when both are missing only container is
      // named.
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.mapContainer;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws before any instance exists.
      return new ActivityTrackBinding((ConstraintLayout) rootView, container, mapContainer);
    }
    // The failing id is converted to its resource name, such as ...:id/mapContainer, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
