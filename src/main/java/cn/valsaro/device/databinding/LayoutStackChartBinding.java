/*
 * Binds the stack chart layout, whose root is a LinearLayout holding a title, an add icon with its
 * label, and a further LinearLayout for sub-views. inflate builds the tree detached, attaches it
 * on request, and passes it to bind. bind finds the four children by id and stores them; a missing
 * one ends in an exception naming it.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.NbTextView;
import cn.valsaro.device.R;

public final class LayoutStackChartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final LinearLayout llSubviews;

  @NonNull
  public final NbTextView tvAdd;

  @NonNull
  public final NbTextView tvTitle;

  private LayoutStackChartBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAdd,
      @NonNull LinearLayout llSubviews, @NonNull NbTextView tvAdd, @NonNull NbTextView tvTitle) {
    this.rootView = rootView;
    this.ivAdd = ivAdd;
    this.llSubviews = llSubviews;
    this.tvAdd = tvAdd;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Typed as LinearLayout, unlike the ConstraintLayout roots of several sibling bindings, so the
    // cast in bind requires that root type.
    return rootView;
  }

  @NonNull
  public static LayoutStackChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStackChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_stack_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStackChartBinding bind(@NonNull View rootView) {
    int id;
    // The order ivAdd, llSubviews, tvAdd, tvTitle decides which id is reported when several are
    // missing: only the first absent one is named.
    missingId: {
      id = R.id.ivAdd;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.llSubviews;
      LinearLayout llSubviews = ViewBindings.findChildViewById(rootView, id);
      if (llSubviews == null) {
        break missingId;
      }

      id = R.id.tvAdd;
      NbTextView tvAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      NbTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new LayoutStackChartBinding((LinearLayout) rootView, ivAdd, llSubviews, tvAdd,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
