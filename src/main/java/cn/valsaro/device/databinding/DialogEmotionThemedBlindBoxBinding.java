/*
 * Binds the dialog_emotion_themed_blind_box layout: a ConstraintLayout holding save and share
 * NbTextView buttons, a main image, a cancel image, an SVGAImageView for animation and a
 * RecyclerView for share targets. inflate builds the tree and passes its root to bind. bind looks
 * up the six children in turn and stops at the first one absent. Only once all are found does it
 * call the private constructor, so every public field of a returned object holds a view.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.NbTextView;
import cn.valsaro.device.R;

import com.opensource.svgaplayer.SVGAImageView;

public final class DialogEmotionThemedBlindBoxBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NbTextView btnSavePic;

  @NonNull
  public final NbTextView btnShare;

  @NonNull
  public final ImageView img;

  @NonNull
  public final ImageView imgCancel;

  @NonNull
  public final SVGAImageView imgSVGA;

  @NonNull
  public final RecyclerView rvShare;

  private DialogEmotionThemedBlindBoxBinding(@NonNull ConstraintLayout rootView,
      @NonNull NbTextView btnSavePic, @NonNull NbTextView btnShare, @NonNull ImageView img,
      @NonNull ImageView imgCancel, @NonNull SVGAImageView imgSVGA, @NonNull RecyclerView rvShare) {
    this.rootView = rootView;
    this.btnSavePic = btnSavePic;
    this.btnShare = btnShare;
    this.img = img;
    this.imgCancel = imgCancel;
    this.imgSVGA = imgSVGA;
    this.rvShare = rvShare;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEmotionThemedBlindBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEmotionThemedBlindBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns this layout's own root for bind; parent only supplies
    // layout params and is attached to below when asked.
    View root = inflater.inflate(R.layout.dialog_emotion_themed_blind_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEmotionThemedBlindBoxBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.btnSavePic;
      // NbTextView comes from the commonres widget package; the generic lookup casts to it on
      // assignment, so a view of another class here throws ClassCastException.
      NbTextView btnSavePic = ViewBindings.findChildViewById(rootView, id);
      if (btnSavePic == null) {
        break missingId;
      }

      id = R.id.btnShare;
      NbTextView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      // img and imgCancel are both plain ImageView and differ only by id, so swapping the ids in
      // the layout would bind them to the wrong fields without any error.
      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.imgCancel;
      ImageView imgCancel = ViewBindings.findChildViewById(rootView, id);
      if (imgCancel == null) {
        break missingId;
      }

      id = R.id.imgSVGA;
      // The SVGA player view is located like any other child; loading or starting an animation in
      // it is left to the caller.
      SVGAImageView imgSVGA = ViewBindings.findChildViewById(rootView, id);
      if (imgSVGA == null) {
        break missingId;
      }

      id = R.id.rvShare;
      // The RecyclerView is bound without an adapter or layout manager; callers must set both
      // before it shows anything.
      RecyclerView rvShare = ViewBindings.findChildViewById(rootView, id);
      if (rvShare == null) {
        break missingId;
      }

      return new DialogEmotionThemedBlindBoxBinding((ConstraintLayout) rootView, btnSavePic,
          btnShare, img, imgCancel, imgSVGA, rvShare);
    }
    // Example: if imgSVGA is absent, id holds R.id.imgSVGA here and rvShare is never searched, so
    // only the first missing view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
