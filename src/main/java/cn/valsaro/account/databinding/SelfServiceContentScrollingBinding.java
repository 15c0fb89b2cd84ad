/*
 * Holds typed references to the views of the self_service_content_scrolling layout, so callers can
 * reach them without looking them up by id. Both inflate overloads inflate that layout and pass
 * its root to bind, which finds each required child by id in a fixed order and builds the
 * instance, or throws naming the first id it could not find. The root must be a ConstraintLayout
 * because bind casts it, and getRoot returns that same view. All fields are final and set once in
 * the private constructor, so one instance always reflects one view tree.
 */
package cn.valsaro.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.account.R;
import cn.valsaro.commonres.widget.AgreeProtocolLayout;
import cn.valsaro.commonres.widget.input.AccountInputLayout;
import cn.valsaro.commonres.widget.input.VerificationCodeInputLayout;

/**
 * Every public field is non-null after construction, because bind only reaches the constructor
 * once all fourteen child lookups have succeeded.
 */
public final class SelfServiceContentScrollingBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns the exact view that was passed to
   * bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AgreeProtocolLayout agreeProtocolLayout;

  @NonNull
  public final ConstraintLayout bottomActionContainer;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final TextView changePhoneDesc;

  @NonNull
  public final TextView changePhoneDesc2;

  @NonNull
  public final AccountInputLayout currentPhoneInputLayout;

  @NonNull
  public final AccountInputLayout idNumberInputLayout;

  @NonNull
  public final LinearLayout llChangePhoneTip;

  @NonNull
  public final AccountInputLayout nameInputLayout;

  @NonNull
  public final NestedScrollView nsvContent;

  @NonNull
  public final AccountInputLayout oldPhoneInputLayout;

  @NonNull
  public final TextView tvNotReceiveCode;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final VerificationCodeInputLayout verifyCodeInputLayout;

  /**
   * Private, so bind is the only caller and every instance has already passed the missing-view
   * checks.
   */
  private SelfServiceContentScrollingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AgreeProtocolLayout agreeProtocolLayout,
      @NonNull ConstraintLayout bottomActionContainer, @NonNull TextView btnSubmit,
      @NonNull TextView changePhoneDesc, @NonNull TextView changePhoneDesc2,
      @NonNull AccountInputLayout currentPhoneInputLayout,
      @NonNull AccountInputLayout idNumberInputLayout, @NonNull LinearLayout llChangePhoneTip,
      @NonNull AccountInputLayout nameInputLayout, @NonNull NestedScrollView nsvContent,
      @NonNull AccountInputLayout oldPhoneInputLayout, @NonNull TextView tvNotReceiveCode,
      @NonNull TextView tvTitle, @NonNull VerificationCodeInputLayout verifyCodeInputLayout) {
    this.rootView = rootView;
    this.agreeProtocolLayout = agreeProtocolLayout;
    this.bottomActionContainer = bottomActionContainer;
    this.btnSubmit = btnSubmit;
    this.changePhoneDesc = changePhoneDesc;
    this.changePhoneDesc2 = changePhoneDesc2;
    this.currentPhoneInputLayout = currentPhoneInputLayout;
    this.idNumberInputLayout = idNumberInputLayout;
    this.llChangePhoneTip = llChangePhoneTip;
    this.nameInputLayout = nameInputLayout;
    this.nsvContent = nsvContent;
    this.oldPhoneInputLayout = oldPhoneInputLayout;
    this.tvNotReceiveCode = tvNotReceiveCode;
    this.tvTitle = tvTitle;
    this.verifyCodeInputLayout = verifyCodeInputLayout;
  }

  /**
   * Narrows the return type of ViewBinding.getRoot from View to ConstraintLayout, which is valid
   * because bind casts the root before constructing.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the inflated root gets no layout params from a parent and
   * is left detached for the caller to place.
   */
  @NonNull
  public static SelfServiceContentScrollingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelfServiceContentScrollingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here so the inflater returns the layout's own root rather than the
    // parent; if it returned the parent, bind would search the wrong tree.
    View root = inflater.inflate(R.layout.self_service_content_scrolling, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * ViewBindings.findChildViewById searches the descendants of rootView for each id. The checks
   * run in field order, so if both agree_protocol_layout and btn_submit are absent, the error
   * names agree_protocol_layout.
   */
  @NonNull
  public static SelfServiceContentScrollingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is reassigned before every lookup, so after a break it holds exactly the id whose view
    // was not found.
    missingId: {
      id = R.id.agree_protocol_layout;
      AgreeProtocolLayout agreeProtocolLayout = ViewBindings.findChildViewById(rootView, id);
      if (agreeProtocolLayout == null) {
        break missingId;
      }

      id = R.id.bottom_action_container;
      ConstraintLayout bottomActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionContainer == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.change_phone_desc;
      TextView changePhoneDesc = ViewBindings.findChildViewById(rootView, id);
      if (changePhoneDesc == null) {
        break missingId;
      }

      id = R.id.change_phone_desc2;
      TextView changePhoneDesc2 = ViewBindings.findChildViewById(rootView, id);
      if (changePhoneDesc2 == null) {
        break missingId;
      }

      id = R.id.current_phone_input_layout;
      AccountInputLayout currentPhoneInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (currentPhoneInputLayout == null) {
        break missingId;
      }

      id = R.id.id_number_input_layout;
      AccountInputLayout idNumberInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (idNumberInputLayout == null) {
        break missingId;
      }

      id = R.id.ll_change_phone_tip;
      LinearLayout llChangePhoneTip = ViewBindings.findChildViewById(rootView, id);
      if (llChangePhoneTip == null) {
        break missingId;
      }

      id = R.id.name_input_layout;
      AccountInputLayout nameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameInputLayout == null) {
        break missingId;
      }

      id = R.id.nsv_content;
      NestedScrollView nsvContent = ViewBindings.findChildViewById(rootView, id);
      if (nsvContent == null) {
        break missingId;
      }

      id = R.id.old_phone_input_layout;
      AccountInputLayout oldPhoneInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (oldPhoneInputLayout == null) {
        break missingId;
      }

      id = R.id.tv_not_receive_code;
      TextView tvNotReceiveCode = ViewBindings.findChildViewById(rootView, id);
      if (tvNotReceiveCode == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.verify_code_input_layout;
      VerificationCodeInputLayout verifyCodeInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeInputLayout == null) {
        break missingId;
      }

      // This cast succeeds only if the bound root is a ConstraintLayout; any other root type
      // throws ClassCastException, but only after all fourteen lookups have passed.
      return new SelfServiceContentScrollingBinding((ConstraintLayout) rootView,
          agreeProtocolLayout, bottomActionContainer, btnSubmit, changePhoneDesc, changePhoneDesc2,
          currentPhoneInputLayout, idNumberInputLayout, llChangePhoneTip, nameInputLayout,
          nsvContent, oldPhoneInputLayout, tvNotReceiveCode, tvTitle, verifyCodeInputLayout);
    }
    // Converts the numeric id into its full resource name, in package:type/entry form, so the
    // message is readable; control reaches here only through a break.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so a caller can never hold a binding with a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
