/*
 * Wraps the activity_dash_navi_location layout: inflate builds the view tree and passes it to
 * bind, which looks up the one RecyclerView by ID and keeps it next to the ConstraintLayout root.
 * Callers then reach both through fields instead of repeated lookups, and bind throws a
 * NullPointerException naming the ID when the list is absent.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class ActivityDashNaviLocationBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final RecyclerView rvNaviLocation;

  private ActivityDashNaviLocationBinding(ConstraintLayout rootView,
      RecyclerView rvNaviLocation) {
    this.rootView = rootView;
    this.rvNaviLocation = rvNaviLocation;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityDashNaviLocationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only to supply layout parameters, and the root is
   * attached by hand afterwards, so parent must be non-null when attachToParent is true.
   */
  public static ActivityDashNaviLocationBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_dash_navi_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityDashNaviLocationBinding bind(View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.rvNaviLocation;
      RecyclerView rvNaviLocation = ViewBindings.findChildViewById(rootView, id);
      if (rvNaviLocation == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type raises
      // ClassCastException here.
      return new ActivityDashNaviLocationBinding((ConstraintLayout) rootView, rvNaviLocation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
