/*
 * Binds NFansSearchActivity's search box, delete icon, main layout and scroll view from the source
 * view into the activity's fields, and routes taps on the delete icon and the cancel text to the
 * activity's single onClick. Both click views get debouncing listeners and are also kept in this
 * binding's own fields.
 */
package cn.valsaro.valsaro.business.nfans;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class NFansSearchActivity_ViewBinding<T extends NFansSearchActivity> extends BaseActivity_ViewBinding<T> {
  private View imgDeleteView;
  private View cancelView;

  @UiThread
  public NFansSearchActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());

    target.mEtSearch = Utils.a(source, R.id.etSearch, "field 'mEtSearch'", EditText.class);
    View view;
    // findRequiredView fails with this description when imgDeleteText is missing from the layout;
    // the same view serves as the field and the click source.
    view = Utils.findRequiredView(source, R.id.imgDeleteText, "field 'mImgDeleteText' and method 'onClick'");
    target.mImgDeleteText = Utils.b(view, R.id.imgDeleteText, "field 'mImgDeleteText'", ImageView.class);
    imgDeleteView = view;
    imgDeleteView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        ((T) target).onClick(p0);
      }
    });
    target.mLlMain = Utils.a(source, R.id.llMain, "field 'mLlMain'", LinearLayout.class);
    target.mScrollView = Utils.a(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    // tvCancel is bound only for its click and has no field on the activity.
    view = Utils.findRequiredView(source, R.id.tvCancel, "method 'onClick'");
    cancelView = view;
    cancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        ((T) target).onClick(p0);
      }
    });
  }
}
