/*
 * Binds the layout_dash_data_screenful layout to its CardView root and three TextViews for
 * content, title and unit. Unlike the other bindings, one public field, cardView, is the root view
 * itself rather than a child found by id. The inflate overloads finish in bind, which requires
 * each TextView and reports the first one missing.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutDashDataScreenfulBinding implements ViewBinding {
  /**
   * Holds the same object as cardView; getRoot returns it.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Set from the root, not from a child lookup, so cardView == getRoot() always holds.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUnit;

  private LayoutDashDataScreenfulBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull TextView tvContent, @NonNull TextView tvTitle, @NonNull TextView tvUnit) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
    this.tvUnit = tvUnit;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDashDataScreenfulBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless, unattached inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDashDataScreenfulBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the addView call below does when asked, and it needs a non-null
    // parent in that case.
    View root = inflater.inflate(R.layout.layout_dash_data_screenful, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDashDataScreenfulBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      // The cast comes before any lookup here. A root that is not a CardView throws
      // ClassCastException before children are checked, and id is never read on that path.
      CardView cardView = (CardView) rootView;

      id = R.id.tvContent;
      // With tvContent present and tvTitle missing, the block exits holding R.id.tvTitle, and
      // tvUnit is not looked up.
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUnit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      // rootView is cast again for the private root field, so both fields refer to one CardView.
      return new LayoutDashDataScreenfulBinding((CardView) rootView, cardView, tvContent, tvTitle,
          tvUnit);
    }
    // Turns the failing child id into a resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
