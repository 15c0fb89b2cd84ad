/*
 * Wires the cloud camera screen's layout into VioCloudCameraActivity. It looks up each required
 * view by id, casts it to the target's field type and assigns it, attaches debounced click
 * listeners to nine views, and finally resolves two theme colors into int fields. Every listener
 * forwards to the same target.onClick(View), so the activity must tell buttons apart by the
 * clicked view or its id. Lookups run in constructor order and stop with an exception at the first
 * missing or mistyped view, leaving later fields unset.
 */
package cn.valsaro.valsaro.business.device.nbvio;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.valsaro.libraries.fmplayer.media.IjkVideoView;
import cn.valsaro.libraries.widget.HorizontalPickerView;
import cn.valsaro.libraries.widget.picker.EasyPickerView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;
import cn.valsaro.valsaro.common.widget.NBVioSeekBar;
import cn.valsaro.valsaro.common.widget.joystick.NbJoyStickMI;

public class VioCloudCameraActivity_ViewBinding<T extends VioCloudCameraActivity> extends BaseActivity_ViewBinding<T> {
    /**
     * One field per view that got a click listener here, so each stays reachable from the binding
     * once the constructor has returned.
     */
    private View cloudBackView;
    private View switchView;
    private View cloudStartView;
    private View cloudSettingView;
    private View cloudAlbumView;
    private View cloudModeView;
    private View nextView;
    private View stepSkipView;
    private View modeHelpView;
    /**
     * Runs on the UI thread, as the annotation marks, because it reads views and sets listeners on
     * them.
     */
    @UiThread
    public VioCloudCameraActivity_ViewBinding(T target, View source) {
        // Passes the source's context to the base binding before any lookup happens.
        super(target, source.getContext());
        // findRequiredViewAsType finds and casts in one call and throws if the id is absent or the
        // view is not a RelativeLayout.
        target.mLlMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'mLlMain'", RelativeLayout.class);
        // The description names both the field and the onClick method, so a failure message shows
        // which binding broke.
        View cloudBack = Utils.findRequiredView(source, R.id.imgCloudBack, "field 'mImgCloudBack' and method 'onClick'");
        target.mImgCloudBack = Utils.castView(cloudBack, R.id.imgCloudBack, "field 'mImgCloudBack'", ImageView.class);
        this.cloudBackView = cloudBack;
        // Debounced: a second click arriving before the listener's posted re-enable runs on the
        // main thread is dropped, so a rapid double tap calls onClick only once.
        this.cloudBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View switchButton = Utils.findRequiredView(source, R.id.imgSwitch, "field 'mImgSwitch' and method 'onClick'");
        target.mImgSwitch = Utils.castView(switchButton, R.id.imgSwitch, "field 'mImgSwitch'", ImageView.class);
        this.switchView = switchButton;
        this.switchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View cloudStart = Utils.findRequiredView(source, R.id.imgCloudStart, "field 'mImgCloudStart' and method 'onClick'");
        target.mImgCloudStart = Utils.castView(cloudStart, R.id.imgCloudStart, "field 'mImgCloudStart'", ImageView.class);
        this.cloudStartView = cloudStart;
        this.cloudStartView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View cloudSetting = Utils.findRequiredView(source, R.id.imgCloudSetting, "field 'mImgCloudSetting' and method 'onClick'");
        target.mImgCloudSetting = Utils.castView(cloudSetting, R.id.imgCloudSetting, "field 'mImgCloudSetting'", ImageView.class);
        this.cloudSettingView = cloudSetting;
        this.cloudSettingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View cloudAlbum = Utils.findRequiredView(source, R.id.imgCloudAlbum, "field 'mImgCloudAlbum' and method 'onClick'");
        target.mImgCloudAlbum = Utils.castView(cloudAlbum, R.id.imgCloudAlbum, "field 'mImgCloudAlbum'", ImageView.class);
        this.cloudAlbumView = cloudAlbum;
        this.cloudAlbumView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The mode picker is bound as a field only and gets no click listener from this binding.
        target.mHpvMode = Utils.findRequiredViewAsType(source, R.id.hpvMode, "field 'mHpvMode'", HorizontalPickerView.class);
        // This container is both stored and made clickable, unlike mLlCloudModeAndHelper bound
        // just below.
        View cloudMode = Utils.findRequiredView(source, R.id.llCloudMode, "field 'mLlCloudMode' and method 'onClick'");
        target.mLlCloudMode = Utils.castView(cloudMode, R.id.llCloudMode, "field 'mLlCloudMode'", LinearLayout.class);
        this.cloudModeView = cloudMode;
        this.cloudModeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mLlCloudModeAndHelper = Utils.findRequiredViewAsType(source, R.id.llCloudModeAndHelper, "field 'mLlCloudModeAndHelper'", LinearLayout.class);
        // The id and field names differ here: rlRecordingBg fills mRlTimeLapseRecordingBg, so
        // renaming either side means editing this line.
        target.mRlTimeLapseRecordingBg = Utils.findRequiredViewAsType(source, R.id.rlRecordingBg, "field 'mRlTimeLapseRecordingBg'", RelativeLayout.class);
        target.mTvCloudMode = Utils.findRequiredViewAsType(source, R.id.tvCloudMode, "field 'mTvCloudMode'", TextView.class);
        // Custom widgets such as NBVioSeekBar, IjkVideoView and NbJoyStickMI go through the same
        // cast check as platform widgets, so the layout must declare these classes or their
        // subclasses.
        target.mSbVioEV = Utils.findRequiredViewAsType(source, R.id.sbVio, "field 'mSbVioEV'", NBVioSeekBar.class);
        target.mVvPlayer = Utils.findRequiredViewAsType(source, R.id.vvPlayer, "field 'mVvPlayer'", IjkVideoView.class);
        target.mJsRudder = Utils.findRequiredViewAsType(source, R.id.jsRudder, "field 'mJsRudder'", NbJoyStickMI.class);
        target.mRlGimbal = Utils.findRequiredViewAsType(source, R.id.rlGimbal, "field 'mRlGimbal'", RelativeLayout.class);
        target.mImgPointStart = Utils.findRequiredViewAsType(source, R.id.imgPointStart, "field 'mImgPointStart'", ImageView.class);
        target.mImgPointTouch = Utils.findRequiredViewAsType(source, R.id.imgPointTouch, "field 'mImgPointTouch'", ImageView.class);
        target.mTvInfoISO = Utils.findRequiredViewAsType(source, R.id.tvInfoISO, "field 'mTvInfoISO'", TextView.class);
        target.mTvInfoEv = Utils.findRequiredViewAsType(source, R.id.tvInfoEv, "field 'mTvInfoEv'", TextView.class);
        target.mTvInfoWb = Utils.findRequiredViewAsType(source, R.id.tvInfoWb, "field 'mTvInfoWb'", TextView.class);
        target.mTvInfoFollowDistance = Utils.findRequiredViewAsType(source, R.id.tvInfoFollowDistance, "field 'mTvInfoFollowDistance'", TextView.class);
        target.mTvInfoFollowSpeed = Utils.findRequiredViewAsType(source, R.id.tvInfoFollowSpeed, "field 'mTvInfoFollowSpeed'", TextView.class);
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", ImageView.class);
        target.mTvTeachTitle = Utils.findRequiredViewAsType(source, R.id.tvTeachTitle, "field 'mTvTeachTitle'", TextView.class);
        target.mTvTeachContent = Utils.findRequiredViewAsType(source, R.id.tvTeachContent, "field 'mTvTeachContent'", TextView.class);
        // tvNext and tvStepSkip both forward to onClick, so advancing and skipping the teaching
        // steps share that one handler.
        View tvNext = Utils.findRequiredView(source, R.id.tvNext, "field 'mTvNext' and method 'onClick'");
        target.mTvNext = Utils.castView(tvNext, R.id.tvNext, "field 'mTvNext'", TextView.class);
        this.nextView = tvNext;
        this.nextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mLlStep = Utils.findRequiredViewAsType(source, R.id.llStep, "field 'mLlStep'", LinearLayout.class);
        target.mLlFinish = Utils.findRequiredViewAsType(source, R.id.llFinish, "field 'mLlFinish'", LinearLayout.class);
        target.mRlTeach = Utils.findRequiredViewAsType(source, R.id.rlTeach, "field 'mRlTeach'", RelativeLayout.class);
        View tvStepSkip = Utils.findRequiredView(source, R.id.tvStepSkip, "field 'mTvStepSkip' and method 'onClick'");
        target.mTvStepSkip = Utils.castView(tvStepSkip, R.id.tvStepSkip, "field 'mTvStepSkip'", TextView.class);
        this.stepSkipView = tvStepSkip;
        this.stepSkipView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View imgModeHelp = Utils.findRequiredView(source, R.id.imgModeHelp, "field 'mImgModeHelp' and method 'onClick'");
        target.mImgModeHelp = Utils.castView(imgModeHelp, R.id.imgModeHelp, "field 'mImgModeHelp'", ImageView.class);
        this.modeHelpView = imgModeHelp;
        this.modeHelpView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Another name mismatch: id llRecording binds to mLlRecordingTime.
        target.mLlRecordingTime = Utils.findRequiredViewAsType(source, R.id.llRecording, "field 'mLlRecordingTime'", LinearLayout.class);
        target.mTvRecordTime = Utils.findRequiredViewAsType(source, R.id.tvRecordTime, "field 'mTvRecordTime'", TextView.class);
        target.mLlVideoMode = Utils.findRequiredViewAsType(source, R.id.llVideoMode, "field 'mLlVideoMode'", LinearLayout.class);
        // The id epvVideoMode fills the field mPicker, typed as EasyPickerView.
        target.mPicker = Utils.findRequiredViewAsType(source, R.id.epvVideoMode, "field 'mPicker'", EasyPickerView.class);
        // Colors are read once from the source context's resources with its theme and stored as
        // ints, so a later theme or configuration change does not update these fields.
        Context context = source.getContext();
        Resources r = context.getResources();
        Resources.Theme theme = context.getTheme();
        target.mColorPrimary = Utils.getColor(r, theme, R.color.color_nb_primary);
        target.mColorDefault = Utils.getColor(r, theme, R.color.color_white);
    }
}
