/*
 * Binds HomeCommentReplyFragment's one XRecyclerView from the fragment's view and clears that
 * field on unbind. unbind works once per binding: it drops the target, so a second call throws
 * IllegalStateException.
 */
package cn.valsaro.valsaro.business.home.comment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.valsaro.R;

public class HomeCommentReplyFragment_ViewBinding<T extends HomeCommentReplyFragment> implements Unbinder {
    protected T target;

    @UiThread
    public HomeCommentReplyFragment_ViewBinding(T target, View source) {
        this.target = target;
        // Throws if rvComment is missing or is not an XRecyclerView.
        target.mRvComment = Utils.findRequiredViewAsType(source, R.id.rvComment, "field 'mRvComment'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mRvComment = null;
        this.target = null;
    }
}
