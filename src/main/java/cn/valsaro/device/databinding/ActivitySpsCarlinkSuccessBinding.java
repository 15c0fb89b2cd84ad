/*
 * Binds the success screen's layout to typed fields: a back image, an info image, a tip text, and
 * two TextListView fields. Unlike the scan screens, it has no included layouts, so bind only
 * resolves direct lookups in a fixed order. It returns a complete instance or throws for the first
 * id that is absent. Both inflate overloads delegate to bind once the view tree exists.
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
import cn.valsaro.device.sps.component.TextListView;

public final class ActivitySpsCarlinkSuccessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView ivInfo;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextListView usbTips;

  @NonNull
  public final TextListView wifiTips;

  private ActivitySpsCarlinkSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgBack, @NonNull ImageView ivInfo, @NonNull TextView tvTip,
      @NonNull TextListView usbTips, @NonNull TextListView wifiTips) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.ivInfo = ivInfo;
    this.tvTip = tvTip;
    this.usbTips = usbTips;
    this.wifiTips = wifiTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySpsCarlinkSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpsCarlinkSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate gets false so that it returns the layout root. Attaching to parent, when requested,
    // happens separately just below.
    View root = inflater.inflate(R.layout.activity_sps_carlink_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySpsCarlinkSuccessBinding bind(@NonNull View rootView) {
    // After a break, id holds the last id assigned, which is the one whose lookup returned null.
    int id;
    missingId: {
      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.ivInfo;
      ImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.usbTips;
      // usbTips and wifiTips share the TextListView type but need distinct ids. Both are required,
      // and a wrong view type at either id fails with a ClassCastException.
      TextListView usbTips = ViewBindings.findChildViewById(rootView, id);
      if (usbTips == null) {
        break missingId;
      }

      id = R.id.wifiTips;
      TextListView wifiTips = ViewBindings.findChildViewById(rootView, id);
      if (wifiTips == null) {
        break missingId;
      }

      // The ConstraintLayout cast ties this binding to a layout whose root is that class. Any
      // other root throws here.
      return new ActivitySpsCarlinkSuccessBinding((ConstraintLayout) rootView, imgBack, ivInfo,
          tvTip, usbTips, wifiTips);
    }
    // A missing view produces a NullPointerException whose message carries the resource name, for
    // example ...:id/wifiTips.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
