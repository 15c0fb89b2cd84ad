/*
 * Binds the activity_user_agreement layout, a ConstraintLayout with four TextViews and a
 * ScrollView, to final typed fields. inflate builds the tree and calls bind, which checks the five
 * children in order and constructs the holder only when all are present. Otherwise a
 * NullPointerException names the first missing id. Callers read the views through the public
 * fields and the root through getRoot().
 */
package cn.valsaro.valsaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.valsaro.R;

public final class ActivityUserAgreementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView agree;

  @NonNull
  public final TextView agreementContent;

  @NonNull
  public final TextView agreementTips;

  @NonNull
  public final TextView disagree;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Private; bind is the only caller, so every field is non-null once an instance exists.
   */
  private ActivityUserAgreementBinding(@NonNull ConstraintLayout rootView, @NonNull TextView agree,
      @NonNull TextView agreementContent, @NonNull TextView agreementTips,
      @NonNull TextView disagree, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.agree = agree;
    this.agreementContent = agreementContent;
    this.agreementTips = agreementTips;
    this.disagree = disagree;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching afterwards keeps the return value as the inflated root rather
    // than parent, which bind needs for its cast. attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_user_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserAgreementBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be reported by name.
    int id;
    // Because id is reassigned before each lookup, a failure at any step leaves the matching id
    // for the message. For example, if agree exists but agreementContent does not, the error names
    // agreementContent.
    missingId: {
      id = R.id.agree;
      TextView agree = ViewBindings.findChildViewById(rootView, id);
      if (agree == null) {
        break missingId;
      }

      id = R.id.agreementContent;
      TextView agreementContent = ViewBindings.findChildViewById(rootView, id);
      if (agreementContent == null) {
        break missingId;
      }

      id = R.id.agreementTips;
      TextView agreementTips = ViewBindings.findChildViewById(rootView, id);
      if (agreementTips == null) {
        break missingId;
      }

      id = R.id.disagree;
      TextView disagree = ViewBindings.findChildViewById(rootView, id);
      if (disagree == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      return new ActivityUserAgreementBinding((ConstraintLayout) rootView, agree, agreementContent,
          agreementTips, disagree, scrollView);
    }
    // Resolves the failed id to its resource name before throwing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
