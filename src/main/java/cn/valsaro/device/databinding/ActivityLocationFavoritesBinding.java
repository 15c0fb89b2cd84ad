/*
 * Binds the location favorites layout, whose only looked-up view is the rvNaviLocation list,
 * together with its ConstraintLayout root. inflate builds the tree and calls bind. bind throws a
 * NullPointerException naming the id if the list is not found under the root.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class ActivityLocationFavoritesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvNaviLocation;

  private ActivityLocationFavoritesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvNaviLocation) {
    this.rootView = rootView;
    this.rvNaviLocation = rvNaviLocation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocationFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocationFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; attaching happens through addView below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_location_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocationFavoritesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The search covers the views under rootView; if the list is absent, id still holds this
      // value and is reported below.
      id = R.id.rvNaviLocation;
      RecyclerView rvNaviLocation = ViewBindings.findChildViewById(rootView, id);
      if (rvNaviLocation == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityLocationFavoritesBinding((ConstraintLayout) rootView, rvNaviLocation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
