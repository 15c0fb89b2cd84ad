/*
 * Binds the sub_setting_seekbar layout, a ConstraintLayout root with one NbSeekBarLayout child, so
 * callers reach that child through the seekBarLayout field. inflate(inflater) is shorthand for
 * inflating with no parent and no attaching, and both overloads delegate to bind, which does the
 * single child lookup.
 */
package cn.valsaro.commonres.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.R;
import cn.valsaro.commonres.widget.NbSeekBarLayout;

public final class SubSettingSeekbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NbSeekBarLayout seekBarLayout;

  private SubSettingSeekbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull NbSeekBarLayout seekBarLayout) {
    this.rootView = rootView;
    this.seekBarLayout = seekBarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubSettingSeekbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubSettingSeekbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sub_setting_seekbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubSettingSeekbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.seekBarLayout;
      NbSeekBarLayout seekBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (seekBarLayout == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a ConstraintLayout; a view of another type
      // makes it throw ClassCastException even when the child is found.
      return new SubSettingSeekbarBinding((ConstraintLayout) rootView, seekBarLayout);
    }
    // Reached only when the lookup returned null, so it throws a NullPointerException naming the
    // missing id rather than returning a partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
