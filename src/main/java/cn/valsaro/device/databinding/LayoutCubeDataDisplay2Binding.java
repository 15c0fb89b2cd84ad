/*
 * Binds the layout_cube_data_display2 layout, whose root is a CardView, to a nested
 * ConstraintLayout, a title TextView and three ValueUnitView children. Inflation goes through the
 * inflate overloads into bind. bind resolves each child by id in declaration order and throws on
 * the first one it cannot find.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;
import cn.valsaro.device.widget.ValueUnitView;

public final class LayoutCubeDataDisplay2Binding implements ViewBinding {
  /**
   * Typed as CardView, so getRoot returns a CardView and callers need no cast.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Resolved by id beneath the root, so it is a separate view from the CardView root.
   */
  @NonNull
  public final ConstraintLayout nestView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ValueUnitView vuItem;

  @NonNull
  public final ValueUnitView vuItem2;

  @NonNull
  public final ValueUnitView vuItem3;

  private LayoutCubeDataDisplay2Binding(@NonNull CardView rootView,
      @NonNull ConstraintLayout nestView, @NonNull TextView tvTitle,
      @NonNull ValueUnitView vuItem, @NonNull ValueUnitView vuItem2,
      @NonNull ValueUnitView vuItem3) {
    this.rootView = rootView;
    this.nestView = nestView;
    this.tvTitle = tvTitle;
    this.vuItem = vuItem;
    this.vuItem2 = vuItem2;
    this.vuItem3 = vuItem3;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCubeDataDisplay2Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCubeDataDisplay2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching, then adding by hand, keeps layout params from the parent while
    // letting attachToParent decide. A true value with a null parent throws at addView.
    View root = inflater.inflate(R.layout.layout_cube_data_display2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCubeDataDisplay2Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      // nestView is checked first. If it is absent, the exception names nestView even when other
      // children are also missing.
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

      // The three ValueUnitView lookups are independent. Each must succeed by its own id, and a
      // missing vuItem2 stops the search before vuItem3.
      id = R.id.vuItem;
      ValueUnitView vuItem = ViewBindings.findChildViewById(rootView, id);
      if (vuItem == null) {
        break missingId;
      }

      id = R.id.vuItem2;
      ValueUnitView vuItem2 = ViewBindings.findChildViewById(rootView, id);
      if (vuItem2 == null) {
        break missingId;
      }

      id = R.id.vuItem3;
      ValueUnitView vuItem3 = ViewBindings.findChildViewById(rootView, id);
      if (vuItem3 == null) {
        break missingId;
      }

      // rootView is cast to CardView only here; a non-CardView root that holds every child throws
      // ClassCastException at this point.
      return new LayoutCubeDataDisplay2Binding((CardView) rootView, nestView, tvTitle, vuItem,
          vuItem2, vuItem3);
    }
    // Converts the int id held at exit into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
