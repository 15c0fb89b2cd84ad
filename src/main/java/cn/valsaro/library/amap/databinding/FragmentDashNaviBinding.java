/*
 * Ties the dashboard navigation layout to typed fields: inflate creates the view tree and hands it
 * to bind, which looks up nine child views by ID and passes them with the root into the private
 * constructor. Callers can skip inflation and call bind on a view that is already inflated, but
 * the root must be a FrameLayout and every child must be present, or bind throws before any
 * binding exists.
 */
package cn.valsaro.library.amap.databinding;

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

import cn.valsaro.library.amap.R;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.view.NextTurnTipView;
import com.amap.api.navi.view.TrafficProgressBar;

public final class FragmentDashNaviBinding implements ViewBinding {
  /**
   * Root of the inflated layout; getRoot returns it so a fragment can hand it to the framework as
   * its content view.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout customView;

  @NonNull
  public final ConstraintLayout naviSdkAutonaviPortLeftwidget;

  @NonNull
  public final AMapNaviView naviView;

  @NonNull
  public final NextTurnTipView nextTurnTipView;

  @NonNull
  public final ConstraintLayout overviewInfo;

  @NonNull
  public final TrafficProgressBar trafficProgressBar;

  @NonNull
  public final TextView tvNextRoadDistance;

  @NonNull
  public final TextView tvNextRoadName;

  @NonNull
  public final TextView tvRetainDistance;

  /**
   * Private so that instances come only out of bind, which has already checked that none of these
   * views is null.
   */
  private FragmentDashNaviBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout customView,
      @NonNull ConstraintLayout naviSdkAutonaviPortLeftwidget, @NonNull AMapNaviView naviView,
      @NonNull NextTurnTipView nextTurnTipView, @NonNull ConstraintLayout overviewInfo,
      @NonNull TrafficProgressBar trafficProgressBar, @NonNull TextView tvNextRoadDistance,
      @NonNull TextView tvNextRoadName, @NonNull TextView tvRetainDistance) {
    this.rootView = rootView;
    this.customView = customView;
    this.naviSdkAutonaviPortLeftwidget = naviSdkAutonaviPortLeftwidget;
    this.naviView = naviView;
    this.nextTurnTipView = nextTurnTipView;
    this.overviewInfo = overviewInfo;
    this.trafficProgressBar = trafficProgressBar;
    this.tvNextRoadDistance = tvNextRoadDistance;
    this.tvNextRoadName = tvNextRoadName;
    this.tvRetainDistance = tvRetainDistance;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashNaviBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent, so the root gets no layout params from a container
    // and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashNaviBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; the view is
    // always inflated detached and, when asked, added by hand afterwards.
    View root = inflater.inflate(R.layout.fragment_dash_navi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashNaviBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id and jumps out of this block on a miss, so the code
    // after the block knows which view was absent; the lookups run in a fixed order, so only the
    // first missing view is reported.
    missingId: {
      id = R.id.customView;
      ConstraintLayout customView = ViewBindings.findChildViewById(rootView, id);
      if (customView == null) {
        break missingId;
      }

      id = R.id.navi_sdk_autonavi_port_leftwidget;
      ConstraintLayout naviSdkAutonaviPortLeftwidget = ViewBindings.findChildViewById(rootView, id);
      if (naviSdkAutonaviPortLeftwidget == null) {
        break missingId;
      }

      id = R.id.naviView;
      AMapNaviView naviView = ViewBindings.findChildViewById(rootView, id);
      if (naviView == null) {
        break missingId;
      }

      id = R.id.nextTurnTipView;
      NextTurnTipView nextTurnTipView = ViewBindings.findChildViewById(rootView, id);
      if (nextTurnTipView == null) {
        break missingId;
      }

      id = R.id.overviewInfo;
      ConstraintLayout overviewInfo = ViewBindings.findChildViewById(rootView, id);
      if (overviewInfo == null) {
        break missingId;
      }

      id = R.id.trafficProgressBar;
      TrafficProgressBar trafficProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (trafficProgressBar == null) {
        break missingId;
      }

      id = R.id.tvNextRoadDistance;
      TextView tvNextRoadDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvNextRoadDistance == null) {
        break missingId;
      }

      id = R.id.tvNextRoadName;
      TextView tvNextRoadName = ViewBindings.findChildViewById(rootView, id);
      if (tvNextRoadName == null) {
        break missingId;
      }

      id = R.id.tvRetainDistance;
      TextView tvRetainDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvRetainDistance == null) {
        break missingId;
      }

      // The cast requires the root view itself to be a FrameLayout; any other root type fails here
      // with a ClassCastException.
      return new FragmentDashNaviBinding((FrameLayout) rootView, customView,
          naviSdkAutonaviPortLeftwidget, naviView, nextTurnTipView, overviewInfo,
          trafficProgressBar, tvNextRoadDistance, tvNextRoadName, tvRetainDistance);
    }
    // Reached only through a break; the numeric ID is turned into its resource name so the message
    // names the layout ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
