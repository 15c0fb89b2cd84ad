/*
 * Binds the views of a handle-calibration screen's layout to fields of the target activity and
 * routes clicks on four views to the activity's single onClick(View), which tells them apart by
 * the clicked view. The constructor does all the work in one pass on the UI thread, after the base
 * binding has run with the source's context. A required view that is missing stops construction
 * with an error naming the field or method it was meant for.
 */
package cn.valsaro.valsaro.business.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class SettingHandleCalibrateActivity_ViewBinding<T extends SettingHandleCalibrateActivity> extends BaseActivity_ViewBinding<T> {
  private View viewImgLeft;

  private View viewBtnComplete;

  private View viewBtnNeg;

  private View viewBtnPos;

  @UiThread
  public SettingHandleCalibrateActivity_ViewBinding(final T target, View source) {
    // The base binding receives the context of the source view, so this works whether source is
    // the activity's decor view or some other root.
    super(target, source.getContext());

    View view;
    // findRequiredView throws if the id is absent; the text is only used to build that error
    // message.
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    viewImgLeft = view;
    // Debouncing drops a second click that arrives before the first has been handled, so a double
    // tap yields one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    target.mTvCalibrateTip = Utils.findRequiredViewAsType(source, R.id.tvCalibrateTip, "field 'mTvCalibrateTip'", TextView.class);
    target.mLlBtnPanel = Utils.findRequiredViewAsType(source, R.id.llBtnPanel, "field 'mLlBtnPanel'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnComplete, "field 'mBtnComplete' and method 'onClick'");
    target.mBtnComplete = Utils.castView(view, R.id.btnComplete, "field 'mBtnComplete'", TextView.class);
    viewBtnComplete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // btnNeg and btnPos have no field on the target; the view is looked up only to attach the
    // click listener, and the reference is kept here.
    view = Utils.findRequiredView(source, R.id.btnNeg, "method 'onClick'");
    viewBtnNeg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPos, "method 'onClick'");
    viewBtnPos = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }
}
