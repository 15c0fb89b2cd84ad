/*
 * Binds a remote-control constraint layout holding volume-down and volume-up image views, a
 * speaker image, a ConstraintLayout named layoutHardkeyVolume and a HardKeyDPadView. inflate
 * builds the tree and calls bind. bind resolves the five children by their snake_case ids in a
 * fixed order and builds the binding only if all are present. Fields are final, so a binding stays
 * tied to the one tree it was made from.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;
import cn.valsaro.device.dynamic.widget.HardKeyDPadView;

public final class LayoutHardkeyRemoteControlBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnHardkeyVolumeDown;

  @NonNull
  public final ImageView btnHardkeyVolumeUp;

  @NonNull
  public final ImageView ivHardkeyVolumeSpeaker;

  @NonNull
  public final ConstraintLayout layoutHardkeyVolume;

  /**
   * Found by a typed lookup, so a layout declaring a different class under view_hardkey_dpad
   * throws ClassCastException in bind.
   */
  @NonNull
  public final HardKeyDPadView viewHardkeyDpad;

  private LayoutHardkeyRemoteControlBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnHardkeyVolumeDown, @NonNull ImageView btnHardkeyVolumeUp,
      @NonNull ImageView ivHardkeyVolumeSpeaker, @NonNull ConstraintLayout layoutHardkeyVolume,
      @NonNull HardKeyDPadView viewHardkeyDpad) {
    this.rootView = rootView;
    this.btnHardkeyVolumeDown = btnHardkeyVolumeDown;
    this.btnHardkeyVolumeUp = btnHardkeyVolumeUp;
    this.ivHardkeyVolumeSpeaker = ivHardkeyVolumeSpeaker;
    this.layoutHardkeyVolume = layoutHardkeyVolume;
    this.viewHardkeyDpad = viewHardkeyDpad;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHardkeyRemoteControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHardkeyRemoteControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent without attaching; attachToParent true with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.layout_hardkey_remote_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHardkeyRemoteControlBinding bind(@NonNull View rootView) {
    // id follows each lookup, so a break leaves the first missing id. E.g. if only
    // iv_hardkey_volume_speaker is absent, the two button lookups pass and the message names that
    // id.
    int id;
    missingId: {
      id = R.id.btn_hardkey_volume_down;
      ImageView btnHardkeyVolumeDown = ViewBindings.findChildViewById(rootView, id);
      if (btnHardkeyVolumeDown == null) {
        break missingId;
      }

      id = R.id.btn_hardkey_volume_up;
      ImageView btnHardkeyVolumeUp = ViewBindings.findChildViewById(rootView, id);
      if (btnHardkeyVolumeUp == null) {
        break missingId;
      }

      id = R.id.iv_hardkey_volume_speaker;
      ImageView ivHardkeyVolumeSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (ivHardkeyVolumeSpeaker == null) {
        break missingId;
      }

      id = R.id.layout_hardkey_volume;
      ConstraintLayout layoutHardkeyVolume = ViewBindings.findChildViewById(rootView, id);
      if (layoutHardkeyVolume == null) {
        break missingId;
      }

      id = R.id.view_hardkey_dpad;
      HardKeyDPadView viewHardkeyDpad = ViewBindings.findChildViewById(rootView, id);
      if (viewHardkeyDpad == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the root must be a ConstraintLayout or the
      // cast throws.
      return new LayoutHardkeyRemoteControlBinding((ConstraintLayout) rootView,
          btnHardkeyVolumeDown, btnHardkeyVolumeUp, ivHardkeyVolumeSpeaker, layoutHardkeyVolume,
          viewHardkeyDpad);
    }
    // getResourceName expands the id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
