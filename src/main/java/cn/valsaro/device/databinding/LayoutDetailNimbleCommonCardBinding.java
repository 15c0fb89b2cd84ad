/*
 * Connects the card layout to typed references for its nine child views so callers never look up
 * ids themselves. Both inflate overloads funnel into bind, which resolves every child under the
 * inflated root and wraps them in one instance. bind checks the children in a fixed order and
 * stops at the first id it cannot find, so a layout edit that drops or renames a view fails at
 * bind time rather than later at first use. Instances hold only view references and no other
 * state.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutDetailNimbleCommonCardBinding implements ViewBinding {
  /**
   * The top view of the inflated layout, kept private and exposed through getRoot; bind casts the
   * passed view to ConstraintLayout, so the layout's top element must have that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every public field below, this is set once in the constructor from a lookup that bind has
   * already checked for null, so it is never null on a constructed binding.
   */
  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivGo;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView subImageView;

  @NonNull
  public final TextView tvCardDesc;

  @NonNull
  public final TextView tvCardInfo;

  @NonNull
  public final TextView tvCardTitle;

  /**
   * Private so that bind is the only way to build an instance, which keeps the non-null guarantee
   * on every field.
   */
  private LayoutDetailNimbleCommonCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContent, @NonNull ImageView imageView,
      @NonNull ImageView ivClose, @NonNull ImageView ivGo, @NonNull ProgressBar progressBar,
      @NonNull ImageView subImageView, @NonNull TextView tvCardDesc,
      @NonNull TextView tvCardInfo, @NonNull TextView tvCardTitle) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.imageView = imageView;
    this.ivClose = ivClose;
    this.ivGo = ivGo;
    this.progressBar = progressBar;
    this.subImageView = subImageView;
    this.tvCardDesc = tvCardDesc;
    this.tvCardInfo = tvCardInfo;
    this.tvCardTitle = tvCardTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDetailNimbleCommonCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container, so the caller must
    // supply them when adding it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDetailNimbleCommonCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params; attaching is
    // always deferred to the addView below. When attachToParent is true, parent must be non-null
    // or addView throws.
    View root = inflater.inflate(R.layout.layout_detail_nimble_common_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDetailNimbleCommonCardBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block replaces nested ifs: any failed lookup breaks out to the shared error path
    // after the block, and a full match returns from inside it.
    missingId: {
      // id is assigned before each lookup so that after a break it still holds the id that was not
      // found; ViewBindings.findChildViewById searches only the root's descendants, not the root
      // itself.
      id = R.id.clContent;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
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

      id = R.id.ivGo;
      ImageView ivGo = ViewBindings.findChildViewById(rootView, id);
      if (ivGo == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.subImageView;
      ImageView subImageView = ViewBindings.findChildViewById(rootView, id);
      if (subImageView == null) {
        break missingId;
      }

      id = R.id.tvCardDesc;
      TextView tvCardDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvCardDesc == null) {
        break missingId;
      }

      id = R.id.tvCardInfo;
      TextView tvCardInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCardInfo == null) {
        break missingId;
      }

      id = R.id.tvCardTitle;
      TextView tvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTitle == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; a root of a different type fails here with
      // ClassCastException rather than the missing-view error.
      return new LayoutDetailNimbleCommonCardBinding((ConstraintLayout) rootView, clContent,
          imageView, ivClose, ivGo, progressBar, subImageView, tvCardDesc, tvCardInfo, tvCardTitle);
    }
    // Example: if tvCardInfo is absent, id still equals R.id.tvCardInfo, and the message ends with
    // the resource name in package:id/tvCardInfo form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
