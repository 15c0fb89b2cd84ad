/*
 * Fills four fields of a SearchView target, three CircleViews and one ImageView, with what Utils.a
 * returns for the source view and each resource id, at construction time. unbind sets those fields
 * to null and drops the target reference, so it is meant to be called once, when the target's
 * views are released.
 */
package cn.valsaro.valsaro.common.widget.misearchview;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;

public class SearchView_ViewBinding<T extends SearchView> implements Unbinder {

    protected T target;

    @UiThread
    public SearchView_ViewBinding(T target, View source) {
        this.target = target;

        target.mCView1 = Utils.a(source, R.id.cView1, "field 'mCView1'", CircleView.class);
        target.mCView2 = Utils.a(source, R.id.cView2, "field 'mCView2'", CircleView.class);
        target.mCView3 = Utils.a(source, R.id.cView3, "field 'mCView3'", CircleView.class);
        target.mImgSearching = Utils.a(source, R.id.imgSearching, "field 'mImgSearching'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local before this.target is cleared, so the fields can still be nulled
        // through it.
        T target = this.target;
        target.mCView1 = null;
        target.mCView2 = null;
        target.mCView3 = null;
        target.mImgSearching = null;
        this.target = null;
    }
}
