/*
 * Binds the fragment's mRecyclerView from the layout; Utils.findRequiredViewAsType throws when the
 * id is missing or the view has another type. unbind clears the field and then the target.
 */
package cn.valsaro.valsaro.business.mine;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.valsaro.R;

public class MineMomentFragment_ViewBinding<T extends MineMomentFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MineMomentFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    this.target = null;
  }
}
