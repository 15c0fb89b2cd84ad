/*
 * Binds NFansSearchDetailActivity's title, main layout, result list and search box from the source
 * view into the activity, and sends taps on the delete icon and the cancel text to its onClick.
 * The click views are looked up as required views, wrapped in debouncing listeners that collapse
 * rapid repeat taps, and kept in this binding's fields.
 */
package cn.valsaro.valsaro.business.nfans;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class NFansSearchDetailActivity_ViewBinding<T extends NFansSearchDetailActivity> extends BaseActivity_ViewBinding<T> {
  private View imgDeleteView;
  private View cancelView;

  /**
   * All view fields are assigned before any listener is set, so the activity's fields are filled
   * by the time a click can reach onClick.
   */
  @UiThread
  public NFansSearchDetailActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());

    target.mTvItemTitle = Utils.a(source, R.id.tvItemTitle, "field 'mTvItemTitle'", TextView.class);
    target.mLlMain = Utils.a(source, R.id.llMain, "field 'mLlMain'", LinearLayout.class);
    target.mRecyclerView = Utils.a(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.mEtSearch = Utils.a(source, R.id.etSearch, "field 'mEtSearch'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.imgDeleteText, "field 'mImgDeleteText' and method 'onClick'");
    target.mImgDeleteText = Utils.b(view, R.id.imgDeleteText, "field 'mImgDeleteText'", ImageView.class);
    imgDeleteView = view;
    imgDeleteView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        ((T) target).onClick(p0);
      }
    });
    // Unlike imgDeleteText, tvCancel has no activity field; cancelView holds the only reference to
    // it here.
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
