/*
 * Binds the layout_cube_data_display layout, with a CardView root, to an icon ImageView, a nested
 * ConstraintLayout, title and unit TextViews and an NbTextView value. The inflate overloads
 * delegate to bind after optional attachment. bind fetches the five children by id in a fixed
 * order and fails fast on the first missing one.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.NbTextView;
import cn.valsaro.device.R;

public final class LayoutCubeDataDisplayBinding implements ViewBinding {
  /**
   * Private and typed as CardView; getRoot hands back this same reference.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final ConstraintLayout nestView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUnit;

  @NonNull
  public final NbTextView tvValue;

  private LayoutCubeDataDisplayBinding(@NonNull CardView rootView, @NonNull ImageView imgIcon,
      @NonNull ConstraintLayout nestView, @NonNull TextView tvTitle, @NonNull TextView tvUnit,
      @NonNull NbTextView tvValue) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
    this.nestView = nestView;
    this.tvTitle = tvTitle;
    this.tvUnit = tvUnit;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCubeDataDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and parentless; the caller is responsible for adding the returned root to
    // a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCubeDataDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps inflate from attaching, so addView below is the only attachment.
    // This means attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_cube_data_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCubeDataDisplayBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      // imgIcon is looked up first. If both imgIcon and tvTitle are missing, only imgIcon is
      // reported, because the block exits on the first failure.
      id = R.id.imgIcon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.nestView;
      ConstraintLayout nestView = ViewBindings.findChildViewById(rootView, id);
      if (nestView == null) {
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

      id = R.id.tvValue;
      // The value field uses NbTextView, so a plain TextView carrying this id would fail the
      // implicit cast at this assignment.
      NbTextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // The cast to CardView happens after every child lookup has passed.
      return new LayoutCubeDataDisplayBinding((CardView) rootView, imgIcon, nestView, tvTitle,
          tvUnit, tvValue);
    }
    // Reports the first missing child by full resource name; the NullPointerException carries no
    // other context.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
