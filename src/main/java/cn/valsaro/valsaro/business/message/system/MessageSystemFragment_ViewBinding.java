/*
 * Assigns MessageSystemFragment's mRecyclerView from the R.id.XRecyclerView view when constructed,
 * and sets it back to null on unbind. A second unbind throws IllegalStateException.
 */
package cn.valsaro.valsaro.business.message.system;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.valsaro.R;

public class MessageSystemFragment_ViewBinding<T extends MessageSystemFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MessageSystemFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or is not an XRecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.XRecyclerView, "field 'mRecyclerView'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    this.target = null;
  }
}
