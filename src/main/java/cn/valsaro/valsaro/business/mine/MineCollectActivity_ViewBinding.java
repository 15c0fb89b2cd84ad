/*
 * Binds the collect screen's views to fields of the target activity and sends clicks on the edit,
 * delete and back-icon views to its onClick. The constructor does all the work once, on the UI
 * thread. It first hands the target and the source's context to the superclass, then looks up each
 * view by id in source and assigns or wires it in turn. Each click goes through a debouncing
 * listener, and the three private fields keep the views that got listeners.
 */
package cn.valsaro.valsaro.business.mine;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MineCollectActivity_ViewBinding<T extends MineCollectActivity> extends BaseActivity_ViewBinding<T> {
  private View viewTvEdit;

  private View viewTvDelete;

  private View viewImgLeft;

  @UiThread
  public MineCollectActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    View view;
    // The description names both the field and the method, so a missing tvEdit fails with a
    // message pointing at both.
    view = Utils.findRequiredView(source, R.id.tvEdit, "field 'mTvEdit' and method 'onClick'");
    target.mTvEdit = Utils.castView(view, R.id.tvEdit, "field 'mTvEdit'", TextView.class);
    viewTvEdit = view;
    // All three listeners call the same target.onClick, so the target must tell the views apart by
    // v's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'mTvEmpty'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srlContent, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mLlBottom = Utils.findRequiredViewAsType(source, R.id.llBottom, "field 'mLlBottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvDelete, "field 'mTvDelete' and method 'onClick'");
    target.mTvDelete = Utils.castView(view, R.id.tvDelete, "field 'mTvDelete'", TextView.class);
    viewTvDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // imgLeft gets a listener but no field on the target.
    view = Utils.findRequiredView(source, R.id.imgLeft, "method 'onClick'");
    viewImgLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }
}
