/*
 * Binds the route layout, which holds one navigation map view under a ConstraintLayout root.
 * inflate creates the layout detached, adds it to the parent only when asked, and hands it to
 * bind, which finds mapNavi or throws a NullPointerException naming the missing ID.
 */
package cn.valsaro.library.amap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.library.amap.R;

import com.amap.api.navi.AMapNaviView;

public final class FragmentNaviRouteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AMapNaviView mapNavi;

  private FragmentNaviRouteBinding(@NonNull ConstraintLayout rootView,
      @NonNull AMapNaviView mapNavi) {
    this.rootView = rootView;
    this.mapNavi = mapNavi;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNaviRouteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNaviRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens in the next step so that bind
    // always gets the layout's own root.
    View root = inflater.inflate(R.layout.fragment_navi_route, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNaviRouteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.mapNavi;
      AMapNaviView mapNavi = ViewBindings.findChildViewById(rootView, id);
      if (mapNavi == null) {
        break missingId;
      }

      // The root passed to bind must be a ConstraintLayout, or this cast throws a
      // ClassCastException.
      return new FragmentNaviRouteBinding((ConstraintLayout) rootView, mapNavi);
    }
    // Only reached when mapNavi was not found; the resource name makes the failure readable in a
    // crash log.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
