/*
 * Wraps item_moment_question_tab_layout, whose root is itself the AppCompatTextView, so rootView
 * and text1 hold the same object. inflate follows the usual pattern of inflating without
 * attaching, optionally adding the root, and then binding.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import cn.valsaro.moment.R;

public final class ItemMomentQuestionTabLayoutBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView text1;

  private ItemMomentQuestionTabLayoutBinding(@NonNull AppCompatTextView rootView,
      @NonNull AppCompatTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMomentQuestionTabLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMomentQuestionTabLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_moment_question_tab_layout, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMomentQuestionTabLayoutBinding bind(@NonNull View rootView) {
    // There is no child lookup here; the only check is for a null root, which is reported as a
    // NullPointerException naming rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the text view, and any other root type fails this cast with
    // ClassCastException.
    AppCompatTextView text1 = (AppCompatTextView) rootView;

    return new ItemMomentQuestionTabLayoutBinding((AppCompatTextView) rootView, text1);
  }
}
