/*
 * Binding helper that, on construction, looks up the required R.id.recyclerView view as an
 * XRecyclerView and stores it in the fragment's mRecyclerView; unbind clears that field and the
 * target reference.
 */
package cn.valsaro.valsaro.business.mine;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.valsaro.R;

public class MineVideoFragment_ViewBinding<T extends MineVideoFragment> implements Unbinder {
    protected T target;

    @UiThread
    public MineVideoFragment_ViewBinding(T target, View view) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        // Call once only, since a second call would read the already nulled target.
        T target = this.target;
        target.mRecyclerView = null;
        this.target = null;
    }

}
