/*
 * Binds the insurance activation form's views into the target activity's fields using ButterKnife.
 * It also routes clicks on five views to the activity's single onClick(View) handler. Every lookup
 * is required, so a layout missing any of these ids makes construction fail with a message naming
 * the field.
 */
package cn.valsaro.valsaro.business.device.activate;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class ActivateInsureActivity_ViewBinding<T extends ActivateInsureActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * One field is kept for each view that gets a click listener, including imgGender and
   * tvInsureNotice, which have no field on the target.
   */
  private View imgLeftView;

  private View tvGetCodeView;

  private View tvSubmitView;

  private View imgGenderView;

  private View tvInsureNoticeView;

  @UiThread
  public ActivateInsureActivity_ViewBinding(final T target, View source) {
    // The base binding receives the context of the inflated source view.
    super(target, source.getContext());

    View view;
    // A single lookup serves both the field assignment and the click listener, so each id is
    // searched only once.
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    imgLeftView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap does not trigger
    // the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Each clickable view passes itself to the same target.onClick, and the view passed is the
        // only thing that tells the five sources apart.
        target.onClick(v);
      }
    });
    // findRequiredViewAsType combines the lookup and the cast, and throws with the quoted field
    // name if the id is absent or the view has the wrong type.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mTvLegalDeclare = Utils.findRequiredViewAsType(source, R.id.tvLegalDeclare, "field 'mTvLegalDeclare'", TextView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'mTvUserName'", TextView.class);
    target.mEdtUsername = Utils.findRequiredViewAsType(source, R.id.edtUsername, "field 'mEdtUsername'", EditText.class);
    target.mEdtRealName = Utils.findRequiredViewAsType(source, R.id.edtRealName, "field 'mEdtRealName'", EditText.class);
    target.mEdtOnlyPhone = Utils.findRequiredViewAsType(source, R.id.edtOnlyPhone, "field 'mEdtOnlyPhone'", EditText.class);
    target.mEdtPhone = Utils.findRequiredViewAsType(source, R.id.edtPhone, "field 'mEdtPhone'", EditText.class);
    target.mEdtCode = Utils.findRequiredViewAsType(source, R.id.edtCode, "field 'mEdtCode'", EditText.class);
    // The get-code button follows the same pattern: it is assigned to a field and also wired for
    // clicks.
    view = Utils.findRequiredView(source, R.id.tvGetCode, "field 'mTvGetCode' and method 'onClick'");
    target.mTvGetCode = Utils.castView(view, R.id.tvGetCode, "field 'mTvGetCode'", TextView.class);
    tvGetCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEdtEmail = Utils.findRequiredViewAsType(source, R.id.edtEmail, "field 'mEdtEmail'", EditText.class);
    target.mEdtGender = Utils.findRequiredViewAsType(source, R.id.edtGender, "field 'mEdtGender'", EditText.class);
    target.mEdtID = Utils.findRequiredViewAsType(source, R.id.edtID, "field 'mEdtID'", EditText.class);
    // The three containers are bound as LinearLayouts, so changing their type in the layout breaks
    // the cast here.
    target.mLlOnlyPhone = Utils.findRequiredViewAsType(source, R.id.llOnlyPhone, "field 'mLlOnlyPhone'", LinearLayout.class);
    target.mLlPhone = Utils.findRequiredViewAsType(source, R.id.llPhone, "field 'mLlPhone'", LinearLayout.class);
    target.mLlEmail = Utils.findRequiredViewAsType(source, R.id.llEmail, "field 'mLlEmail'", LinearLayout.class);
    // The submit button is looked up with its listener attached, the same way as the back and
    // get-code views.
    view = Utils.findRequiredView(source, R.id.tvSubmit, "field 'mTvSubmit' and method 'onClick'");
    target.mTvSubmit = Utils.castView(view, R.id.tvSubmit, "field 'mTvSubmit'", TextView.class);
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The spinner, the acceptance checkbox and its container are bound as fields only and get no
    // click listener.
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spSpinner, "field 'mSpinner'", Spinner.class);
    target.mCbLegalAccept = Utils.findRequiredViewAsType(source, R.id.cbAccept, "field 'mCbLegalAccept'", CheckBox.class);
    target.mLlLegalDeclare = Utils.findRequiredViewAsType(source, R.id.llLegalDeclare, "field 'mLlLegalDeclare'", LinearLayout.class);
    // imgGender and tvInsureNotice are bound for clicks only and never assigned to a target field.
    view = Utils.findRequiredView(source, R.id.imgGender, "method 'onClick'");
    imgGenderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvInsureNotice, "method 'onClick'");
    tvInsureNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }
}
