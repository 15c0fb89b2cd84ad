/*
 * Holds typed references to the views of the activity_wechat_iot_bind layout, so callers do not
 * look them up by id again. Either inflate overload builds the view tree and passes its root to
 * bind. bind finds the container and tvOpen children, casts the root to ConstraintLayout and
 * stores all three in final fields, which getRoot and the public fields then expose. A layout that
 * lacks either child makes bind throw, so no object is returned with only some of its views
 * filled.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class ActivityWechatIotBindBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView tvOpen;

  private ActivityWechatIotBindBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout container, @NonNull TextView tvOpen) {
    this.rootView = rootView;
    this.container = container;
    this.tvOpen = tvOpen;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWechatIotBindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWechatIotBindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the inflated root rather than
    // parent, which is what bind needs. Parent still shapes the root's layout params, and
    // attaching is done explicitly below.
    View root = inflater.inflate(R.layout.activity_wechat_iot_bind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWechatIotBindBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.tvOpen;
      TextView tvOpen = ViewBindings.findChildViewById(rootView, id);
      if (tvOpen == null) {
        break missingId;
      }

      return new ActivityWechatIotBindBinding((ConstraintLayout) rootView, container, tvOpen);
    }
    // Example: if container is found but tvOpen is not, id still holds R.id.tvOpen here, so the
    // message carries tvOpen's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
