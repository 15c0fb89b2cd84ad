/*
 * Binds the layout_common_dialog_v layout, whose root is a FrameLayout, to final typed fields. The
 * fields cover the negative and positive buttons, the close icon, an image, an SVGA animation
 * view, a content frame and the title, message and footer texts. Both inflate overloads funnel
 * into bind, which searches for the ten children one after another. A binding is created only when
 * all ten are present; otherwise bind throws without returning a partial object.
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

public final class LayoutCommonDialogVBinding implements ViewBinding {
  /**
   * Returned by getRoot. Binding casts the passed view to FrameLayout, so any other root class
   * fails with ClassCastException.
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

  /**
   * Holds the library's SVGAImageView. The layout must declare that exact widget class under
   * svgaView, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SVGAImageView svgaView;

  @NonNull
  public final TextView tvFooter;

  @NonNull
  public final TextView tvMessage;

  /**
   * The declared type is NbTextView, so the view found under tvTitle must be that class for bind
   * to complete.
   */
  @NonNull
  public final NbTextView tvTitle;

  private LayoutCommonDialogVBinding(@NonNull FrameLayout rootView,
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
  public static LayoutCommonDialogVBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates without a parent. The root then has no container layout
    // parameters and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCommonDialogVBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to size the layout parameters, because attachToRoot is false.
    // Attaching happens through addView when the flag is set, which fails if parent is null.
    View root = inflater.inflate(R.layout.layout_common_dialog_v, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCommonDialogVBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so after any break it identifies the failing view. For
    // example, if svgaView is absent after six successful lookups, the exception reports svgaView.
    // Views after the first gap are never searched.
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

      return new LayoutCommonDialogVBinding((FrameLayout) rootView, btnNegative, btnPositive,
          flContainer, imageView, ivClose, messageContainer, svgaView, tvFooter, tvMessage, tvTitle);
    }
    // Translates the failing numeric id into a package:id/name string before raising the
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
