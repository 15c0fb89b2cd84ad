/*
 * Gives typed access to a ConstraintLayout that contains an NbSegmentBar and two TextViews. Both
 * inflate overloads produce the view tree and defer to bind, which rejects any tree lacking one of
 * the three children.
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

import cn.valsaro.commonres.widget.NbSegmentBar;
import cn.valsaro.device.R;

public final class LayoutRssiSeekbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NbSegmentBar seekBar;

  @NonNull
  public final TextView tvMax;

  @NonNull
  public final TextView tvMin;

  private LayoutRssiSeekbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull NbSegmentBar seekBar, @NonNull TextView tvMax, @NonNull TextView tvMin) {
    this.rootView = rootView;
    this.seekBar = seekBar;
    this.tvMax = tvMax;
    this.tvMin = tvMin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRssiSeekbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRssiSeekbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching, so the manual addView below is the only attachment;
    // the single-argument inflate passes a null parent and false, which skips it.
    View root = inflater.inflate(R.layout.layout_rssi_seekbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRssiSeekbarBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run seekBar, then tvMax, then tvMin. The first null result breaks out with id still
    // set to that child's id, which getResourceName turns into the text of the
    // NullPointerException.
    missingId: {
      id = R.id.seekBar;
      NbSegmentBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.tvMax;
      TextView tvMax = ViewBindings.findChildViewById(rootView, id);
      if (tvMax == null) {
        break missingId;
      }

      id = R.id.tvMin;
      TextView tvMin = ViewBindings.findChildViewById(rootView, id);
      if (tvMin == null) {
        break missingId;
      }

      // Reaching this line means all three children were found, so every field of the binding is
      // non-null.
      return new LayoutRssiSeekbarBinding((ConstraintLayout) rootView, seekBar, tvMax, tvMin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
