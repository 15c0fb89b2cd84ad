/*
 * Binds the Google-map nearby screen's views to its activity. After the parent binding runs, it
 * looks up the zoom control into a field of the target. It then wires ten clickable views so that
 * each click goes to the target's single onClick, which tells them apart by the view it receives.
 * Each wired view is also kept in a private field of this binding.
 */
package cn.valsaro.valsaro.business.find.nearby;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.find.nearby.google.ZoomControlsView;

public class NearbyGoogleActivity_ViewBinding<T extends NearbyGoogleActivity> extends NearbyBaseActivity_ViewBinding<T> {
    @UiThread
    public NearbyGoogleActivity_ViewBinding(final T target, View source) {
        // Runs the parent binding before any of this class's own lookups.
        super(target, source);

        // findRequiredViewAsType throws if R.id.zcv_zoom is missing or is not a ZoomControlsView,
        // and the quoted text names the field in that error.
        target.mZoomControl = Utils.findRequiredViewAsType(source, R.id.zcv_zoom, "field 'mZoomControl'", ZoomControlsView.class);
        // One local is reused for every lookup, so each view is copied to its own field before the
        // next lookup overwrites the local.
        View view;
        // findRequiredView throws when the id is absent, and the quoted text names the onClick
        // binding in that error.
        view = Utils.findRequiredView(source, R.id.imgLeft, "method 'onClick'");
        imgLeft = view;
        // A DebouncingOnClickListener drops a click that arrives while an earlier one is still
        // being handled, so a quick double tap does not call onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is forwarded unchanged, so onClick can branch on its id.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvTitle, "method 'onClick'");
        tvTitle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgTitleDown, "method 'onClick'");
        imgTitleDown = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgRight, "method 'onClick'");
        imgRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvListPre, "method 'onClick'");
        tvListPre = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvListNext, "method 'onClick'");
        tvListNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgMyLocation, "method 'onClick'");
        imgMyLocation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgMapPre, "method 'onClick'");
        imgMapPre = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgMapNext, "method 'onClick'");
        imgMapNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_detail, "method 'onClick'");
        viewDetail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Holds one field per view given a listener in the constructor, matching the ids looked up
     * above.
     */
    private View imgLeft;
    private View tvTitle;
    private View imgTitleDown;
    private View imgRight;
    private View tvListPre;
    private View tvListNext;
    private View imgMyLocation;
    private View imgMapPre;
    private View imgMapNext;
    private View viewDetail;
}
