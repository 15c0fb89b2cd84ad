/*
 * Wires the views of a nearby-search screen's layout into fields of a NearbyBaseActivity and
 * routes clicks back to it. The constructor looks up each view by id under the given root, casts
 * it to the declared widget type and stores it on the target. Three views (left image, right image
 * and the detail group) get a debounced click listener, and each forwards to the same
 * target.onClick. All lookups must succeed, or construction fails before the activity is usable.
 */
package cn.valsaro.valsaro.business.find.nearby;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

/**
 * T is bounded by NearbyBaseActivity so the constructor can assign that activity's view fields and
 * call its onClick directly.
 */
public class NearbyBaseActivity_ViewBinding<T extends NearbyBaseActivity> extends BaseActivity_ViewBinding<T> {
    /**
     * Hold the three views that were given click listeners, separate from the typed fields set on
     * the target.
     */
    private View viewImgLeft;
    private View viewImgRight;
    private View viewDetail;

    /**
     * Touches views and sets listeners, so it must run on the Android main thread.
     */
    @UiThread
    public NearbyBaseActivity_ViewBinding(final T target, View source) {
        // The base binding receives the target and only the root view's Context, not the root
        // itself.
        super(target, source.getContext());

        View view;
        // findRequiredView throws if the id is absent under source; the description string names
        // both the field and the onClick method so the error says which binding failed.
        view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        // castView throws if the found view is not an ImageView, so a layout change of widget type
        // breaks here.
        target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        viewImgLeft = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap reaches onClick
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgRight, "field 'mImgRight' and method 'onClick'");
        target.mImgRight = Utils.castView(view, R.id.imgRight, "field 'mImgRight'", ImageView.class);
        viewImgRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // findRequiredViewAsType does the find and the cast in one call, for views that need no
        // listener.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvNearby, "field 'mRecyclerView'", XRecyclerView.class);
        target.mRlMap = Utils.findRequiredViewAsType(source, R.id.rlMap, "field 'mRlMap'", RelativeLayout.class);
        target.mRlList = Utils.findRequiredViewAsType(source, R.id.rlList, "field 'mRlList'", RelativeLayout.class);
        target.mLlListPage = Utils.findRequiredViewAsType(source, R.id.llListPage, "field 'mLlListPage'", LinearLayout.class);
        target.mLlMapPage = Utils.findRequiredViewAsType(source, R.id.llMapPage, "field 'mLlMapPage'", LinearLayout.class);
        target.mTvListPre = Utils.findRequiredViewAsType(source, R.id.tvListPre, "field 'mTvListPre'", TextView.class);
        target.mImgMapPre = Utils.findRequiredViewAsType(source, R.id.imgMapPre, "field 'mImgMapPre'", ImageView.class);
        target.mTvCurrentPage = Utils.findRequiredViewAsType(source, R.id.tvCurrentPage, "field 'mTvCurrentPage'", TextView.class);
        target.mTvTotalPage = Utils.findRequiredViewAsType(source, R.id.tvTotalPage, "field 'mTvTotalPage'", TextView.class);
        target.mTvMapDis = Utils.findRequiredViewAsType(source, R.id.tvMapDis, "field 'mTvMapDis'", TextView.class);
        target.mTvListNext = Utils.findRequiredViewAsType(source, R.id.tvListNext, "field 'mTvListNext'", TextView.class);
        target.mImgMapNext = Utils.findRequiredViewAsType(source, R.id.imgMapNext, "field 'mImgMapNext'", ImageView.class);
        // This layout id differs from the field name: view_detail is bound to mGroupLayout.
        view = Utils.findRequiredView(source, R.id.view_detail, "field 'mGroupLayout' and method 'onClick'");
        target.mGroupLayout = Utils.castView(view, R.id.view_detail, "field 'mGroupLayout'", LinearLayout.class);
        viewDetail = view;
        // All three listeners pass the clicked view itself, so target.onClick must tell them apart
        // by the view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These views fill the detail group row with name, distance, upload time, avatar and
        // gender for the selected entry.
        target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'mTvUsername'", TextView.class);
        target.mTvDistance = Utils.findRequiredViewAsType(source, R.id.group_distance, "field 'mTvDistance'", TextView.class);
        target.mTvUploadTime = Utils.findRequiredViewAsType(source, R.id.group_time, "field 'mTvUploadTime'", TextView.class);
        target.mImgHead = Utils.findRequiredViewAsType(source, R.id.imgHead, "field 'mImgHead'", CircleImageView.class);
        target.mImgGender = Utils.findRequiredViewAsType(source, R.id.imgGender, "field 'mImgGender'", ImageView.class);
    }
}
