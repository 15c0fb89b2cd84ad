/*
 * Gives typed access to the views of the activity_blackbox_read layout. inflate builds the tree,
 * optionally attaches it, and passes the root to bind, which finds every required child by id,
 * wraps the included layout_file view in its own LayoutBlackboxFileBinding, and throws naming the
 * first id it cannot find.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class ActivityBlackboxReadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout edtContainer;

  @NonNull
  public final EditText edtContent;

  @NonNull
  public final LayoutBlackboxFileBinding layoutFile;

  @NonNull
  public final FrameLayout layoutFileContainer;

  @NonNull
  public final TextView tvTextCount;

  private ActivityBlackboxReadBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout edtContainer, @NonNull EditText edtContent,
      @NonNull LayoutBlackboxFileBinding layoutFile, @NonNull FrameLayout layoutFileContainer,
      @NonNull TextView tvTextCount) {
    this.rootView = rootView;
    this.edtContainer = edtContainer;
    this.edtContent = edtContent;
    this.layoutFile = layoutFile;
    this.layoutFileContainer = layoutFileContainer;
    this.tvTextCount = tvTextCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBlackboxReadBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes have no parent to resolve against, so the
    // view gets no layout params until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBlackboxReadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but with attach false lets the root take layout params suited to
    // parent while leaving the add to the next step; if attachToParent is true, parent must not be
    // null or addView throws.
    View root = inflater.inflate(R.layout.activity_blackbox_read, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBlackboxReadBinding bind(@NonNull View rootView) {
    // The first missing child leaves the block with its id set.
    int id;
    missingId: {
      id = R.id.edt_container;
      LinearLayout edtContainer = ViewBindings.findChildViewById(rootView, id);
      if (edtContainer == null) {
        break missingId;
      }

      id = R.id.edt_content;
      EditText edtContent = ViewBindings.findChildViewById(rootView, id);
      if (edtContent == null) {
        break missingId;
      }

      id = R.id.layout_file;
      View layoutFile = ViewBindings.findChildViewById(rootView, id);
      if (layoutFile == null) {
        break missingId;
      }
      // The included view is bound at once, so a problem inside it surfaces before the remaining
      // ids here are checked.
      LayoutBlackboxFileBinding binding_layoutFile = LayoutBlackboxFileBinding.bind(layoutFile);

      id = R.id.layout_file_container;
      FrameLayout layoutFileContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutFileContainer == null) {
        break missingId;
      }

      id = R.id.tv_text_count;
      TextView tvTextCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTextCount == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; another root type throws
      // ClassCastException.
      return new ActivityBlackboxReadBinding((ConstraintLayout) rootView, edtContainer, edtContent,
          binding_layoutFile, layoutFileContainer, tvTextCount);
    }
    // getResourceName gives the package:type/entry form, so a missing tv_text_count is reported by
    // full name rather than by its int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
