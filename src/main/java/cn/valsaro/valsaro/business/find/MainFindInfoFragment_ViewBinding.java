/*
 * Binds six views found by resource id in the fragment's layout to fields of the fragment, and
 * clears them again on unbind. The constructor fills the fields from the source view, and unbind
 * sets each one, and then the held target, to null.
 */
package cn.valsaro.valsaro.business.find;

import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.valsaro.valsaro.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MainFindInfoFragment_ViewBinding<T extends MainFindInfoFragment> implements Unbinder {
    /**
     * Held only between construction and unbind.
     */
    protected T target;

    @UiThread
    public MainFindInfoFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup passes the view id, a field description and the expected class, and stores
        // the result straight into the fragment field.
        target.mTvTitle = Utils.a(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mImgLeft = Utils.a(source, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        target.mRefreshLayout = Utils.a(source, R.id.srlContent, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mNestedScrollView = Utils.a(source, R.id.nestedScrollView, "field 'mNestedScrollView'", NestedScrollView.class);
        target.mLlFindMain = Utils.a(source, R.id.llFindMain, "field 'mLlFindMain'", LinearLayout.class);
        target.mBanner = Utils.a(source, R.id.banner, "field 'mBanner'", BGABanner.class);
    }

    @Override
    public void unbind() {
        // A local copy is used because this.target is cleared at the end of the method.
        T target = this.target;
        target.mTvTitle = null;
        target.mImgLeft = null;
        target.mRefreshLayout = null;
        target.mNestedScrollView = null;
        target.mLlFindMain = null;
        target.mBanner = null;
        // Call unbind only once: target is now null, so a second call would throw
        // NullPointerException.
        this.target = null;
    }
}
