/*
 * Binds the RSSI setting activity layout: two attention layouts, a setting item and an included
 * seek bar layout, found by id under the root and stored in final fields with the root view.
 * inflate builds the tree and defers to bind. bind stops at the first id it cannot resolve and
 * throws a NullPointerException naming that id's resource. The seek bar entry is itself a binding,
 * made by handing its found view to LayoutRssiSeekbarBinding.bind partway through the lookups.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.AttentionLayout;
import cn.valsaro.commonres.widget.SettingItem;
import cn.valsaro.device.R;

public final class ActivityHidBrRssiSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AttentionLayout attentionLayout;

  /**
   * Holds a nested binding rather than a View, so callers reach the seek bar's own child views
   * through this object.
   */
  @NonNull
  public final LayoutRssiSeekbarBinding layoutSeekBar;

  @NonNull
  public final SettingItem rssiAdjust;

  @NonNull
  public final AttentionLayout rssiAttention;

  private ActivityHidBrRssiSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AttentionLayout attentionLayout, @NonNull LayoutRssiSeekbarBinding layoutSeekBar,
      @NonNull SettingItem rssiAdjust, @NonNull AttentionLayout rssiAttention) {
    this.rootView = rootView;
    this.attentionLayout = attentionLayout;
    this.layoutSeekBar = layoutSeekBar;
    this.rssiAdjust = rssiAdjust;
    this.rssiAttention = rssiAttention;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHidBrRssiSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHidBrRssiSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching is done by addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_hid_br_rssi_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHidBrRssiSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.attentionLayout;
      AttentionLayout attentionLayout = ViewBindings.findChildViewById(rootView, id);
      if (attentionLayout == null) {
        break missingId;
      }

      id = R.id.layoutSeekBar;
      // Found as a plain View and null-checked first. A missing include is therefore reported
      // under layoutSeekBar's id before the nested bind is reached.
      View layoutSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutSeekBar == null) {
        break missingId;
      }
      // The nested bind runs before rssiAdjust and rssiAttention are looked up, so anything it
      // throws surfaces ahead of those checks.
      LayoutRssiSeekbarBinding layoutSeekBarBinding = LayoutRssiSeekbarBinding.bind(layoutSeekBar);

      id = R.id.rssiAdjust;
      SettingItem rssiAdjust = ViewBindings.findChildViewById(rootView, id);
      if (rssiAdjust == null) {
        break missingId;
      }

      id = R.id.rssiAttention;
      AttentionLayout rssiAttention = ViewBindings.findChildViewById(rootView, id);
      if (rssiAttention == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root; any other root type throws ClassCastException
      // here.
      return new ActivityHidBrRssiSettingBinding((ConstraintLayout) rootView, attentionLayout,
          layoutSeekBarBinding, rssiAdjust, rssiAttention);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
