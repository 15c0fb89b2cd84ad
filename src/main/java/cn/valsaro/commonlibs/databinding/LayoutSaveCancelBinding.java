/*
 * Binds a save-and-cancel bar layout rooted in a ConstraintLayout to its two text buttons and the
 * line between them. Inflate builds the view and calls bind, which finds each child by id. A
 * binding is returned only when all three exist; otherwise bind throws and names the first one
 * missing.
 */
package cn.valsaro.commonlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonlibs.R;

public final class LayoutSaveCancelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancel;

  /**
   * dividingLine is typed as plain View. Any widget class under the dividing_line id satisfies
   * bind.
   */
  @NonNull
  public final View dividingLine;

  @NonNull
  public final TextView save;

  private LayoutSaveCancelBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cancel,
      @NonNull View dividingLine, @NonNull TextView save) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.dividingLine = dividingLine;
    this.save = save;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSaveCancelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSaveCancelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the parent only for layout parameters. The view is attached by the explicit addView, so
    // a true flag with a null parent fails there.
    View root = inflater.inflate(R.layout.layout_save_cancel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSaveCancelBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order cancel, dividing_line, save. If cancel is found but dividing_line
    // is not, the break leaves id at R.id.dividing_line, and that name appears in the error.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.dividing_line;
      View dividingLine = ViewBindings.findChildViewById(rootView, id);
      if (dividingLine == null) {
        break missingId;
      }

      id = R.id.save;
      TextView save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      return new LayoutSaveCancelBinding((ConstraintLayout) rootView, cancel, dividingLine, save);
    }
    // Reached only after a break. getResourceName supplies the resource name of the missing id for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
