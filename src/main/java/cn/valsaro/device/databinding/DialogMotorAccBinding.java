/*
 * Binds the dialog_motor_acc layout: a FrameLayout root with a CheckBox, a close ImageView, an
 * SVGAImageView and a message TextView. inflate builds the tree and hands its root to bind. bind
 * resolves the four children in order and builds the holder only when all are present, otherwise
 * throwing with the first missing id. Reading the checkbox state, playing the animation and
 * handling the close tap are left to the caller.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

import com.opensource.svgaplayer.SVGAImageView;

public final class DialogMotorAccBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final SVGAImageView svgaView;

  @NonNull
  public final TextView tvMessage;

  private DialogMotorAccBinding(@NonNull FrameLayout rootView, @NonNull CheckBox checkbox,
      @NonNull ImageView ivClose, @NonNull SVGAImageView svgaView, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.ivClose = ivClose;
    this.svgaView = svgaView;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMotorAccBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMotorAccBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the returned view as the FrameLayout root that bind expects; parent
    // only provides layout params unless attached below.
    View root = inflater.inflate(R.layout.dialog_motor_acc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMotorAccBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      // The CheckBox is bound without a listener or preset state; callers read isChecked from this
      // field.
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.svgaView;
      // Like the blind box dialog, this binding only locates the SVGA view; it does not load or
      // start any animation.
      SVGAImageView svgaView = ViewBindings.findChildViewById(rootView, id);
      if (svgaView == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // All four views are non-null at this point; a root that is not a FrameLayout throws
      // ClassCastException at the cast.
      return new DialogMotorAccBinding((FrameLayout) rootView, checkbox, ivClose, svgaView,
          tvMessage);
    }
    // Example: with checkbox and ivClose present but svgaView absent, id holds R.id.svgaView,
    // tvMessage is never searched, and the message names svgaView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
