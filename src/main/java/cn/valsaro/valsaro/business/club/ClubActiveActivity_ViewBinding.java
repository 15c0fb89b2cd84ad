/*
 * Binds the ClubActiveActivity views by id from the given source view, and routes clicks on the
 * back image and on the area and status filter headers to the activity's onClick. Every lookup is
 * required, so a missing or wrongly typed view fails here with a message naming the field or
 * method, instead of leaving a null field. Clicks pass through a debouncing listener, which
 * suppresses repeat taps fired in quick succession.
 */
package cn.valsaro.valsaro.business.club;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class ClubActiveActivity_ViewBinding<T extends ClubActiveActivity> extends BaseActivity_ViewBinding<T> {
    /**
     * References to the three clickable views, kept after binding alongside the target's own
     * fields.
     */
    private View imgLeftView;
    private View areaView;
    private View statusView;
    @UiThread
    public ClubActiveActivity_ViewBinding(final T target, View source) {
        super(target, source.getContext());
        View view;
        // The image at imgLeft is both stored in a field and given a click listener, so the error
        // message describes both uses.
        view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        imgLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mRlSelect = Utils.findRequiredViewAsType(source, R.id.rlSelect, "field 'mRlSelect'", RelativeLayout.class);
        target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'mTvStatus'", TextView.class);
        target.mImgStatus = Utils.findRequiredViewAsType(source, R.id.imgStatus, "field 'mImgStatus'", ImageView.class);
        target.mTvArea = Utils.findRequiredViewAsType(source, R.id.tvArea, "field 'mTvArea'", TextView.class);
        target.mImgArea = Utils.findRequiredViewAsType(source, R.id.imgArea, "field 'mImgArea'", ImageView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
        // The area and status rows are not stored on the target; they are only wired to onClick,
        // which tells them apart by their ids.
        view = Utils.findRequiredView(source, R.id.llArea, "method 'onClick'");
        areaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llStatus, "method 'onClick'");
        statusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }
}
