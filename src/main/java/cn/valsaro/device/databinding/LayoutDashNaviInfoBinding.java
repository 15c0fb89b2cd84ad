/*
 * Binds the views of the layout_dash_navi_info layout into final typed fields: one image view,
 * three text views and two nested ConstraintLayout containers under a ConstraintLayout root. The
 * inflate overloads inflate the layout and delegate to bind. bind locates each child by ID, throws
 * on the first one that is absent, and otherwise passes them all to the private constructor.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutDashNaviInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field name is the camel-cased form of the ID navi_sdk_autonavi_port_leftwidget that bind
   * looks up; every other field here uses an ID spelled the same as the field.
   */
  @NonNull
  public final ConstraintLayout naviSdkAutonaviPortLeftwidget;

  @NonNull
  public final ImageView nextTurnTipView;

  @NonNull
  public final ConstraintLayout overviewInfo;

  @NonNull
  public final TextView tvNextRoadDistance;

  @NonNull
  public final TextView tvNextRoadName;

  @NonNull
  public final TextView tvRetainDistance;

  /**
   * Private, so every instance passes through bind's checks, and no field can be null.
   */
  private LayoutDashNaviInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout naviSdkAutonaviPortLeftwidget, @NonNull ImageView nextTurnTipView,
      @NonNull ConstraintLayout overviewInfo, @NonNull TextView tvNextRoadDistance,
      @NonNull TextView tvNextRoadName, @NonNull TextView tvRetainDistance) {
    this.rootView = rootView;
    this.naviSdkAutonaviPortLeftwidget = naviSdkAutonaviPortLeftwidget;
    this.nextTurnTipView = nextTurnTipView;
    this.overviewInfo = overviewInfo;
    this.tvNextRoadDistance = tvNextRoadDistance;
    this.tvNextRoadName = tvNextRoadName;
    this.tvRetainDistance = tvRetainDistance;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDashNaviInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root's layout_ attributes are not applied until the
    // caller adds it somewhere with params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDashNaviInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the returned view is the layout root rather than the parent;
    // attaching, if requested, is done by addView, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_dash_navi_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDashNaviInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before looking it up, so a break leaves id pointing at the
    // first missing view in this order; for instance, a layout lacking overviewInfo and
    // tvNextRoadName reports only overviewInfo.
    missingId: {
      id = R.id.navi_sdk_autonavi_port_leftwidget;
      // The found view is cast implicitly to the declared type, so a different view class under
      // this ID throws ClassCastException instead of the missing-ID exception.
      ConstraintLayout naviSdkAutonaviPortLeftwidget = ViewBindings.findChildViewById(rootView, id);
      if (naviSdkAutonaviPortLeftwidget == null) {
        break missingId;
      }

      id = R.id.nextTurnTipView;
      ImageView nextTurnTipView = ViewBindings.findChildViewById(rootView, id);
      if (nextTurnTipView == null) {
        break missingId;
      }

      id = R.id.overviewInfo;
      ConstraintLayout overviewInfo = ViewBindings.findChildViewById(rootView, id);
      if (overviewInfo == null) {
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

      // The root is cast rather than looked up, so passing a view that is not a ConstraintLayout
      // throws ClassCastException here, after the six lookups succeed.
      return new LayoutDashNaviInfoBinding((ConstraintLayout) rootView,
          naviSdkAutonaviPortLeftwidget, nextTurnTipView, overviewInfo, tvNextRoadDistance,
          tvNextRoadName, tvRetainDistance);
    }
    // Runs only after a break; the numeric ID is turned into its package:id/name resource name for
    // the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
