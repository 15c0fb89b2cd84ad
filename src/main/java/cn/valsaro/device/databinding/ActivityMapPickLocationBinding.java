/*
 * Binds the map location picker layout: a map view, a search field, a location list, confirm and
 * location texts, a pick icon, two inner constraint groups and a barrier. Each is found by id
 * under the root and kept in a final field. inflate creates the tree and calls bind, which
 * resolves the ids in field order. bind throws a NullPointerException naming the first missing
 * resource. The root is stored twice, as rootView and as root, and both refer to the same
 * ConstraintLayout.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;
import cn.valsaro.library.map.view.ValsaroMapView;

public final class ActivityMapPickLocationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Barrier is a layout helper, but it is looked up like any other view. The layout must give it
   * the id barrie or binding fails.
   */
  @NonNull
  public final Barrier barrie;

  @NonNull
  public final ConstraintLayout clConfirmLocation;

  @NonNull
  public final ConstraintLayout clInputLocation;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivPickLocation;

  /**
   * Typed as the library map view class; the generic lookup is assigned to this type, so a
   * different view class under this id fails with ClassCastException.
   */
  @NonNull
  public final ValsaroMapView valsaroMapView;

  /**
   * This is the same object as rootView, obtained by casting in bind rather than by a lookup.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final RecyclerView rvNaviLocation;

  @NonNull
  public final TextView tvConfirmLocation;

  @NonNull
  public final TextView tvLocation;

  private ActivityMapPickLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrie, @NonNull ConstraintLayout clConfirmLocation,
      @NonNull ConstraintLayout clInputLocation, @NonNull EditText etSearch,
      @NonNull ImageView ivPickLocation, @NonNull ValsaroMapView valsaroMapView,
      @NonNull ConstraintLayout root, @NonNull RecyclerView rvNaviLocation,
      @NonNull TextView tvConfirmLocation, @NonNull TextView tvLocation) {
    this.rootView = rootView;
    this.barrie = barrie;
    this.clConfirmLocation = clConfirmLocation;
    this.clInputLocation = clInputLocation;
    this.etSearch = etSearch;
    this.ivPickLocation = ivPickLocation;
    this.valsaroMapView = valsaroMapView;
    this.root = root;
    this.rvNaviLocation = rvNaviLocation;
    this.tvConfirmLocation = tvConfirmLocation;
    this.tvLocation = tvLocation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapPickLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapPickLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params; the manual addView below performs attaching and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_map_pick_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapPickLocationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is reassigned before every lookup. After a break, it holds the failed id, and
      // getResourceName can turn it into a readable name.
      id = R.id.barrie;
      Barrier barrie = ViewBindings.findChildViewById(rootView, id);
      if (barrie == null) {
        break missingId;
      }

      id = R.id.clConfirmLocation;
      ConstraintLayout clConfirmLocation = ViewBindings.findChildViewById(rootView, id);
      if (clConfirmLocation == null) {
        break missingId;
      }

      id = R.id.clInputLocation;
      ConstraintLayout clInputLocation = ViewBindings.findChildViewById(rootView, id);
      if (clInputLocation == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.ivPickLocation;
      ImageView ivPickLocation = ViewBindings.findChildViewById(rootView, id);
      if (ivPickLocation == null) {
        break missingId;
      }

      id = R.id.valsaroMapView;
      // Lookup order decides which id is reported. If both valsaroMapView and tvLocation are
      // absent, only valsaroMapView is named.
      ValsaroMapView valsaroMapView = ViewBindings.findChildViewById(rootView, id);
      if (valsaroMapView == null) {
        break missingId;
      }

      // The cast happens midway. A non-ConstraintLayout root throws ClassCastException here even
      // if rvNaviLocation or later views are also missing.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.rvNaviLocation;
      RecyclerView rvNaviLocation = ViewBindings.findChildViewById(rootView, id);
      if (rvNaviLocation == null) {
        break missingId;
      }

      id = R.id.tvConfirmLocation;
      TextView tvConfirmLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmLocation == null) {
        break missingId;
      }

      id = R.id.tvLocation;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      // rootView is cast again here, so the rootView and root arguments are one reference.
      return new ActivityMapPickLocationBinding((ConstraintLayout) rootView, barrie,
          clConfirmLocation, clInputLocation, etSearch, ivPickLocation, valsaroMapView, root,
          rvNaviLocation, tvConfirmLocation, tvLocation);
    }
    // getResourceName yields the package:type/entry form of the failed id for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
