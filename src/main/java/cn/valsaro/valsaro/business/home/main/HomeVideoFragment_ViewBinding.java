/*
 * Attaches the layout's recyclerView to HomeVideoFragment.mRecyclerView and detaches it again on
 * unbind; the lookup fails if the source layout has no view with that id.
 */
package cn.valsaro.valsaro.business.home.main;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.valsaro.R;

public class HomeVideoFragment_ViewBinding<T extends HomeVideoFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HomeVideoFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    // Clearing target marks the binding as used, so calling unbind twice throws
    // IllegalStateException.
    this.target = null;
  }
}
