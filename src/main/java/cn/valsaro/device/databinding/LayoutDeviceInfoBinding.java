/*
 * Binds a single info row whose ConstraintLayout root holds a container, copy and icon images and
 * title and value text. inflate creates the tree and bind resolves the five children in order,
 * returning a full binding or throwing for the first missing id. The container's XML id is
 * cl_info_container while its field is clInfoContainer, so the id that appears in error messages
 * and in the layout is spelled differently from the Java name.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutDeviceInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up through R.id.cl_info_container; renaming the field does not change the id bind
   * searches for.
   */
  @NonNull
  public final ConstraintLayout clInfoContainer;

  @NonNull
  public final ImageView ivCopy;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvInfoTitle;

  @NonNull
  public final TextView tvInfoValue;

  /**
   * Private; bind is the only caller and passes views already checked for null.
   */
  private LayoutDeviceInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clInfoContainer, @NonNull ImageView ivCopy,
      @NonNull ImageView ivIcon, @NonNull TextView tvInfoTitle, @NonNull TextView tvInfoValue) {
    this.rootView = rootView;
    this.clInfoContainer = clInfoContainer;
    this.ivCopy = ivCopy;
    this.ivIcon = ivIcon;
    this.tvInfoTitle = tvInfoTitle;
    this.tvInfoValue = tvInfoValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout root stored by the constructor.
    return rootView;
  }

  @NonNull
  public static LayoutDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument inflate with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws at addView; false returns the root unattached.
    View root = inflater.inflate(R.layout.layout_device_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup exits this block with id naming the view that was absent.
    missingId: {
      // The XML id uses underscores, so a missing container is reported as id/cl_info_container,
      // not as the field name.
      id = R.id.cl_info_container;
      ConstraintLayout clInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (clInfoContainer == null) {
        break missingId;
      }

      id = R.id.ivCopy;
      ImageView ivCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivCopy == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvInfoTitle;
      TextView tvInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoTitle == null) {
        break missingId;
      }

      id = R.id.tvInfoValue;
      TextView tvInfoValue = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoValue == null) {
        break missingId;
      }

      // All five children were found; the root must be a ConstraintLayout for this cast.
      return new LayoutDeviceInfoBinding((ConstraintLayout) rootView, clInfoContainer, ivCopy,
          ivIcon, tvInfoTitle, tvInfoValue);
    }
    // getResourceName yields the package:id/name string for the id that failed, which is then
    // appended to the fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
