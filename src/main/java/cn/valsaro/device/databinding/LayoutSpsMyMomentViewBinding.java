/*
 * Binds the my-moment card layout: a ConstraintLayout root with an icon, a go arrow, a new-tag
 * label, title, time, description and jump/drift text views, and a nested description container.
 * inflate creates the view tree detached, optionally adds it to a parent, then hands it to bind.
 * bind resolves all eight children by id and stores them as final public fields. Every field is
 * set once in the constructor and the binding holds no other state, so a caller reads views
 * straight from these fields after binding.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.device.R;

public final class LayoutSpsMyMomentViewBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout descriptionContainer;

  @NonNull
  public final ImageView ivGo;

  @NonNull
  public final CircleImageView ivMyMomentIcon;

  @NonNull
  public final TextView myMomentDescription;

  @NonNull
  public final TextView myMomentJumpDriftView;

  @NonNull
  public final TextView myMomentTime;

  @NonNull
  public final TextView myMomentTitle;

  @NonNull
  public final TextView tvTagNew;

  private LayoutSpsMyMomentViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout descriptionContainer, @NonNull ImageView ivGo,
      @NonNull CircleImageView ivMyMomentIcon, @NonNull TextView myMomentDescription,
      @NonNull TextView myMomentJumpDriftView, @NonNull TextView myMomentTime,
      @NonNull TextView myMomentTitle, @NonNull TextView tvTagNew) {
    this.rootView = rootView;
    this.descriptionContainer = descriptionContainer;
    this.ivGo = ivGo;
    this.ivMyMomentIcon = ivMyMomentIcon;
    this.myMomentDescription = myMomentDescription;
    this.myMomentJumpDriftView = myMomentJumpDriftView;
    this.myMomentTime = myMomentTime;
    this.myMomentTitle = myMomentTitle;
    this.tvTagNew = tvTagNew;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSpsMyMomentViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSpsMyMomentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching here lets the parent shape the layout params, yet returns
    // the inflated root itself, which is what bind expects.
    View root = inflater.inflate(R.layout.layout_sps_my_moment_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSpsMyMomentViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and stop at the first miss. id then still holds that view's
    // resource id, which the lines after this block turn into its resource name for the error.
    missingId: {
      id = R.id.description_container;
      ConstraintLayout descriptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (descriptionContainer == null) {
        break missingId;
      }

      id = R.id.ivGo;
      ImageView ivGo = ViewBindings.findChildViewById(rootView, id);
      if (ivGo == null) {
        break missingId;
      }

      id = R.id.iv_my_moment_icon;
      CircleImageView ivMyMomentIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMyMomentIcon == null) {
        break missingId;
      }

      id = R.id.my_moment_description;
      TextView myMomentDescription = ViewBindings.findChildViewById(rootView, id);
      if (myMomentDescription == null) {
        break missingId;
      }

      id = R.id.my_moment_jump_drift_view;
      TextView myMomentJumpDriftView = ViewBindings.findChildViewById(rootView, id);
      if (myMomentJumpDriftView == null) {
        break missingId;
      }

      id = R.id.my_moment_time;
      TextView myMomentTime = ViewBindings.findChildViewById(rootView, id);
      if (myMomentTime == null) {
        break missingId;
      }

      id = R.id.my_moment_title;
      TextView myMomentTitle = ViewBindings.findChildViewById(rootView, id);
      if (myMomentTitle == null) {
        break missingId;
      }

      id = R.id.tvTagNew;
      TextView tvTagNew = ViewBindings.findChildViewById(rootView, id);
      if (tvTagNew == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type raises
      // ClassCastException here even though all children were found.
      return new LayoutSpsMyMomentViewBinding((ConstraintLayout) rootView, descriptionContainer,
          ivGo, ivMyMomentIcon, myMomentDescription, myMomentJumpDriftView, myMomentTime,
          myMomentTitle, tvTagNew);
    }
    // getResourceName yields the full package:type/entry form, so the message says exactly which
    // id was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
