/*
 * Binds a dialog layout rooted in a FrameLayout to typed fields. The fields cover the two buttons,
 * the close and image views, an SVGA animation view, a container frame, and the title, message and
 * footer texts. Callers use inflate to build the tree or bind to wrap an existing one, and both
 * paths end in bind. Bind looks up all ten children in a fixed order and builds the instance only
 * when every lookup succeeds. Every field is final, so one binding stays tied to one view tree.
 */
package cn.valsaro.commonlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonlibs.R;
import cn.valsaro.commonres.widget.NbTextView;

import com.opensource.svgaplayer.SVGAImageView;

public final class LayoutCommonDialogBinding implements ViewBinding {
  /**
   * Private, and exposed only through getRoot. The cast in bind means the layout's root must be a
   * FrameLayout or binding throws ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnNegative;

  @NonNull
  public final TextView btnPositive;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout messageContainer;

  @NonNull
  public final SVGAImageView svgaView;

  @NonNull
  public final TextView tvFooter;

  @NonNull
  public final TextView tvMessage;

  /**
   * The lookup result is assigned as NbTextView. A view of another class under this id therefore
   * makes bind throw ClassCastException rather than return a binding.
   */
  @NonNull
  public final NbTextView tvTitle;

  private LayoutCommonDialogBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnNegative, @NonNull TextView btnPositive,
      @NonNull FrameLayout flContainer, @NonNull ImageView imageView, @NonNull ImageView ivClose,
      @NonNull LinearLayout messageContainer, @NonNull SVGAImageView svgaView,
      @NonNull TextView tvFooter, @NonNull TextView tvMessage, @NonNull NbTextView tvTitle) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.flContainer = flContainer;
    this.imageView = imageView;
    this.ivClose = ivClose;
    this.messageContainer = messageContainer;
    this.svgaView = svgaView;
    this.tvFooter = tvFooter;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCommonDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no layout parameters from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCommonDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater only borrows the parent's layout parameters. The
    // explicit addView below does the attaching, and it requires a non-null parent when the flag
    // is true.
    View root = inflater.inflate(R.layout.layout_common_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCommonDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run from btnNegative to tvTitle, and the first null breaks out with id still set.
    // For example, if both buttons are found but flContainer is not, id holds R.id.flContainer.
    // The message then names flContainer even when later views are missing too.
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

      id = R.id.flContainer;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.messageContainer;
      LinearLayout messageContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageContainer == null) {
        break missingId;
      }

      id = R.id.svgaView;
      SVGAImageView svgaView = ViewBindings.findChildViewById(rootView, id);
      if (svgaView == null) {
        break missingId;
      }

      id = R.id.tvFooter;
      TextView tvFooter = ViewBindings.findChildViewById(rootView, id);
      if (tvFooter == null) {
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

      return new LayoutCommonDialogBinding((FrameLayout) rootView, btnNegative, btnPositive,
          flContainer, imageView, ivClose, messageContainer, svgaView, tvFooter, tvMessage, tvTitle);
    }
    // Reached only through a break, so id is the view that was not found. getResourceName gives
    // its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
