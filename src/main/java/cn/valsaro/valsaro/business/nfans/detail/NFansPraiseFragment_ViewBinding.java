/*
 * Connects the praise fragment's mRvComment field to the rvComment view found in the source view.
 * unbind clears that field and throws if it is called again after the bindings are gone.
 */
package cn.valsaro.valsaro.business.nfans.detail;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.valsaro.R;

public class NFansPraiseFragment_ViewBinding<T extends NFansPraiseFragment> implements Unbinder {
    protected T target;

    @UiThread
    public NFansPraiseFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mRvComment = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rvComment, "field 'mRvComment'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The second call finds target already null, because the first unbind cleared it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvComment = null;
    }
}
