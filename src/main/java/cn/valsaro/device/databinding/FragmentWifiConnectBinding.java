/*
 * Holds typed references to the Wi-Fi connect layout's views: a connect button, a header image,
 * two included text-input layouts, two tip texts and two Groups. The inflate overloads build the
 * layout and hand its root to bind. bind looks up each child by id in a fixed order. It either
 * returns a complete binding or throws naming the first id it could not find.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class FragmentWifiConnectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnConnect;

  @NonNull
  public final ImageView ivHeader;

  @NonNull
  public final LayoutTextInputBinding password;

  @NonNull
  public final LayoutTextInputBinding ssid;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTipsNotConnect;

  @NonNull
  public final Group wifiConnect;

  @NonNull
  public final Group wifiNotConnect;

  /**
   * Private constructor, so instances come only from bind after every lookup has succeeded.
   */
  private FragmentWifiConnectBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnConnect, @NonNull ImageView ivHeader, @NonNull LayoutTextInputBinding password,
      @NonNull LayoutTextInputBinding ssid, @NonNull TextView tvTips,
      @NonNull TextView tvTipsNotConnect, @NonNull Group wifiConnect,
      @NonNull Group wifiNotConnect) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.ivHeader = ivHeader;
    this.password = password;
    this.ssid = ssid;
    this.tvTips = tvTips;
    this.tvTipsNotConnect = tvTipsNotConnect;
    this.wifiConnect = wifiConnect;
    this.wifiNotConnect = wifiNotConnect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWifiConnectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout params from XML are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWifiConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and adds the view itself afterwards. A null parent with
    // attachToParent true therefore fails at addView.
    View root = inflater.inflate(R.layout.fragment_wifi_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWifiConnectBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the missing view's
    // id, which is then used for the error message.
    missingId: {
      id = R.id.btnConnect;
      TextView btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.ivHeader;
      ImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.password;
      View password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }
      // The included layout's root view is wrapped by LayoutTextInputBinding.bind, which gives
      // password its own typed child views. ssid below is handled the same way.
      LayoutTextInputBinding binding_password = LayoutTextInputBinding.bind(password);

      id = R.id.ssid;
      View ssid = ViewBindings.findChildViewById(rootView, id);
      if (ssid == null) {
        break missingId;
      }
      LayoutTextInputBinding binding_ssid = LayoutTextInputBinding.bind(ssid);

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tvTipsNotConnect;
      TextView tvTipsNotConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvTipsNotConnect == null) {
        break missingId;
      }

      id = R.id.wifiConnect;
      Group wifiConnect = ViewBindings.findChildViewById(rootView, id);
      if (wifiConnect == null) {
        break missingId;
      }

      id = R.id.wifiNotConnect;
      Group wifiNotConnect = ViewBindings.findChildViewById(rootView, id);
      if (wifiNotConnect == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout; otherwise the cast throws ClassCastException even
      // though every child was found.
      return new FragmentWifiConnectBinding((ConstraintLayout) rootView, btnConnect, ivHeader,
          binding_password, binding_ssid, tvTips, tvTipsNotConnect, wifiConnect, wifiNotConnect);
    }
    // If, for example, ivHeader is absent, id equals R.id.ivHeader and its full resource name
    // appears in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
