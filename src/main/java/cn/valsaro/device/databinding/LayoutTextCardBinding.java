/*
 * Binds a card layout with a ConstraintLayout root and a single title text view. bind looks up
 * tvCardTitle by id and returns the binding when it exists; otherwise it throws with that id's
 * resource name.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutTextCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvCardTitle;

  private LayoutTextCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvCardTitle) {
    this.rootView = rootView;
    this.tvCardTitle = tvCardTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTextCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTextCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the card root itself reaches bind; the parent only supplies layout
    // params unless attachToParent adds the root to it.
    View root = inflater.inflate(R.layout.layout_text_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTextCardBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, the block's single break always means tvCardTitle was missing.
    missingId: {
      id = R.id.tvCardTitle;
      TextView tvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTitle == null) {
        break missingId;
      }

      // Casts the root, so a layout whose root is not a ConstraintLayout fails here.
      return new LayoutTextCardBinding((ConstraintLayout) rootView, tvCardTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
