/*
 * Binds the layout_cube_data_view layout to three children: description and unit TextViews and an
 * NbTextView value. The root must be a ConstraintLayout. Both inflate paths finish in bind, which
 * requires all three children and names the first one absent.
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

import cn.valsaro.commonres.widget.NbTextView;
import cn.valsaro.device.R;

public final class LayoutCubeDataViewBinding implements ViewBinding {
  /**
   * Private; getRoot returns this instance unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvUnit;

  @NonNull
  public final NbTextView tvValue;

  private LayoutCubeDataViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvDesc,
      @NonNull TextView tvUnit, @NonNull NbTextView tvValue) {
    this.rootView = rootView;
    this.tvDesc = tvDesc;
    this.tvUnit = tvUnit;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCubeDataViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the view unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCubeDataViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent only controls the later addView call; inflate itself never attaches, so a
    // true flag with a null parent throws there.
    View root = inflater.inflate(R.layout.layout_cube_data_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCubeDataViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      // Order matters for the error. With tvDesc present and tvUnit absent, id equals R.id.tvUnit
      // at exit, and tvValue is never checked.
      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvUnit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      id = R.id.tvValue;
      NbTextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // The ConstraintLayout cast is the last step, reached only once all three lookups return
      // non-null.
      return new LayoutCubeDataViewBinding((ConstraintLayout) rootView, tvDesc, tvUnit, tvValue);
    }
    // Converts the failing id to its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
