/*
 * Binds the layout_bio_view_in_dialog layout, with a ConstraintLayout root holding an
 * AgreeProtocolLayout and an image view. inflate creates the tree and hands it to bind. bind finds
 * both children by id before calling the constructor, or throws with the resource name of the
 * first child that is absent.
 */
package cn.valsaro.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.account.R;
import cn.valsaro.commonres.widget.AgreeProtocolLayout;

public final class LayoutBioViewInDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AgreeProtocolLayout agreeProtocol;

  @NonNull
  public final ImageView ivBio;

  private LayoutBioViewInDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull AgreeProtocolLayout agreeProtocol, @NonNull ImageView ivBio) {
    this.rootView = rootView;
    this.agreeProtocol = agreeProtocol;
    this.ivBio = ivBio;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBioViewInDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent leaves the root without container layout params and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBioViewInDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation keeps attachToRoot false, so the returned view is the layout root that bind
    // expects; attaching happens in the next step.
    View root = inflater.inflate(R.layout.layout_bio_view_in_dialog, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBioViewInDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.agree_protocol;
      // The found view is cast to the declared type on assignment, so a view with this id of
      // another class throws ClassCastException instead of being reported as missing.
      AgreeProtocolLayout agreeProtocol = ViewBindings.findChildViewById(rootView, id);
      if (agreeProtocol == null) {
        break missingId;
      }

      id = R.id.iv_bio;
      ImageView ivBio = ViewBindings.findChildViewById(rootView, id);
      if (ivBio == null) {
        break missingId;
      }

      // Both children are present; the cast demands a ConstraintLayout root.
      return new LayoutBioViewInDialogBinding((ConstraintLayout) rootView, agreeProtocol, ivBio);
    }
    // Only a break reaches this point; the id of the failed lookup is turned into a name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
