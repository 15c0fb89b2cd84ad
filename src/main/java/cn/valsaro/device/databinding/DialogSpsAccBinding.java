/*
 * Binds the four required children of the dialog_sps_acc layout: a FrameLayout root holding a
 * positive button, an SVGA animation view, a message and a title. inflate builds the tree and
 * passes it to bind, which looks up each child by id in field order and either builds the binding
 * or throws a NullPointerException naming the first absent id.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

import com.opensource.svgaplayer.SVGAImageView;

public final class DialogSpsAccBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnPositive;

  /**
   * An SVGAImageView from the svgaplayer library; the binding only stores the reference and starts
   * no playback.
   */
  @NonNull
  public final SVGAImageView svgaView;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTittle;

  private DialogSpsAccBinding(@NonNull FrameLayout rootView, @NonNull TextView btnPositive,
      @NonNull SVGAImageView svgaView, @NonNull TextView tvMessage, @NonNull TextView tvTittle) {
    this.rootView = rootView;
    this.btnPositive = btnPositive;
    this.svgaView = svgaView;
    this.tvMessage = tvMessage;
    this.tvTittle = tvTittle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSpsAccBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSpsAccBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching stays manual so bind gets the layout root rather than the parent; attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_sps_acc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSpsAccBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id, which is reported below.
    int id;
    // For example, a layout without tvMessage passes the btnPositive and svgaView checks, then
    // breaks out with id set to R.id.tvMessage, and that name goes into the message.
    missingId: {
      id = R.id.btnPositive;
      TextView btnPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.svgaView;
      SVGAImageView svgaView = ViewBindings.findChildViewById(rootView, id);
      if (svgaView == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvTittle;
      TextView tvTittle = ViewBindings.findChildViewById(rootView, id);
      if (tvTittle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout and throws ClassCastException otherwise.
      return new DialogSpsAccBinding((FrameLayout) rootView, btnPositive, svgaView, tvMessage,
          tvTittle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
