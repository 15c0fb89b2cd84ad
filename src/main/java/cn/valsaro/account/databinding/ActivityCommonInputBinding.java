/*
 * Gives typed access to the thirteen views of the activity_common_input layout: an
 * AccountInputLayout, a PasswordInputLayout, a warning row made of a LinearLayout, an ImageView
 * and a TextView, and several other TextViews under a LinearLayout root. inflate builds the tree,
 * attaches it to the parent only on request, and passes the root to bind. bind looks up every view
 * by id in field order and builds one holder whose fields cannot be reassigned. If any lookup
 * fails, a NullPointerException naming that resource is thrown instead, so a binding is never
 * returned with a null field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.account.R;
import cn.valsaro.commonres.widget.input.AccountInputLayout;
import cn.valsaro.commonres.widget.input.PasswordInputLayout;

public final class ActivityCommonInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AccountInputLayout accountInputLayout;

  @NonNull
  public final TextView button;

  @NonNull
  public final ImageView ivWarn;

  @NonNull
  public final LinearLayout llWarn;

  @NonNull
  public final PasswordInputLayout passportInputLayout;

  @NonNull
  public final TextView tips;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvRebindHelp;

  @NonNull
  public final TextView tvSwitchAccount;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTips2;

  @NonNull
  public final TextView tvVerifyMode;

  @NonNull
  public final TextView tvWarn;

  /**
   * Only bind calls this, and only after all thirteen lookups have succeeded; the order of the
   * arguments must match the field list, because several of them share the TextView type and the
   * compiler cannot catch a swap.
   */
  private ActivityCommonInputBinding(@NonNull LinearLayout rootView,
      @NonNull AccountInputLayout accountInputLayout, @NonNull TextView button,
      @NonNull ImageView ivWarn, @NonNull LinearLayout llWarn,
      @NonNull PasswordInputLayout passportInputLayout, @NonNull TextView tips,
      @NonNull TextView title, @NonNull TextView tvRebindHelp, @NonNull TextView tvSwitchAccount,
      @NonNull TextView tvTips, @NonNull TextView tvTips2, @NonNull TextView tvVerifyMode,
      @NonNull TextView tvWarn) {
    this.rootView = rootView;
    this.accountInputLayout = accountInputLayout;
    this.button = button;
    this.ivWarn = ivWarn;
    this.llWarn = llWarn;
    this.passportInputLayout = passportInputLayout;
    this.tips = tips;
    this.title = title;
    this.tvRebindHelp = tvRebindHelp;
    this.tvSwitchAccount = tvSwitchAccount;
    this.tvTips = tvTips;
    this.tvTips2 = tvTips2;
    this.tvVerifyMode = tvVerifyMode;
    this.tvWarn = tvWarn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommonInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommonInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without being attached, so parent contributes only layout params; it is
    // added to parent below when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_common_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end in bind, so the required-view checks apply whether the tree was
    // inflated here or elsewhere.
    return bind(root);
  }

  @NonNull
  public static ActivityCommonInputBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the missing view can be named in the exception.
    int id;
    // All thirteen views are required: if the layout lacks any one of them, no binding is
    // returned, even if the caller never uses that view.
    missingId: {
      id = R.id.account_input_layout;
      AccountInputLayout accountInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountInputLayout == null) {
        break missingId;
      }

      id = R.id.button;
      TextView button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.iv_warn;
      ImageView ivWarn = ViewBindings.findChildViewById(rootView, id);
      if (ivWarn == null) {
        break missingId;
      }

      id = R.id.ll_warn;
      // ivWarn and tvWarn are searched for from the root, not from llWarn, so each only needs to
      // be somewhere below the root, not inside this row.
      LinearLayout llWarn = ViewBindings.findChildViewById(rootView, id);
      if (llWarn == null) {
        break missingId;
      }

      id = R.id.passport_input_layout;
      // The assignment types the result, so a view with this id that is not a PasswordInputLayout
      // throws ClassCastException here instead of taking the missing-view path.
      PasswordInputLayout passportInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (passportInputLayout == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_rebind_help;
      TextView tvRebindHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvRebindHelp == null) {
        break missingId;
      }

      id = R.id.tv_switch_account;
      TextView tvSwitchAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchAccount == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_tips2;
      // tv_tips and tv_tips2 are separate resource ids; each must be present, and neither can
      // stand in for the other.
      TextView tvTips2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTips2 == null) {
        break missingId;
      }

      id = R.id.tv_verify_mode;
      TextView tvVerifyMode = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifyMode == null) {
        break missingId;
      }

      id = R.id.tv_warn;
      TextView tvWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvWarn == null) {
        break missingId;
      }

      // The root must be a LinearLayout; a different root type throws ClassCastException after all
      // the child lookups have already passed.
      return new ActivityCommonInputBinding((LinearLayout) rootView, accountInputLayout, button,
          ivWarn, llWarn, passportInputLayout, tips, title, tvRebindHelp, tvSwitchAccount, tvTips,
          tvTips2, tvVerifyMode, tvWarn);
    }
    // Example: if tv_tips2 is missing and every earlier view is present, the message names
    // id/tv_tips2, and tv_verify_mode and tv_warn are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
