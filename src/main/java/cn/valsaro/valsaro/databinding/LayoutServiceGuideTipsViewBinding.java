/*
 * Binds the layout_service_guide_tips_view layout, a ConstraintLayout holding two TextViews and an
 * ImageView, to typed fields. inflate builds the tree and passes it to bind, which looks up
 * btnNext, ivTipsbg and tvSkip in that order and constructs the holder only when all three are
 * found. The first missing one is named in a NullPointerException.
 */
package cn.valsaro.valsaro.databinding;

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

import cn.valsaro.valsaro.R;

public final class LayoutServiceGuideTipsViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnNext;

  @NonNull
  public final ImageView ivTipsbg;

  @NonNull
  public final TextView tvSkip;

  private LayoutServiceGuideTipsViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnNext, @NonNull ImageView ivTipsbg, @NonNull TextView tvSkip) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.ivTipsbg = ivTipsbg;
    this.tvSkip = tvSkip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutServiceGuideTipsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutServiceGuideTipsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the return value as the layout root. Attaching happens by hand
    // only when requested, and then parent must be non-null.
    View root = inflater.inflate(R.layout.layout_service_guide_tips_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutServiceGuideTipsViewBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be reported by name.
    int id;
    // The labeled block gives every lookup a single exit to the error path. id is set before each
    // search, so it identifies the view that was absent.
    missingId: {
      id = R.id.btnNext;
      TextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.ivTipsbg;
      ImageView ivTipsbg = ViewBindings.findChildViewById(rootView, id);
      if (ivTipsbg == null) {
        break missingId;
      }

      id = R.id.tvSkip;
      TextView tvSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvSkip == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException if bind is given a root of another
      // type.
      return new LayoutServiceGuideTipsViewBinding((ConstraintLayout) rootView, btnNext, ivTipsbg,
          tvSkip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
