/*
 * Binds the map fragment layout, which holds one texture map view under a LinearLayout root.
 * inflate creates the layout detached, adds it to the parent only when asked, and hands it to
 * bind, which finds the map view or throws a NullPointerException naming the missing ID.
 */
package cn.valsaro.library.amap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.library.amap.R;

import com.amap.api.maps.TextureMapView;

public final class LayoutAmapFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextureMapView map;

  private LayoutAmapFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextureMapView map) {
    this.rootView = rootView;
    this.map = map;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAmapFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAmapFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens in the next step so that bind
    // always gets the layout's own root.
    View root = inflater.inflate(R.layout.layout_amap_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAmapFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.map;
      TextureMapView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      // The root passed to bind must be a LinearLayout, or this cast throws a ClassCastException.
      return new LayoutAmapFragmentBinding((LinearLayout) rootView, map);
    }
    // Only reached when the map view was not found; the resource name makes the failure readable
    // in a crash log.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
