/*
 * Binds the RecyclerView and the SmartRefreshLayout of NFansBaseFragment by id from a source view
 * using Butterknife's Utils. unbind clears both fields.
 */
package cn.valsaro.valsaro.business.nfans.main;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class NFansBaseFragment_ViewBinding<T extends NFansBaseFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NFansBaseFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSrlContent = Utils.findRequiredViewAsType(source, R.id.srlContent, "field 'mSrlContent'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind nulls target at its end, so calling it a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mSrlContent = null;

    this.target = null;
  }
}
