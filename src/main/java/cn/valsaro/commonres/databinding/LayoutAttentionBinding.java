/*
 * Binds an attention notice laid out in a ConstraintLayout: an image, a JustifyTextView body and a
 * title text view, each held as a final field. bind resolves all three by ID in that order before
 * constructing the binding, so every instance holds three non-null views. inflate is a convenience
 * that creates the tree and then calls bind.
 */
package cn.valsaro.commonres.databinding;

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

import cn.valsaro.commonres.R;
import cn.valsaro.commonres.widget.JustifyTextView;

public final class LayoutAttentionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView img;

  @NonNull
  public final JustifyTextView tvInfo;

  @NonNull
  public final TextView tvTitle;

  private LayoutAttentionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView img,
      @NonNull JustifyTextView tvInfo, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.img = img;
    this.tvInfo = tvInfo;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAttentionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAttentionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // root is the inflated layout itself, since attachToRoot is false. A true attachToParent with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_attention, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAttentionBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      // The assignment casts the found view to JustifyTextView, so a view of another class at
      // R.id.tvInfo throws ClassCastException.
      JustifyTextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutAttentionBinding((ConstraintLayout) rootView, img, tvInfo, tvTitle);
    }
    // Reached only through a break, when id holds the first ID whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
