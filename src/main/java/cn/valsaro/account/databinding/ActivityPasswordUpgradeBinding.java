/*
 * Binds the activity_password_upgrade layout, whose root is a ConstraintLayout, to ten typed
 * references: three LinearLayout rows, three TextViews inside them, two ImageViews, a title and a
 * button. The inflate methods create the view tree and pass its root to bind. bind resolves each
 * id once, in a fixed order, and either returns a fully populated instance or throws a
 * NullPointerException naming the missing view. No view is ever looked up again after
 * construction.
 */
package cn.valsaro.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.account.R;

public final class ActivityPasswordUpgradeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnGoSet;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView ivSecurity;

  @NonNull
  public final LinearLayout llDesc1;

  @NonNull
  public final LinearLayout llDesc2;

  @NonNull
  public final LinearLayout llDesc3;

  @NonNull
  public final TextView tvDesc1;

  @NonNull
  public final TextView tvDesc2;

  @NonNull
  public final TextView tvDesc3;

  @NonNull
  public final TextView tvTitle;

  private ActivityPasswordUpgradeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnGoSet, @NonNull ImageView imgBack, @NonNull ImageView ivSecurity,
      @NonNull LinearLayout llDesc1, @NonNull LinearLayout llDesc2, @NonNull LinearLayout llDesc3,
      @NonNull TextView tvDesc1, @NonNull TextView tvDesc2, @NonNull TextView tvDesc3,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnGoSet = btnGoSet;
    this.imgBack = imgBack;
    this.ivSecurity = ivSecurity;
    this.llDesc1 = llDesc1;
    this.llDesc2 = llDesc2;
    this.llDesc3 = llDesc3;
    this.tvDesc1 = tvDesc1;
    this.tvDesc2 = tvDesc2;
    this.tvDesc3 = tvDesc3;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPasswordUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false means the result is never added to a container. The
    // caller decides where getRoot ends up, for example by passing it to setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPasswordUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root. When attaching, the root
    // is added by hand below, and this requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_password_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPasswordUpgradeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order: btn_go_set first and tv_title last. Only the first missing
    // view is reported. If both imgBack and tv_title are absent, the exception names imgBack, and
    // tv_title is never looked up.
    missingId: {
      id = R.id.btn_go_set;
      TextView btnGoSet = ViewBindings.findChildViewById(rootView, id);
      if (btnGoSet == null) {
        break missingId;
      }

      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.iv_security;
      ImageView ivSecurity = ViewBindings.findChildViewById(rootView, id);
      if (ivSecurity == null) {
        break missingId;
      }

      id = R.id.ll_desc1;
      LinearLayout llDesc1 = ViewBindings.findChildViewById(rootView, id);
      if (llDesc1 == null) {
        break missingId;
      }

      id = R.id.ll_desc2;
      LinearLayout llDesc2 = ViewBindings.findChildViewById(rootView, id);
      if (llDesc2 == null) {
        break missingId;
      }

      id = R.id.ll_desc3;
      LinearLayout llDesc3 = ViewBindings.findChildViewById(rootView, id);
      if (llDesc3 == null) {
        break missingId;
      }

      id = R.id.tv_desc1;
      TextView tvDesc1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc1 == null) {
        break missingId;
      }

      id = R.id.tv_desc2;
      TextView tvDesc2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc2 == null) {
        break missingId;
      }

      id = R.id.tv_desc3;
      TextView tvDesc3 = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc3 == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Every local here has already passed its null check, so all fields of the new binding are
      // non-null, as their annotations state.
      return new ActivityPasswordUpgradeBinding((ConstraintLayout) rootView, btnGoSet, imgBack,
          ivSecurity, llDesc1, llDesc2, llDesc3, tvDesc1, tvDesc2, tvDesc3, tvTitle);
    }
    // Reached only through a break. id then holds the id that was not found, and its resource name
    // goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
