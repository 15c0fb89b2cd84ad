/*
 * Binds AttentMeFragment's list and message views from source, and sets them back to null in
 * unbind.
 */
package cn.valsaro.valsaro.business.attent.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.valsaro.R;

public class AttentMeFragment_ViewBinding<T extends AttentMeFragment> implements Unbinder {
    protected T target;

    @UiThread
    public AttentMeFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Both lookups throw if the layout lacks the id or holds another type there.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
        target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'mTvMessage'", TextView.class);

    }

    @Override
    public void unbind() {
        target.mRecyclerView = null;
        target.mTvMessage = null;

        // Cleared last, since target is used to reach the fields; afterwards the binding holds
        // nothing.
        target = null;
    }
}
