/*
 * Binds the portable Wi-Fi connect layout: a connect button and two included text-input layouts,
 * one for the network name and one for the password. Both inflate methods end in bind. bind finds
 * each child by id, wraps the two inputs in LayoutTextInputBinding and passes everything to the
 * private constructor.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class FragmentPortableWifiConnectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnConnect;

  /**
   * A nested binding for an included input layout. ssid has the same type, so the two differ only
   * in the id they were found under.
   */
  @NonNull
  public final LayoutTextInputBinding password;

  @NonNull
  public final LayoutTextInputBinding ssid;

  private FragmentPortableWifiConnectBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnConnect, @NonNull LayoutTextInputBinding password,
      @NonNull LayoutTextInputBinding ssid) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.password = password;
    this.ssid = ssid;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPortableWifiConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPortableWifiConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred, so a non-null parent can still supply layout params. If
    // attachToParent is true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_portable_wifi_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPortableWifiConnectBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.btnConnect;
      TextView btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.password;
      View password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }
      // The password view is wrapped only after its null check, so the nested bind never receives
      // null.
      LayoutTextInputBinding binding_password = LayoutTextInputBinding.bind(password);

      id = R.id.ssid;
      View ssid = ViewBindings.findChildViewById(rootView, id);
      if (ssid == null) {
        break missingId;
      }
      LayoutTextInputBinding binding_ssid = LayoutTextInputBinding.bind(ssid);

      // The root is cast to ConstraintLayout; any other root type fails here with
      // ClassCastException, not with the missing-id message.
      return new FragmentPortableWifiConnectBinding((ConstraintLayout) rootView, btnConnect,
          binding_password, binding_ssid);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
