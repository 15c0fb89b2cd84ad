/*
 * Gives typed access to the layout_sub_text_left layout: a LinearLayout root with two NbTextView
 * texts and no icon. inflate creates the tree and calls bind, which resolves both texts by ID.
 * bind returns a complete binding in which root and rootView are the same view, or throws naming
 * the first text that was not found.
 */
package cn.valsaro.commonres.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.R;
import cn.valsaro.commonres.widget.NbTextView;

public final class LayoutSubTextLeftBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, because bind fills it by casting the root and not by an ID
   * lookup.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final NbTextView tvSubText;

  @NonNull
  public final NbTextView tvText;

  private LayoutSubTextLeftBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout root,
      @NonNull NbTextView tvSubText, @NonNull NbTextView tvText) {
    this.rootView = rootView;
    this.root = root;
    this.tvSubText = tvSubText;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSubTextLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSubTextLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater call so that the value returned is always the inflated
    // root.
    View root = inflater.inflate(R.layout.layout_sub_text_left, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSubTextLeftBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The cast comes first, before id is set. No break can happen before id is assigned, and a
      // root of the wrong type throws ClassCastException ahead of any lookup.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.tvSubText;
      NbTextView tvSubText = ViewBindings.findChildViewById(rootView, id);
      if (tvSubText == null) {
        break missingId;
      }

      id = R.id.tvText;
      NbTextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      return new LayoutSubTextLeftBinding((LinearLayout) rootView, root, tvSubText, tvText);
    }
    // Reached only after a break. id then holds tvSubText or tvText, whichever failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
