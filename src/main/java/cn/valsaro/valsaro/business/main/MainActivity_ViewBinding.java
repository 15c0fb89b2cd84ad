/*
 * Binds the main screen. There are four tab rows (fans, device, find, mine), each a clickable
 * layout with its own icon and label. There are also a camera preview frame, content and bottom
 * containers, a floating image and a count label. All of these are copied from the root view into
 * the activity's fields. Five views get a debouncing listener that calls the activity's one
 * onClick. Two theme-aware colours are resolved last and stored on the activity.
 */
package cn.valsaro.valsaro.business.main;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class MainActivity_ViewBinding<T extends MainActivity> extends BaseActivity_ViewBinding<T> {

    private View fansView;

    private View deivceView;

    private View findView;

    private View mineView;

    private View floatView;

    @UiThread
    public MainActivity_ViewBinding(final T target, View source) {
        super(target, source.getContext());

        // Each clickable view is looked up once as a plain View. The same object is then cast into
        // the field, kept in this binding and given the listener.
        View fansTemp = Utils.findRequiredView(source, R.id.llFans, "field 'mLlNFans' and method 'onClick'");
        target.mLlNFans = Utils.castView(fansTemp, R.id.llFans, "field 'mLlNFans'", LinearLayout.class);
        this.fansView = fansTemp;
        // All five listeners forward to the same target.onClick, so the activity must tell the
        // sources apart by view id. Taps arriving in quick succession are dropped by the
        // debouncing base class.
        fansTemp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The icon and label of each tab are bound as plain fields with no listener of their own.
        target.mImgFans = Utils.findRequiredViewAsType(source, R.id.imgFans, "field 'mImgFans'", ImageView.class);
        target.mTvFans = Utils.findRequiredViewAsType(source, R.id.tvFans, "field 'mTvFans'", TextView.class);

        View deviceTemp = Utils.findRequiredView(source, R.id.llDevice, "field 'mLlDevice' and method 'onClick'");
        target.mLlDevice = Utils.castView(deviceTemp, R.id.llDevice, "field 'mLlDevice'", LinearLayout.class);
        this.deivceView = deviceTemp;
        deviceTemp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.mImgDevice = Utils.findRequiredViewAsType(source, R.id.imgDevice, "field 'mImgDevice'", ImageView.class);
        target.mTvDevice = Utils.findRequiredViewAsType(source, R.id.tvDevice, "field 'mTvDevice'", TextView.class);

        View findTemp = Utils.findRequiredView(source, R.id.llFind, "field 'mLlFind' and method 'onClick'");
        target.mLlFind = Utils.castView(findTemp, R.id.llFind, "field 'mLlFind'", LinearLayout.class);
        this.findView = findTemp;
        findTemp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.mImgFind = Utils.findRequiredViewAsType(source, R.id.imgFind, "field 'mImgFind'", ImageView.class);
        target.mTvFind = Utils.findRequiredViewAsType(source, R.id.tvFind, "field 'mTvFind'", TextView.class);

        View mineTemp = Utils.findRequiredView(source, R.id.llMine, "field 'mLlMine' and method 'onClick'");
        target.mLlMine = Utils.castView(mineTemp, R.id.llMine, "field 'mLlMine'", LinearLayout.class);
        this.mineView = mineTemp;
        mineTemp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.mImgMine = Utils.findRequiredViewAsType(source, R.id.imgMine, "field 'mImgMine'", ImageView.class);
        target.mTvMine = Utils.findRequiredViewAsType(source, R.id.tvMine, "field 'mTvMine'", TextView.class);

        // These containers are only stored. They are not sources for onClick.
        target.mFlCameraPreview = Utils.findRequiredViewAsType(source, R.id.flCameraPreview, "field 'mFlCameraPreview'", FrameLayout.class);
        target.mLlContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'mLlContent'", LinearLayout.class);

        target.mLlBottom = Utils.findRequiredViewAsType(source, R.id.llBottomBg, "field 'mLlBottom'", LinearLayout.class);

        // The floating image is the fifth click source and is bound the same way as the tab rows.
        View floatTemp = Utils.findRequiredView(source, R.id.imgFloat, "field 'mImgFloat' and method 'onClick'");
        target.mImgFloat = Utils.castView(floatTemp, R.id.imgFloat, "field 'mImgFloat'", ImageView.class);
        this.floatView = floatTemp;
        floatTemp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.mTvCountMine = Utils.findRequiredViewAsType(source, R.id.tvCountMine, "field 'mTvCountMine'", TextView.class);

        // Colours are resolved through the context's theme. Every view lookup above runs first, so
        // a missing or mistyped view throws before either colour field is set.
        Context context = source.getContext();
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        target.mColorTextDefault = Utils.getColor(res, theme, R.color.colorTextDefault);
        target.mColorTextSelect = Utils.getColor(res, theme, R.color.colorTextSelect);
    }
}
