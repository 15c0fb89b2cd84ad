/*
 * Binds the activity_device_password layout: a ConstraintLayout root with a
 * VerificationCodeEditTextEnhance input, an ImageView, a TextView and an NbTextView. inflate hands
 * the new tree to bind, which fetches the four views by ID and wraps them together with the root.
 * If any view cannot be found, bind throws a NullPointerException naming the first ID that failed.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.NbTextView;
import cn.valsaro.commonres.widget.input.VerificationCodeEditTextEnhance;
import cn.valsaro.device.R;

public final class ActivityDevicePasswordBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final VerificationCodeEditTextEnhance etPwd;

  public final ImageView ivInputImg;

  /**
   * Filled from the resource ID tv_forget_pwd, so the field name differs from the ID, and an error
   * for this view names tv_forget_pwd.
   */
  public final TextView tvForgetPwd;

  public final NbTextView tvSubTitle;

  private ActivityDevicePasswordBinding(ConstraintLayout rootView,
      VerificationCodeEditTextEnhance etPwd, ImageView ivInputImg, TextView tvForgetPwd,
      NbTextView tvSubTitle) {
    this.rootView = rootView;
    this.etPwd = etPwd;
    this.ivInputImg = ivInputImg;
    this.tvForgetPwd = tvForgetPwd;
    this.tvSubTitle = tvSubTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityDevicePasswordBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToParent false keeps the returned view as the layout root that bind
   * expects; attaching is done separately and needs a non-null parent.
   */
  public static ActivityDevicePasswordBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_device_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityDevicePasswordBinding bind(View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.etPwd;
      VerificationCodeEditTextEnhance etPwd = ViewBindings.findChildViewById(rootView, id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.ivInputImg;
      ImageView ivInputImg = ViewBindings.findChildViewById(rootView, id);
      if (ivInputImg == null) {
        break missingId;
      }

      id = R.id.tv_forget_pwd;
      TextView tvForgetPwd = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPwd == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      NbTextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      // Reached only after all four views exist; the cast requires a ConstraintLayout root.
      return new ActivityDevicePasswordBinding((ConstraintLayout) rootView, etPwd, ivInputImg,
          tvForgetPwd, tvSubTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
