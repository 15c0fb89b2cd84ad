/*
 * Binds the key-password screen's layout to typed fields: a password EditText, an image, a custom
 * KeyboardView, a description text, and an included agreement layout. The inflate overloads
 * produce the view tree and feed its root to bind. bind checks each required child in turn and
 * throws at the first one missing, so a returned instance always has every field set.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.databinding.LayoutAgreeProtocolBinding;
import cn.valsaro.device.R;
import cn.valsaro.device.scooter.widget.KeyboardView;

public final class ActivitySetKeyPwdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etKeyPwd;

  @NonNull
  public final ImageView ivSetPwd;

  @NonNull
  public final KeyboardView keyboard;

  @NonNull
  public final LayoutAgreeProtocolBinding layoutAgreeProtocol;

  @NonNull
  public final TextView pwdDesc;

  private ActivitySetKeyPwdBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etKeyPwd,
      @NonNull ImageView ivSetPwd, @NonNull KeyboardView keyboard,
      @NonNull LayoutAgreeProtocolBinding layoutAgreeProtocol, @NonNull TextView pwdDesc) {
    this.rootView = rootView;
    this.etKeyPwd = etKeyPwd;
    this.ivSetPwd = ivSetPwd;
    this.keyboard = keyboard;
    this.layoutAgreeProtocol = layoutAgreeProtocol;
    this.pwdDesc = pwdDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetKeyPwdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetKeyPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters. Attaching happens by hand when requested, so
    // bind receives the layout root rather than parent.
    View root = inflater.inflate(R.layout.activity_set_key_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetKeyPwdBinding bind(@NonNull View rootView) {
    // Keeps the last id tried, so the error built after the labeled block names the exact view
    // that was not found.
    int id;
    missingId: {
      id = R.id.et_key_pwd;
      EditText etKeyPwd = ViewBindings.findChildViewById(rootView, id);
      if (etKeyPwd == null) {
        break missingId;
      }

      id = R.id.iv_set_pwd;
      ImageView ivSetPwd = ViewBindings.findChildViewById(rootView, id);
      if (ivSetPwd == null) {
        break missingId;
      }

      id = R.id.keyboard;
      // The lookup result is assigned straight to KeyboardView, so a view with this id of another
      // type fails with a ClassCastException rather than the missing-view message.
      KeyboardView keyboard = ViewBindings.findChildViewById(rootView, id);
      if (keyboard == null) {
        break missingId;
      }

      id = R.id.layout_agree_protocol;
      View layoutAgreeProtocol = ViewBindings.findChildViewById(rootView, id);
      if (layoutAgreeProtocol == null) {
        break missingId;
      }
      // The agreement section is an included layout. Its container view is found first, then
      // handed to LayoutAgreeProtocolBinding.bind, and only that nested binding is stored.
      LayoutAgreeProtocolBinding binding_layoutAgreeProtocol = LayoutAgreeProtocolBinding.bind(layoutAgreeProtocol);

      id = R.id.pwd_desc;
      TextView pwdDesc = ViewBindings.findChildViewById(rootView, id);
      if (pwdDesc == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast. The five children follow in the order
      // the constructor declares them.
      return new ActivitySetKeyPwdBinding((ConstraintLayout) rootView, etKeyPwd, ivSetPwd, keyboard,
          binding_layoutAgreeProtocol, pwdDesc);
    }
    // A missing view is reported by resource name, such as ...:id/pwd_desc, through a
    // NullPointerException, since every field is declared non-null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
