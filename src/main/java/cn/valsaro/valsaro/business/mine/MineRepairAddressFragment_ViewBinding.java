/*
 * Binds the fragment's mRecyclerView field from the layout, throwing if the id is missing or the
 * view has another type. unbind nulls that field and then drops the target reference.
 */
package cn.valsaro.valsaro.business.mine;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;

public class MineRepairAddressFragment_ViewBinding<T extends MineRepairAddressFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MineRepairAddressFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    this.target = null;
  }
}
