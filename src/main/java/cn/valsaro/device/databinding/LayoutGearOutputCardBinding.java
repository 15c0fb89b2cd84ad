/*
 * Binds a linear-layout card that combines an AccMapCurveShareView curve, a CircleImageView
 * avatar, a copy image and six text views for mode name, share code, share title, title, user name
 * and vehicle name. inflate creates the tree and hands it to bind. bind resolves all nine children
 * in a fixed order and builds the binding only when every one is found.
 * LayoutGearShareDialogBinding also calls bind on a nested copy of this layout, so changing these
 * ids also breaks that dialog's binding.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.device.R;
import cn.valsaro.device.motor.gear.AccMapCurveShareView;

public final class LayoutGearOutputCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The found view is cast to AccMapCurveShareView on assignment in bind, so a layout declaring
   * another view class under this id throws ClassCastException.
   */
  @NonNull
  public final AccMapCurveShareView curveView;

  @NonNull
  public final CircleImageView imgAvatar;

  @NonNull
  public final ImageView imgCopy;

  @NonNull
  public final TextView tvModeName;

  @NonNull
  public final TextView tvShareCode;

  @NonNull
  public final TextView tvShareTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvVehicleName;

  private LayoutGearOutputCardBinding(@NonNull LinearLayout rootView,
      @NonNull AccMapCurveShareView curveView, @NonNull CircleImageView imgAvatar,
      @NonNull ImageView imgCopy, @NonNull TextView tvModeName, @NonNull TextView tvShareCode,
      @NonNull TextView tvShareTitle, @NonNull TextView tvTitle, @NonNull TextView tvUserName,
      @NonNull TextView tvVehicleName) {
    this.rootView = rootView;
    this.curveView = curveView;
    this.imgAvatar = imgAvatar;
    this.imgCopy = imgCopy;
    this.tvModeName = tvModeName;
    this.tvShareCode = tvShareCode;
    this.tvShareTitle = tvShareTitle;
    this.tvTitle = tvTitle;
    this.tvUserName = tvUserName;
    this.tvVehicleName = tvVehicleName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGearOutputCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGearOutputCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent for layout params, but attached, if at all, only by addView
    // below; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_gear_output_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGearOutputCardBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so with nine required children a break leaves the first
    // missing one in lookup order. E.g. if imgCopy and tvTitle are both absent, the message names
    // imgCopy, since it is checked third and tvTitle seventh.
    int id;
    missingId: {
      id = R.id.curveView;
      AccMapCurveShareView curveView = ViewBindings.findChildViewById(rootView, id);
      if (curveView == null) {
        break missingId;
      }

      id = R.id.imgAvatar;
      CircleImageView imgAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgAvatar == null) {
        break missingId;
      }

      id = R.id.imgCopy;
      ImageView imgCopy = ViewBindings.findChildViewById(rootView, id);
      if (imgCopy == null) {
        break missingId;
      }

      id = R.id.tvModeName;
      TextView tvModeName = ViewBindings.findChildViewById(rootView, id);
      if (tvModeName == null) {
        break missingId;
      }

      id = R.id.tvShareCode;
      TextView tvShareCode = ViewBindings.findChildViewById(rootView, id);
      if (tvShareCode == null) {
        break missingId;
      }

      id = R.id.tvShareTitle;
      TextView tvShareTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvShareTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tvVehicleName;
      TextView tvVehicleName = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleName == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; the root must be a LinearLayout or the cast
      // throws ClassCastException.
      return new LayoutGearOutputCardBinding((LinearLayout) rootView, curveView, imgAvatar,
          imgCopy, tvModeName, tvShareCode, tvShareTitle, tvTitle, tvUserName, tvVehicleName);
    }
    // Resolves the failing id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
