/*
 * Holds typed references to the seven required children of the share-device-invitation dialog
 * layout, whose root is a FrameLayout. Both inflate overloads build the tree from
 * R.layout.dialog_share_device_invitation and pass it to bind. bind finds each child by id in a
 * fixed order and either returns a new binding or throws, naming the first id it could not find.
 * Every field is final and set once in the private constructor, so a binding always refers to the
 * one tree it was made from.
 */
package cn.valsaro.device.databinding;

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

import cn.valsaro.commonres.widget.NbTextView;
import cn.valsaro.device.R;

public final class DialogShareDeviceInvitationBinding implements ViewBinding {
  /**
   * The top of the inflated tree, returned by getRoot; this is the view to hand to a dialog or
   * parent, not any of the child fields.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnNegative;

  @NonNull
  public final TextView btnPositive;

  /**
   * Typed as a plain View, so ImageView methods need a cast.
   */
  @NonNull
  public final View ivBg;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivDevice;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final NbTextView tvTitle;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null.
   */
  private DialogShareDeviceInvitationBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnNegative, @NonNull TextView btnPositive, @NonNull View ivBg,
      @NonNull ImageView ivClose, @NonNull ImageView ivDevice, @NonNull TextView tvMessage,
      @NonNull NbTextView tvTitle) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.ivBg = ivBg;
    this.ivClose = ivClose;
    this.ivDevice = ivDevice;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareDeviceInvitationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_ attributes get no parent to turn them into
    // layout params; use the three-argument form when the parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareDeviceInvitationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach: the parent only shapes the root's layout params, and
    // attaching is done by hand below so that bind always receives the layout root, not the
    // parent. With attachToParent true, parent must not be null or addView fails.
    View root = inflater.inflate(R.layout.dialog_share_device_invitation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareDeviceInvitationBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id, which is reported below.
    int id;
    // Lookups run in field order with id holding the one being tried, so the error names the first
    // missing child; if btnNegative is found but btnPositive is not, the message names btnPositive
    // and no later id is checked.
    missingId: {
      id = R.id.btnNegative;
      TextView btnNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.btnPositive;
      TextView btnPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.ivBg;
      View ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivDevice;
      ImageView ivDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivDevice == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      NbTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException for a root that is not a FrameLayout, even when every
      // child was found.
      return new DialogShareDeviceInvitationBinding((FrameLayout) rootView, btnNegative,
          btnPositive, ivBg, ivClose, ivDevice, tvMessage, tvTitle);
    }
    // getResourceName gives the full package:type/entry name of the id, which is appended to the
    // fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
