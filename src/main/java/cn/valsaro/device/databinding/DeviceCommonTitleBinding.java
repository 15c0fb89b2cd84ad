/*
 * Binds the device_common_title layout: a LinearLayout root holding three IconImageView icons, for
 * camera, message and tire pressure, plus a device name TextView. inflate builds the tree and
 * hands it to bind, which resolves the four children in declaration order and then casts the root.
 * Callers set click handlers and text through the public final fields after binding; this class
 * itself holds no state beyond those references.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;
import cn.valsaro.device.widget.IconImageView;

public final class DeviceCommonTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IconImageView imgCamera;

  @NonNull
  public final IconImageView imgMessage;

  @NonNull
  public final IconImageView imgTirePressure;

  @NonNull
  public final TextView tvDeviceName;

  private DeviceCommonTitleBinding(@NonNull LinearLayout rootView,
      @NonNull IconImageView imgCamera, @NonNull IconImageView imgMessage,
      @NonNull IconImageView imgTirePressure, @NonNull TextView tvDeviceName) {
    this.rootView = rootView;
    this.imgCamera = imgCamera;
    this.imgMessage = imgMessage;
    this.imgTirePressure = imgTirePressure;
    this.tvDeviceName = tvDeviceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceCommonTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceCommonTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the LinearLayout root itself, not parent, so the
    // cast in bind works; attaching is done by hand below.
    View root = inflater.inflate(R.layout.device_common_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceCommonTitleBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      // Lookups stop at the first failure, so once one view is missing the views after it are
      // never searched.
      id = R.id.imgCamera;
      IconImageView imgCamera = ViewBindings.findChildViewById(rootView, id);
      if (imgCamera == null) {
        break missingId;
      }

      id = R.id.imgMessage;
      IconImageView imgMessage = ViewBindings.findChildViewById(rootView, id);
      if (imgMessage == null) {
        break missingId;
      }

      id = R.id.imgTirePressure;
      IconImageView imgTirePressure = ViewBindings.findChildViewById(rootView, id);
      if (imgTirePressure == null) {
        break missingId;
      }

      id = R.id.tvDeviceName;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the root must be a LinearLayout or the cast
      // throws ClassCastException.
      return new DeviceCommonTitleBinding((LinearLayout) rootView, imgCamera, imgMessage,
          imgTirePressure, tvDeviceName);
    }
    // Example: if imgCamera is found but imgMessage is not, id holds R.id.imgMessage,
    // imgTirePressure and tvDeviceName are never looked up, and the message names imgMessage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
