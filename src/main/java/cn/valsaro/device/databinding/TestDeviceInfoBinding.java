/*
 * Binds the test_device_info layout, whose LinearLayout root holds one FwInfoView and two
 * DeviceInfoView children, to typed fields. inflate always inflates the layout detached and adds
 * the root to parent only when asked. bind then looks up fwInfoView, info1 and info2 in that
 * order. The first id it cannot find ends the lookup with a NullPointerException naming that
 * resource.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;
import cn.valsaro.device.widget.info.DeviceInfoView;
import cn.valsaro.device.widget.info.FwInfoView;

public final class TestDeviceInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FwInfoView fwInfoView;

  @NonNull
  public final DeviceInfoView info1;

  @NonNull
  public final DeviceInfoView info2;

  private TestDeviceInfoBinding(@NonNull LinearLayout rootView, @NonNull FwInfoView fwInfoView,
      @NonNull DeviceInfoView info1, @NonNull DeviceInfoView info2) {
    this.rootView = rootView;
    this.fwInfoView = fwInfoView;
    this.info1 = info1;
    this.info2 = info2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes get no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root that bind needs, not parent.
    View root = inflater.inflate(R.layout.test_device_info, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestDeviceInfoBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.fwInfoView;
      // The custom view classes must match the layout's declared types; the generic lookup casts
      // the found view to FwInfoView or DeviceInfoView.
      FwInfoView fwInfoView = ViewBindings.findChildViewById(rootView, id);
      if (fwInfoView == null) {
        break missingId;
      }

      id = R.id.info1;
      DeviceInfoView info1 = ViewBindings.findChildViewById(rootView, id);
      if (info1 == null) {
        break missingId;
      }

      id = R.id.info2;
      DeviceInfoView info2 = ViewBindings.findChildViewById(rootView, id);
      if (info2 == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new TestDeviceInfoBinding((LinearLayout) rootView, fwInfoView, info1, info2);
    }
    // id holds whichever of the three lookups failed, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
