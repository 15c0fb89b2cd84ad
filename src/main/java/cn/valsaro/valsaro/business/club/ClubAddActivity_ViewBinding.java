/*
 * Binds the club-application form's views into a ClubAddActivity. The title, text inputs and
 * spinner are fetched by id and stored on the target. Six views, including the district input,
 * forward their clicks to the target's single onClick. All lookups run in the constructor on the
 * UI thread, after the base binding receives the target and the source's context. A missing or
 * mistyped view stops binding with an error that names the field.
 */
package cn.valsaro.valsaro.business.club;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

/**
 * T is bounded by ClubAddActivity so its form fields and onClick can be reached without casting.
 */
public class ClubAddActivity_ViewBinding<T extends ClubAddActivity> extends BaseActivity_ViewBinding<T> {
  private View imgLeftView;

  private View edtDistrictView;

  private View tvSubmitView;

  private View tvPolicyView;

  private View imgTypeView;

  private View imgDistrictSelectView;

  @UiThread
  public ClubAddActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());

    View view;
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    imgLeftView = view;
    // Debouncing keeps a burst of taps from calling onClick more than once before the next one is
    // allowed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mEdtRealName = Utils.findRequiredViewAsType(source, R.id.edtRealName, "field 'mEdtRealName'", EditText.class);
    target.mEdtPhone = Utils.findRequiredViewAsType(source, R.id.edtPhone, "field 'mEdtPhone'", EditText.class);
    // The spinner's id is spSpinner while the field is mSpinner. The id string, not the field
    // name, must match the layout.
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spSpinner, "field 'mSpinner'", Spinner.class);
    target.mEdtSn = Utils.findRequiredViewAsType(source, R.id.edtSn, "field 'mEdtSn'", EditText.class);
    // edtDistrict is both stored as an EditText and given a click listener, so taps on the input
    // reach onClick, just as taps on the district-select image do.
    view = Utils.findRequiredView(source, R.id.edtDistrict, "field 'mEdtDistrict' and method 'onClick'");
    target.mEdtDistrict = Utils.castView(view, R.id.edtDistrict, "field 'mEdtDistrict'", EditText.class);
    edtDistrictView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.mEdtID = Utils.findRequiredViewAsType(source, R.id.edtID, "field 'mEdtID'", EditText.class);
    // The submit, policy, type and district-select views get no field on the target. onClick must
    // tell them apart from the other click targets by the view passed in.
    view = Utils.findRequiredView(source, R.id.tvSubmit, "method 'onClick'");
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPolicy, "method 'onClick'");
    tvPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgType, "method 'onClick'");
    imgTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgDistrictSelect, "method 'onClick'");
    imgDistrictSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }
}
