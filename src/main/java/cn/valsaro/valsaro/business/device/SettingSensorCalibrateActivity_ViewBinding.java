/*
 * Binds the calibration screen's layout to its activity: the constructor looks up each view by id
 * in the source view, stores it in a field on the target, and attaches click listeners. The image,
 * title, tip, button panel, left image and complete button are written to target fields. The four
 * clickable views (left image, complete, negative and positive buttons) all forward clicks to the
 * same target.onClick method. Base-class binding runs first through the super call.
 */
package cn.valsaro.valsaro.business.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class SettingSensorCalibrateActivity_ViewBinding<T extends SettingSensorCalibrateActivity> extends BaseActivity_ViewBinding<T> {
    /**
     * References to the four views that received click listeners, set once in the constructor.
     */
    private View viewImgLeft;
    private View viewBtnComplete;
    private View viewBtnNeg;
    private View viewBtnPos;

    /**
     * Annotated to run on the UI thread, since it touches views and sets their listeners.
     */
    @UiThread
    public SettingSensorCalibrateActivity_ViewBinding(final T target, View source) {
        super(target, source.getContext());

        View view;
        // findRequiredView fails if the id is absent from source, and the quoted text names the
        // field and method in that error.
        view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        viewImgLeft = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls
        // target.onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
        target.mTvCalibrateTip = Utils.findRequiredViewAsType(source, R.id.tvCalibrateTip, "field 'mTvCalibrateTip'", TextView.class);
        target.mLlBtnPanel = Utils.findRequiredViewAsType(source, R.id.llBtnPanel, "field 'mLlBtnPanel'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btnComplete, "field 'mBtnComplete' and method 'onClick'");
        target.mBtnComplete = Utils.castView(view, R.id.btnComplete, "field 'mBtnComplete'", TextView.class);
        viewBtnComplete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The negative and positive buttons only get listeners and are not stored on the target,
        // so onClick must tell them apart by the clicked view.
        view = Utils.findRequiredView(source, R.id.btnNeg, "method 'onClick'");
        viewBtnNeg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnPos, "method 'onClick'");
        viewBtnPos = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }
}
