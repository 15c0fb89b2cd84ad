/*
 * Wraps the traffic-bar layout: the root FrameLayout plus four child views (car icon,
 * NBTrafficBar, container and text), held in final fields. inflate builds the view tree from the
 * layout resource and passes the root to bind. bind looks up each child by ID in a fixed order and
 * builds the binding only when all four are found; otherwise it throws, naming the first missing
 * ID.
 */
package cn.valsaro.library.navi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.library.navi.NBTrafficBar;
import cn.valsaro.library.navi.R;

public final class NaviTrafficbarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView naviSdkApiTmcBarCar;

  @NonNull
  public final NBTrafficBar naviSdkApiTmcBarView;

  @NonNull
  public final View naviSdkTmcBarContainer;

  @NonNull
  public final TextView naviSdkTmcBarTxt;

  private NaviTrafficbarBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView naviSdkApiTmcBarCar, @NonNull NBTrafficBar naviSdkApiTmcBarView,
      @NonNull View naviSdkTmcBarContainer, @NonNull TextView naviSdkTmcBarTxt) {
    this.rootView = rootView;
    this.naviSdkApiTmcBarCar = naviSdkApiTmcBarCar;
    this.naviSdkApiTmcBarView = naviSdkApiTmcBarView;
    this.naviSdkTmcBarContainer = naviSdkTmcBarContainer;
    this.naviSdkTmcBarTxt = naviSdkTmcBarTxt;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NaviTrafficbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NaviTrafficbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, so the inflated root is returned rather than the
    // parent. Attaching is done by hand below, and the parent still supplies the layout params.
    View root = inflater.inflate(R.layout.navi_trafficbar, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NaviTrafficbarBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID before its lookup, so breaking out leaves id set to the first view
    // that was not found, which the message below reports.
    missingId: {
      id = R.id.navi_sdk_apiTmcBarCar;
      ImageView naviSdkApiTmcBarCar = ViewBindings.findChildViewById(rootView, id);
      if (naviSdkApiTmcBarCar == null) {
        break missingId;
      }

      id = R.id.navi_sdk_apiTmcBarView;
      NBTrafficBar naviSdkApiTmcBarView = ViewBindings.findChildViewById(rootView, id);
      if (naviSdkApiTmcBarView == null) {
        break missingId;
      }

      id = R.id.navi_sdk_tmc_bar_container;
      View naviSdkTmcBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (naviSdkTmcBarContainer == null) {
        break missingId;
      }

      id = R.id.navi_sdk_tmc_bar_txt;
      TextView naviSdkTmcBarTxt = ViewBindings.findChildViewById(rootView, id);
      if (naviSdkTmcBarTxt == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type fails this cast.
      return new NaviTrafficbarBinding((FrameLayout) rootView, naviSdkApiTmcBarCar,
          naviSdkApiTmcBarView, naviSdkTmcBarContainer, naviSdkTmcBarTxt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
