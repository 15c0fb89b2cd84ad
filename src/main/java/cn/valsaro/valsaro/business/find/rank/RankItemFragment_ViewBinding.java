/*
 * Binds the fragment's swipe-refresh container and list from its content view, and clears them
 * again on unbind.
 */
package cn.valsaro.valsaro.business.find.rank;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;

public class RankItemFragment_ViewBinding<T extends RankItemFragment> implements Unbinder {

    protected T target;

    @UiThread
    public RankItemFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.lvRank, "field 'mRecyclerView'", RecyclerView.class);
    }

    /**
     * Nulls the target's fields and drops the target; a second unbind throws NullPointerException
     * because target is then null.
     */
    @Override
    public void unbind() {
        T target = this.target;
        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
        this.target = null;
    }

}
