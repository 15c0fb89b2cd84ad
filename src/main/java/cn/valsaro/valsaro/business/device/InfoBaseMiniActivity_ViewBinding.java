/*
 * Binds the views of a device information screen to fields of the target activity, and sends taps
 * on the left image to the activity's onClick. The constructor runs once on the UI thread. It
 * first builds the base binding from the source view's context, then looks up each view by id
 * inside source and assigns it to a field of the target, so the target's fields are filled only
 * when construction returns. Every lookup is required, so a layout that lacks any of these ids, or
 * holds the wrong view type, makes the whole binding throw.
 */
package cn.valsaro.valsaro.business.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class InfoBaseMiniActivity_ViewBinding<T extends InfoBaseMiniActivity> extends BaseActivity_ViewBinding<T> {
    /**
     * Holds the view that was given the click listener, so the binding keeps a reference to it
     * after the constructor ends.
     */
    private View imgLeftView;

    @UiThread
    public InfoBaseMiniActivity_ViewBinding(final T target, View source) {
        super(target, source.getContext());

        View view;
        view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        imgLeftView = view;
        // The debouncing listener ignores further clicks until its reset runs on a later frame, so
        // a quick double tap calls onClick only once.
        imgLeftView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // Each required lookup throws, naming the quoted field in its message, if the id is absent
        // or the view found is not a TextView.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mTvDeviceFwVersion = Utils.findRequiredViewAsType(source, R.id.tvDeviceFwVersion, "field 'mTvDeviceFwVersion'", TextView.class);
        target.mTvDeviceSn = Utils.findRequiredViewAsType(source, R.id.tvDeviceSn, "field 'mTvDeviceSn'", TextView.class);
        target.mTvDeviceTempBody = Utils.findRequiredViewAsType(source, R.id.tvDeviceTempBody, "field 'mTvDeviceTempBody'", TextView.class);
        target.mActivateDate = Utils.findRequiredViewAsType(source, R.id.tvActivateDate, "field 'mActivateDate'", TextView.class);
        target.mTvDeviceFwVersionTitle = Utils.findRequiredViewAsType(source, R.id.tvDeviceFwVersionTitle, "field 'mTvDeviceFwVersionTitle'", TextView.class);

        target.mTvVersionTag = Utils.findRequiredViewAsType(source, R.id.tvVersionTag, "field 'mTvVersionTag'", TextView.class);
        target.mTvVersionCrdb = Utils.findRequiredViewAsType(source, R.id.tvVersionCrdb, "field 'mTvVersionCrdb'", TextView.class);
        target.mTvVersionAnchor = Utils.findRequiredViewAsType(source, R.id.tvVersionAnchor, "field 'mTvVersionAnchor'", TextView.class);
        target.mTvVersionBle = Utils.findRequiredViewAsType(source, R.id.tvVersionBle, "field 'mTvVersionBle'", TextView.class);
        target.mTvVersionBms = Utils.findRequiredViewAsType(source, R.id.tvVersionBms, "field 'mTvVersionBms'", TextView.class);
        target.mTvVersionPtz = Utils.findRequiredViewAsType(source, R.id.tvVersionPtz, "field 'mTvVersionPtz'", TextView.class);

        target.mTvMileageRide = Utils.findRequiredViewAsType(source, R.id.tvMileageRide, "field 'mTvMileageRide'", TextView.class);
        target.mTvMileageFollowed = Utils.findRequiredViewAsType(source, R.id.tvMileageFollowed, "field 'mTvMileageFollowed'", TextView.class);
        target.mTvMileageRemote = Utils.findRequiredViewAsType(source, R.id.tvMileageRemote, "field 'mTvMileageRemote'", TextView.class);
    }

}
