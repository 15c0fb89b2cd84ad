/*
 * Binding helper that fills a RankLayout's four label fields and two color fields from a source
 * view, and clears the label fields again on unbind. The constructor does all lookups; unbind may
 * run only once afterward.
 */
package cn.valsaro.valsaro.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;

public class RankLayout_ViewBinding<T extends cn.valsaro.valsaro.common.widget.RankLayout>
        implements Unbinder
{
    protected T target;

    @UiThread
    public RankLayout_ViewBinding(T target, View source)
    {
        this.target = target;

        // Each lookup throws if the id is missing or is not a TextView, naming the field in the
        // message.
        target.mTvRankBad = Utils.findRequiredViewAsType(source, R.id.tvRankBad, "field 'mTvRankBad'", TextView.class);
        target.mTvRankMiddle = Utils.findRequiredViewAsType(source, R.id.tvRankMiddle, "field 'mTvRankMiddle'", TextView.class);
        target.mTvRankWell = Utils.findRequiredViewAsType(source, R.id.tvRankWell, "field 'mTvRankWell'", TextView.class);
        target.mTvRankExcellent = Utils.findRequiredViewAsType(source, R.id.tvRankExcellent, "field 'mTvRankExcellent'", TextView.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        // Colors are resolved against the source's theme; unbind leaves them set.
        target.mColorNormal = Utils.getColor(res, theme, R.color.color_black_70);
        target.mColorSelect = Utils.getColor(res, theme, R.color.color_white);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        T target = this.target;
        // A second unbind fails here because target was nulled at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvRankBad = null;
        target.mTvRankMiddle = null;
        target.mTvRankWell = null;
        target.mTvRankExcellent = null;

        this.target = null;
    }
}
