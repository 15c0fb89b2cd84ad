/*
 * Gives typed access to the seven required views of the activity_bio_prompt layout: two
 * AgreeProtocolLayout rows, an ImageView and four TextViews. inflate builds the tree, attaches it
 * to the parent only on request, and passes the root to bind. bind finds each child by id under
 * the root and fills one holder whose fields cannot be reassigned. A missing view gives a
 * NullPointerException that names its resource, so no partly filled binding is ever returned.
 */
package cn.valsaro.account.databinding;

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

import cn.valsaro.account.R;
import cn.valsaro.commonres.widget.AgreeProtocolLayout;

public final class ActivityBioPromptBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AgreeProtocolLayout agreeProtocol;

  @NonNull
  public final AgreeProtocolLayout agreeRemind;

  @NonNull
  public final ImageView ivBio;

  @NonNull
  public final TextView tvNextTime;

  @NonNull
  public final TextView tvOpen;

  @NonNull
  public final TextView tvPrompt;

  @NonNull
  public final TextView tvTips;

  /**
   * Only bind calls this, after all seven lookups have succeeded, so none of the public fields can
   * be null.
   */
  private ActivityBioPromptBinding(@NonNull ConstraintLayout rootView,
      @NonNull AgreeProtocolLayout agreeProtocol, @NonNull AgreeProtocolLayout agreeRemind,
      @NonNull ImageView ivBio, @NonNull TextView tvNextTime, @NonNull TextView tvOpen,
      @NonNull TextView tvPrompt, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.agreeProtocol = agreeProtocol;
    this.agreeRemind = agreeRemind;
    this.ivBio = ivBio;
    this.tvNextTime = tvNextTime;
    this.tvOpen = tvOpen;
    this.tvPrompt = tvPrompt;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBioPromptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBioPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent set to false keeps parent's layout params without adding the
    // view yet; the add happens below only when asked, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_bio_prompt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBioPromptBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the missing view can be named in the exception.
    int id;
    // Lookups run in the order of this block, and the first missing view ends it; for example, if
    // tv_open and tv_tips are both absent, only tv_open is reported.
    missingId: {
      id = R.id.agree_protocol;
      // The result is typed by the assignment, so if this id belongs to a view of another class, a
      // ClassCastException is thrown at this line instead of the missing-view error.
      AgreeProtocolLayout agreeProtocol = ViewBindings.findChildViewById(rootView, id);
      if (agreeProtocol == null) {
        break missingId;
      }

      id = R.id.agree_remind;
      AgreeProtocolLayout agreeRemind = ViewBindings.findChildViewById(rootView, id);
      if (agreeRemind == null) {
        break missingId;
      }

      id = R.id.iv_bio;
      ImageView ivBio = ViewBindings.findChildViewById(rootView, id);
      if (ivBio == null) {
        break missingId;
      }

      id = R.id.tv_next_time;
      TextView tvNextTime = ViewBindings.findChildViewById(rootView, id);
      if (tvNextTime == null) {
        break missingId;
      }

      id = R.id.tv_open;
      TextView tvOpen = ViewBindings.findChildViewById(rootView, id);
      if (tvOpen == null) {
        break missingId;
      }

      id = R.id.tv_prompt;
      TextView tvPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvPrompt == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top element is a ConstraintLayout; any other type
      // throws ClassCastException even though every child was found.
      return new ActivityBioPromptBinding((ConstraintLayout) rootView, agreeProtocol, agreeRemind,
          ivBio, tvNextTime, tvOpen, tvPrompt, tvTips);
    }
    // Example: if only tv_open is missing, id is R.id.tv_open here, and getResourceName returns a
    // name ending in id/tv_open that completes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
