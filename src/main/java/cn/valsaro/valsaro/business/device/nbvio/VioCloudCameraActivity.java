/*
 * Runs a full-screen camera and gimbal control screen: live video from the camera, photo and four
 * video capture modes, gimbal steering by dragging on the video or with a joystick, a gimbal mode
 * popup, and a settings popup for camera, follow, card format and Wi-Fi options. Two controllers
 * do the device work. cameraController reports settings, card status and capture events back
 * through the CameraView and CameraCallback methods, which store them in fields and labels, while
 * modeController takes the gimbal mode and follow values and reports mode changes through
 * onModeChanged. initViews builds the popups, reads saved video mode strings from preferences and
 * creates and connects both controllers, and the lifecycle methods forward start, resume, pause,
 * stop and destroy to them. A seven-step overlay, driven by teachStep and isTeachStepDone, walks
 * the user through the joystick and modes and advances as those callbacks report the expected
 * action.
 */
package cn.valsaro.valsaro.business.device.nbvio;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.connectivity.entities.CameraStatusManager;
import cn.valsaro.libraries.connectivity.entities.CameraStatusManager.CameraParam;
import cn.valsaro.libraries.connectivity.entities.NbMediaFile;
import cn.valsaro.libraries.connectivity.entities.NbMediaThumbFile;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.dialog.ListDialog;
import cn.valsaro.libraries.fmplayer.media.IjkVideoView;
import cn.valsaro.libraries.image.ImageLoader;
import cn.valsaro.libraries.image.ImageOptions;
import cn.valsaro.libraries.network.NetworkMonitor;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.util.PreferenceUtil;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.libraries.widget.HorizontalPickerView;
import cn.valsaro.libraries.widget.SwitchView;
import cn.valsaro.libraries.widget.picker.EasyPickerView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.adapter.HorizontalPickerAdapter;
import cn.valsaro.valsaro.business.device.adapter.ModePickerAdapter;
import cn.valsaro.valsaro.business.device.nbvio.adapter.VioCloudSettingAdapter;
import cn.valsaro.valsaro.business.device.nbvio.controller.VioCloudCameraController;
import cn.valsaro.valsaro.business.device.nbvio.controller.VioCloudModeController;
import cn.valsaro.valsaro.common.base.BaseActivity2;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.widget.NBVioSeekBar;
import cn.valsaro.valsaro.common.widget.joystick.NbJoyStickMI;
import cn.valsaro.valsaro.config2.UnitSettings;

import com.example.thinkpad.dialog.LoadingDialog;
import com.fimi.soul.media.player.FimiMediaPlayer;
import com.fimi.soul.media.player.IMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The class is both the view the two controllers report into and the ISO picker's selection
 * listener. Callbacks such as the set*Param methods write into fields read by later clicks and
 * into labels of the settings popup, so initPopups must have created those labels before any
 * callback arrives.
 */
public class VioCloudCameraActivity extends BaseActivity2 implements AdapterView.OnItemSelectedListener, CameraView, CameraCallback {

    private String placeholder = "";
    private View modeSettingView;
    private PopupWindow modeSettingPopup;
    private View defaultSettingView;
    private PopupWindow defaultSettingPopup;
    /**
     * Flipped on every tap of the default-settings row; its current value only chooses which of
     * two toasts that tap shows.
     */
    boolean isSilenceDefault;
    /**
     * Mode popup views looked up in initPopups. switchMode shows the check icon of the active mode
     * and colours its label, leaving the others invisible and in the default colour.
     */
    ImageView imgModeDefault;
    ImageView imgModeLock;
    ImageView imgModeFollow;
    ImageView imgModeForward;
    ImageView imgModeSurroundShooting;
    ImageView imgModePathCopy;
    TextView tvModeDefault;
    TextView tvModeLock;
    TextView tvModeFollow;
    TextView tvModeForward;
    TextView tvModeSurroundShooting;
    TextView tvModePathCopy;
    private ImageView imgMenuBack;
    private ImageView imgMenuClose;
    private TextView tvSettingTitle;
    TextView tvSDMsg;
    TextView tvSDMsgTip;
    /**
     * Plus and minus buttons of the follow speed, follow distance and control speed rows; the
     * update*Display methods disable whichever one would push its value past a limit.
     */
    private ImageView imgFSPlus;
    private ImageView imgFSMinus;
    private ImageView imgFDPlus;
    private ImageView imgFDMinus;
    private ImageView imgCSPlus;
    private ImageView imgCSMinus;
    TextView tvControlSpeed;
    TextView tvFollowDistance;
    TextView tvFollowSpeed;
    TextView tvSDNeg;
    TextView tvSDPos;
    TextView tvVehicleSettingDefault;
    /**
     * Found in the settings popup rather than bound from the activity layout; initViews fills it
     * and routes selections to onItemSelected, which sends the chosen entry as the ISO.
     */
    HorizontalPickerView hpvIso;
    private ScrollView settingFirstMenu;
    private LinearLayout settingSecondMenu;
    private LinearLayout settingSdMenu;
    private LinearLayout llWifiSSID;
    private LinearLayout llWifiPassword;
    @BindView(R.id.llMain)
    RelativeLayout mLlMain;
    /**
     * EV seek bar over the live view; setEvParam sets its range once and its progress on every
     * update, and the fade animator hides it after a swipe ends.
     */
    @BindView(R.id.sbVio)
    NBVioSeekBar mSbVioEV;
    @BindView(R.id.tvInfoEv)
    TextView mTvInfoEv;
    @BindView(R.id.tvInfoFollowSpeed)
    TextView mTvInfoFollowSpeed;
    @BindView(R.id.tvInfoFollowDistance)
    TextView mTvInfoFollowDistance;
    @BindView(R.id.tvInfoWb)
    TextView mTvInfoWb;
    @BindView(R.id.tvInfoISO)
    TextView mTvInfoISO;
    @BindView(R.id.llRecording)
    LinearLayout mLlRecordingTime;
    @BindView(R.id.tvRecordTime)
    TextView mTvRecordTime;
    private PopupWindow wifiPopup;
    private View wifiView;
    @BindView(R.id.hpvMode)
    HorizontalPickerView mHpvMode;
    @BindView(R.id.imageView)
    ImageView mImageView;
    @BindView(R.id.tvTeachContent)
    TextView mTvTeachContent;
    @BindView(R.id.tvTeachTitle)
    TextView mTvTeachTitle;
    /**
     * Joystick that steers the gimbal; switchMode and the mode picker listener allow touches on it
     * only in mode 0.
     */
    @BindView(R.id.jsRudder)
    NbJoyStickMI mJsRudder;
    @BindView(R.id.imgCloudBack)
    ImageView mImgCloudBack;
    @BindView(R.id.imgCloudSetting)
    ImageView mImgCloudSetting;
    @BindView(R.id.imgCloudAlbum)
    ImageView mImgCloudAlbum;
    @BindView(R.id.imgCloudStart)
    ImageView mImgCloudStart;
    @BindView(R.id.imgSwitch)
    ImageView mImgSwitch;
    @BindView(R.id.llVideoMode)
    LinearLayout mLlVideoMode;
    /**
     * Video mode picker whose settled index becomes currentMode; the same index numbering selects
     * the shutter icon and which saved mode string is sent.
     */
    @BindView(R.id.epvVideoMode)
    EasyPickerView mPicker;
    @BindView(R.id.llCloudMode)
    LinearLayout mLlCloudMode;
    private ImageView imgEvPlus;
    private ImageView imgEvMinus;
    private ArrayList<String> normalModeList;
    private VioCloudSettingAdapter settingAdapter;
    private RecyclerView rvSetting;
    private TextView tvTimeLapse;
    private TextView tvSlowMotion;
    private ArrayList<String> timeLapseList;
    private ArrayList<String> slowMotionList;
    @BindView(R.id.llFinish)
    LinearLayout mLlFinish;
    @BindView(R.id.llStep)
    LinearLayout mLlStep;
    /**
     * Live view player; it is suspended while time-lapse recording runs and started again when
     * recording stops, on resume and after player errors.
     */
    @BindView(R.id.vvPlayer)
    IjkVideoView mVvPlayer;

    TextView tvCameraWhiteBalance;
    TextView tvCameraEV;
    TextView tvCameraResolution;
    TextView tvCameraISO;
    SwitchView svSilence;
    @BindView(R.id.rlTeach)
    RelativeLayout mRlTeach;
    @BindView(R.id.tvNext)
    TextView mTvNext;
    @BindView(R.id.rlGimbal)
    RelativeLayout mRlGimbal;
    @BindView(R.id.imgPointStart)
    ImageView mImgPointStart;
    @BindView(R.id.imgPointTouch)
    ImageView mImgPointTouch;
    @BindView(R.id.tvStepSkip)
    TextView mTvStepSkip;
    /**
     * Overlay shown in place of the live view during time-lapse recording; the player's prepared
     * listener hides it again.
     */
    @BindView(R.id.rlRecordingBg)
    RelativeLayout mRlTimeLapseRecordingBg;
    @BindView(R.id.tvCloudMode)
    TextView mTvCloudMode;
    @BindView(R.id.llCloudModeAndHelper)
    LinearLayout mLlCloudModeAndHelper;
    private TextView tvWifiTip;
    private TextView tvWifiEditTextTip;
    private TextView tvWifiModifySure;
    private TextView tvWifiAction;
    private LinearLayout llWifiInput;
    private LinearLayout llWifiSure;
    private ImageView imgWifiClear;
    private EditText wifiEditText;
    private TextView tvWifiTitle;
    @BindView(R.id.imgModeHelp)
    ImageView mImgModeHelp;
    /**
     * Vertical travel in pixels that one EV step needs. Because lastPoint moves to the finger
     * after each step, a 400 pixel downward drag gives two steps: one after passing 150 and
     * another after passing 150 more from that point.
     */
    private static final int SwipeValue = 150;

    private VioCloudCameraController cameraController;
    /**
     * Bounds pushed by the controller through setFdLimits, setFsLimits and setFsLimitsAndCs. They
     * only decide which plus and minus buttons are enabled; control speed bounds are compared with
     * csValue times 1000.
     */
    private int fsUpperLimit;
    private int fsLowerLimit;
    private int fdUpperLimit;
    private int fdLowerLimit;
    private int csUpperLimit;
    private int csLowerLimit;
    /**
     * Animator fading the EV seek bar; non-null while a fade is pending or running, and set back
     * to null by cancelSeekBarFade.
     */
    private ObjectAnimator volumeAnimator;
    @BindColor(R.color.color_white)
    int mColorDefault;
    @BindColor(R.color.color_nb_primary)
    int mColorPrimary;
    /**
     * isTakingPhoto is true in photo mode and starts true in initViews; isRecording tracks a
     * recording started from this screen or reported by onCardStatus.
     */
    private boolean isTakingPhoto, isRecording;

    /**
     * Each subscription is non-null and subscribed while a locally edited follow speed, follow
     * distance or control speed is waiting to be sent. During that window the matching value from
     * the device is ignored, so the label does not jump back to the old value between the tap and
     * the send.
     */
    private Subscription shutterSubscription;
    private Subscription distanceSubscription;
    private Subscription zoomSubscription;
    /**
     * fsValue and fdValue hold 1000 times the shown number and change by 100 per tap, so one tap
     * moves the label by 0.1; csValue holds the shown number itself and changes by 0.1.
     */
    private int fsValue;
    private int fdValue;
    private float csValue;
    /**
     * Adapter behind the ISO picker; onItemSelected reads the chosen entry from it by position.
     */
    private HorizontalPickerAdapter speedPickerAdapter;
    private ModePickerAdapter modePickerAdapterField;
    private AlertDialog dialog;
    /**
     * True from initViews until the first setModeParam that carries a mode list, which may then
     * switch the camera to the saved normal mode once.
     */
    private boolean isFirstLoad;
    /**
     * Index of the selected video mode in mPicker; starts at 2, which is also the picker's initial
     * position.
     */
    private int currentMode = 2;
    private VioCloudModeController modeController;
    private CameraParam wbParam;
    private CameraParam evParam;
    private CameraParam isoParam;
    private CameraParam resolutionParam;
    private CameraParam sharpnessParam;
    private CameraParam modeParam;
    private View pbProgress;
    /**
     * Set by playVideo and cleared by releasePlayer; pausePlayer and releasePlayer act only while
     * it is true, and playVideo acts only while it is false.
     */
    private boolean isPlayerPrepared;
    /**
     * Remembers an album tap that had to ask for storage permission, so onRequestPermissionsResult
     * can repeat it after a grant; cleared whatever the answer.
     */
    private boolean pendingAlbumOpen;
    /**
     * True between the start of a card format and its outcome; formatTimeout reports failure if
     * neither onCardStatus nor onFormatStatus ends the format first.
     */
    private boolean isFormatting;
    private Subscription formatTimeout;
    private String speedUnit;
    private String mileageUnit;
    /**
     * Loaded from UnitSettings; when true, choosing surround shooting shows a help dialog whose
     * first button clears it both here and in UnitSettings.
     */
    private boolean showRoundHelpTip = true;
    /**
     * Camera mode strings for the time-lapse, slow-motion and normal picker entries. initViews
     * reads them from preferences, setModeParam picks defaults for any still null, and the setting
     * pickers change and save them.
     */
    private String timeLapseValue;
    private String slowMotionValue;
    private String normalModeValue;
    private PreferenceUtil preference;
    /**
     * Whether the step-by-step overlay runs. Set from the intent extra or, failing that, from
     * modeController not yet having finished teaching; cleared when the last step is completed.
     */
    private boolean isTeaching;
    /**
     * Holds the activity itself from initViews on and serves as the Context for dialogs, toasts
     * and inflation; getContext returns null before then.
     */
    private Context appContext;
    /**
     * Current overlay step from 1 to teachStepCount; isTeachStepDone records whether the action
     * that step asks for has been performed, which reveals the Next button.
     */
    private int teachStep;
    private int teachStepCount = 7;
    private boolean isTeachStepDone = false;
    private LoadingDialog progressDialog;
    /**
     * Subscription that hides the progress dialog after a photo if onPhotoTaken does not do it
     * first.
     */
    private Subscription progressTimeout;
    /**
     * 0 while the Wi-Fi popup edits the SSID, 1 while it edits the password; set each time the
     * popup opens.
     */
    private int wifiInputType;
    private final int modeDefaultId = 0;
    private final int modeFollowId = 1;
    /**
     * Set first in onDestroy so updateAlbumThumbnail's callback stops touching views once teardown
     * begins.
     */
    private boolean isDestroyed;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_vio_camera_v2;
    }

    @Override
    public int getDefaultMode() {
        return 0;
    }

    /**
     * Keeps the parameter for the resolution picker; a null parameter clears the field but leaves
     * the label showing the last value.
     */
    @Override
    public void setResolutionParam(CameraParam param) {
        resolutionParam = param;
        if (param != null) {
            tvCameraResolution.setText(param.getValue());
        }
    }

    /**
     * Stores the white balance for its picker and writes the value to both the settings row and
     * the info overlay; null leaves both labels as they were.
     */
    @Override
    public void setWbParam(CameraParam param) {
        wbParam = param;
        if (wbParam != null) {
            tvCameraWhiteBalance.setText(wbParam.getValue());
            mTvInfoWb.setText(wbParam.getValue());
        }
    }

    /**
     * Only the first non-null parameter after creation sets the seek bar range, to 0 through
     * values.length - 1, so progress can be the current index; with 13 values the range is 0 to 12
     * and the middle value sits at 6.
     */
    @Override
    public void setEvParam(CameraParam param) {
        if (evParam == null && param != null) {
            mSbVioEV.setMin(0);
            mSbVioEV.setMax(param.getValues().length - 1);
        }
        evParam = param;
        String curParam = param != null ? param.getValue() : null;
        // The current value must contain a space, because only the text before the last one is
        // shown; a value like +0.7 EV would show +0.7.
        if (param != null && curParam != null) {
            // drop the unit after the last space
            tvCameraEV.setText(curParam.substring(0, curParam.lastIndexOf(" ")));
            mTvInfoEv.setText(curParam.substring(0, curParam.lastIndexOf(" ")));
            mSbVioEV.setProgress(param.getCurrentIndex());
            // The branches check the ends in order: at the top only plus is disabled, at the
            // bottom only minus is, and both are re-enabled only between them.
            if (!evParam.hasNext()) {
                imgEvPlus.setEnabled(false);
            } else if (!evParam.hasPrevious()) {
                imgEvMinus.setEnabled(false);
            } else {
                imgEvMinus.setEnabled(true);
                imgEvPlus.setEnabled(true);
            }
        } else {
            // A null parameter or a null current value blanks both EV labels while the seek bar
            // keeps its last progress.
            tvCameraEV.setText("");
            mTvInfoEv.setText("");
        }
    }

    /**
     * Expects a non-null parameter. A current value of video_only, compared after trimming and
     * ignoring case, checks the silence switch; any other value unchecks it and a null value
     * leaves it alone.
     */
    @Override
    public void setSilenceParam(CameraParam param) {
        String curParam = param.getValue();
        if (curParam != null) {
            if ("video_only".equalsIgnoreCase(curParam.trim())) {
                svSilence.setChecked(true);
            } else {
                svSilence.setChecked(false);
            }
        }
    }

    /**
     * Splits the camera's mode list into the three lists the picker and setting menus use, then
     * fills any saved mode string that is still null. Entries with "@" are normal modes; entries
     * holding a backslash followed by a slash are time lapse when they end in "s" and slow motion
     * when they end in "x", with one 480p entry left out. Anything else is dropped, and the lists
     * are rebuilt from scratch on every call.
     */
    @Override
    public void setModeParam(CameraParam param) {
        modeParam = param;
        if (modeParam != null) {
            String[] modeArray = modeParam.getValues();
            if (modeArray != null) {
                normalModeList = new ArrayList<>();
                timeLapseList = new ArrayList<>();
                slowMotionList = new ArrayList<>();
                for (int i = 0; i < modeArray.length; i++) {
                    if (modeArray[i] != null) {
                        if (modeArray[i].contains("@")) {
                            normalModeList.add(modeArray[i]);
                        } else if (modeArray[i].contains("\\/")) {
                            if (modeArray[i].endsWith("s")) {
                                timeLapseList.add(modeArray[i]);
                            } else if (modeArray[i].endsWith("x")) {
                                if (!modeArray[i].equals("480p\\/10x")) {
                                    slowMotionList.add(modeArray[i]);
                                }
                            }
                        }
                    }
                }
                // The normal mode default is a fixed string and is not looked up in
                // normalModeList, while the time-lapse and slow-motion defaults are the last entry
                // of their lists. Each new default is saved at once so it survives a restart.
                if (normalModeValue == null && normalModeList.size() > 0) {
                    normalModeValue = "1080p@30fps";
                    preference.putString("perference_ptz_normal_mode", normalModeValue);
                }
                if (timeLapseValue == null && timeLapseList.size() > 0) {
                    timeLapseValue = timeLapseList.get(timeLapseList.size() - 1);
                    preference.putString("perference_ptz_time_lapse", timeLapseValue);
                }
                // Shows the value without its backslash; the label gets null text while no
                // time-lapse value is known.
                tvTimeLapse.setText(removeBackslash(timeLapseValue));

                if (slowMotionValue == null && slowMotionList.size() > 0) {
                    slowMotionValue = slowMotionList.get(slowMotionList.size() - 1);
                    preference.putString("perference_ptz_slow_motion", slowMotionValue);
                }
                tvSlowMotion.setText(removeBackslash(slowMotionValue));

                // isFirstLoad is cleared only here, so the check below runs on the first call
                // whose mode list is not null rather than on the very first call.
                if (isFirstLoad) {
                    isFirstLoad = false;
                    String value = modeParam.getValue();
                    // on first load, switch to the saved normal mode if the camera is not in a normal mode
                    if (cameraController != null && normalModeValue != null && value != null && !value.contains("@")) {
                        cameraController.setVideoMode(normalModeValue);
                    }
                }
            }
        }
    }

    /**
     * Fills all camera labels from one status push; unlike setEvParam it changes neither evParam
     * nor the seek bar. The EV text needs a space as in setEvParam and is skipped when empty, and
     * silence follows the same video_only rule as setSilenceParam.
     */
    @Override
    public void updateCameraSettings(String silenceMode, String whiteBalance, String ev, String iso,
                                     String resolution, String otherValue, boolean otherFlag) {
        tvCameraWhiteBalance.setText(whiteBalance);
        if (!StringUtils.isEmpty(ev)) {
            tvCameraEV.setText(ev.substring(0, ev.lastIndexOf(" ")));
            mTvInfoEv.setText(ev.substring(0, ev.lastIndexOf(" ")));
        }
        tvCameraISO.setText(iso);
        tvCameraResolution.setText(resolution);
        mTvInfoWb.setText(whiteBalance);
        mTvInfoISO.setText(iso);
        if (silenceMode != null) {
            if ("video_only".equalsIgnoreCase(silenceMode.trim())) {
                svSilence.setChecked(true);
            } else {
                svSilence.setChecked(false);
            }
        }
    }

    @Override
    public void setSharpnessParam(CameraParam param) {
        sharpnessParam = param;
    }

    /**
     * Stores the ISO parameter for the ISO picker and shows the value in the settings row and the
     * info overlay; null leaves both labels unchanged.
     */
    @Override
    public void setIsoParam(CameraParam param) {
        isoParam = param;
        if (isoParam != null) {
            tvCameraISO.setText(isoParam.getValue());
            mTvInfoISO.setText(isoParam.getValue());
        }
    }

    /**
     * Follow distance bounds, in the same scaled units as fdValue; nothing is redrawn until the
     * next updateFdDisplay.
     */
    @Override
    public void setFdLimits(int lower, int upper) {
        fdUpperLimit = upper;
        fdLowerLimit = lower;
    }

    @Override
    public void setFsLimits(int lower, int upper) {
        fsUpperLimit = upper;
        fsLowerLimit = lower;
    }

    /**
     * Stores control speed bounds; updateCsDisplay compares them with csValue times 1000, so a
     * bound of 500 matches a shown 0.5.
     */
    @Override
    public void setFsLimitsAndCs(int lower, int upper) {
        csUpperLimit = upper;
        csLowerLimit = lower;
    }

    /**
     * A value from the device is dropped while a local follow speed edit is waiting to be sent;
     * otherwise it replaces fsValue and redraws the label and buttons.
     */
    @Override
    public void onFsValueReceived(boolean scheduleFsApplyActive2, int value) {
        if (shutterSubscription != null && !shutterSubscription.isUnsubscribed()) {
            return;
        }
        fsValue = value;
        updateFollowSpeedDisplay(value);
    }

    /**
     * Same rule as onFsValueReceived, for follow distance and distanceSubscription.
     */
    @Override
    public void onFdValueReceived(boolean fdScheduleActive, int value) {
        if (distanceSubscription != null && !distanceSubscription.isUnsubscribed()) {
            return;
        }
        fdValue = value;
        updateFdDisplay(value);
    }

    /**
     * Same rule for control speed and zoomSubscription; this value arrives already in shown units.
     */
    @Override
    public void setCsValue(float value) {
        if (zoomSubscription != null && !zoomSubscription.isUnsubscribed()) {
            return;
        }
        csValue = value;
        updateCsDisplay(value);
    }

    /**
     * Reflects a mode reported by modeController and, during the overlay, completes the step that
     * asked for that mode. At step 1 any non-default mode is sent back to 0 and the view is not
     * switched, so the joystick stays usable for the first exercise.
     */
    @Override
    public void onModeChanged(int mode) {
        if (mode != 0 && isTeaching && teachStep == 1) {
            modeController.setMode(0);
            return;
        }
        // 0 default, 1 follow, 2 lock, 3 forward, 4 surround shooting
        switch (mode) {
            case 0:
                switchMode(0);
                break;
            case 1:
                switchMode(1);
                if (isTeaching) {
                    if (teachStep == 5) {
                        mImageView.setVisibility(View.INVISIBLE);
                        mTvTeachTitle.setVisibility(View.GONE);
                        mTvTeachContent.setVisibility(View.VISIBLE);
                        mTvTeachContent.setGravity(Gravity.START);
                        mTvTeachContent.setText(Html.fromHtml(getString(R.string.cloud_teach_step_5_content_2)));
                        isTeachStepDone = true;
                        updateTeachStep(teachStep);
                    }
                }
                break;
            case 2:
                switchMode(2);
                if (isTeaching) {
                    // With a mode controller the step is not marked done here: the text changes
                    // and mode switching is disabled, and onTeachActionDone completes step 4
                    // later. Only without a controller is the step completed at once.
                    if (teachStep == 4) {
                        if (modeController != null) {
                            mLlCloudMode.setActivated(false);
                            mImageView.setVisibility(View.INVISIBLE);
                            mTvTeachTitle.setVisibility(View.GONE);
                            mTvTeachContent.setVisibility(View.VISIBLE);
                            mTvTeachContent.setGravity(Gravity.START);
                            mTvTeachContent.setText(Html.fromHtml(getString(R.string.cloud_teach_step_4_content_2)));
                            modeController.disableModeSwitch();
                        } else {
                            isTeachStepDone = true;
                            updateTeachStep(teachStep);
                        }
                    }
                }
                break;
            case 3:
                switchMode(3);
                // Reaching mode 3 at step 6 completes the last mode exercise and tells
                // modeController teaching is finished, before the user presses Next on the closing
                // page.
                if (isTeaching && teachStep == 6) {
                    mImageView.setVisibility(View.INVISIBLE);
                    mTvTeachTitle.setVisibility(View.GONE);
                    mTvTeachContent.setVisibility(View.VISIBLE);
                    mTvTeachContent.setGravity(Gravity.START);
                    mTvTeachContent.setText(Html.fromHtml(getString(R.string.cloud_teach_step_6_content_2)));
                    isTeachStepDone = true;
                    updateTeachStep(teachStep);
                    if (modeController != null) {
                        modeController.finishTeaching();
                    }
                }
                break;
            // Mode 4 has no overlay step, so only the display changes.
            case 4:
                switchMode(4);
                break;
        }
    }

    /**
     * Closes the progress dialog opened by showShutterProgress ahead of its scheduled hide.
     */
    @Override
    public void onPhotoTaken() {
        ToastUtils.showToast(appContext, getString(R.string.vio_cloud_taking_phote_success));
        hideProgress();
    }

    /**
     * In time-lapse mode the live view is suspended and the overlay covers it; the player's
     * prepared listener removes the overlay once playback prepares again in that mode.
     */
    @Override
    public void onRecordStarted() {
        ToastUtils.showToast(appContext, getString(R.string.vio_cloud_start_record_success));
        setRecordingTimer(true);
        if (currentMode == 0) {
            mVvPlayer.suspend();
            mRlTimeLapseRecordingBg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restarts the live view only in time-lapse mode, the one mode in which onRecordStarted
     * suspended it.
     */
    @Override
    public void onRecordStopped() {
        ToastUtils.showToast(appContext, getString(R.string.vio_cloud_stop_record_success));
        setRecordingTimer(false);
        if (currentMode == 0) {
            mVvPlayer.start();
            mVvPlayer.resume();
        }
    }

    /**
     * The toast is issued from onCompleted of a subscriber whose chain is handed
     * AndroidSchedulers.mainThread(); success picks the connected message, failure the
     * not-connected one.
     */
    @Override
    public void onCommResult(boolean success, Object... options) {
        Observable.c().a(AndroidSchedulers.mainThread()).b(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                if (!success) {
                    ToastUtils.showToast(appContext, R.string.vio_cloud_error_not_communication);
                } else {
                    ToastUtils.showToast(appContext, R.string.vio_cloud_communication);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {

            }
        });
    }

    /**
     * Result 0 means the controller is connecting: any alert is dismissed and the shared spinner
     * shows a connecting label. Any other result hides the spinner and reports that no camera is
     * connected.
     */
    @Override
    public void onConnectResult(int result, Object... obj) {
        if (result != 0) {
            hideProgress();
            ToastUtils.showToast(appContext, R.string.cloud_teach_welcome_camera_connected_none);
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        showProgress();
        if (progressDialog != null) {
            progressDialog.setLabel(getString(R.string.device_bluetooth_connecting));
        }
    }

    /**
     * Resumes the live view and closes any alert and the spinner, so nothing from a connection
     * attempt stays on screen.
     */
    @Override
    public void onDisconnected() {
        if (mVvPlayer != null) {
            mVvPlayer.resume();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        hideProgress();
    }

    @Override
    public void onConnecting() {
        ToastUtils.showToast(this, appContext.getString(R.string.vio_cloud_communication_connecting));
    }

    /**
     * On success the Wi-Fi popup swaps its input row and action for the confirmation row and hides
     * the keyboard; wifiView must exist, so this relies on showWifiPopup having run. Failure only
     * shows a toast and leaves the input for another try.
     */
    @Override
    public void onWifiSsidResult(boolean success) {
        Observable.a(success).a(AndroidSchedulers.mainThread()).a(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                if (result) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(wifiView.getWindowToken(), 0);
                    tvWifiAction.setVisibility(View.INVISIBLE);
                    llWifiInput.setVisibility(View.GONE);
                    tvWifiEditTextTip.setVisibility(View.GONE);
                    tvWifiTip.setVisibility(View.VISIBLE);
                    llWifiSure.setVisibility(View.VISIBLE);
                    tvWifiTip.setText(R.string.vio_cloud_setting_wifi_ssid_successful);
                } else {
                    ToastUtils.showToast(appContext, R.string.vio_cloud_setting_wifi_ssid_failure);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {}
        });
    }

    /**
     * Same flow as onWifiSsidResult, with the password messages.
     */
    @Override
    public void onWifiPwdResult(boolean success) {
        Observable.a(success).a(AndroidSchedulers.mainThread()).a(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                if (result) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(wifiView.getWindowToken(), 0);
                    tvWifiAction.setVisibility(View.INVISIBLE);
                    llWifiInput.setVisibility(View.GONE);
                    tvWifiEditTextTip.setVisibility(View.GONE);
                    tvWifiTip.setVisibility(View.VISIBLE);
                    llWifiSure.setVisibility(View.VISIBLE);
                    tvWifiTip.setText(R.string.vio_cloud_setting_wifi_pwd_successful);
                } else {
                    ToastUtils.showToast(appContext, R.string.vio_cloud_setting_wifi_pwd_failure);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {}
        });
    }

    /**
     * Handles card and capture status strings in this order: empty is ignored, removal only
     * toasts, insertion ends a pending format as success, and three capture events sync the
     * shutter state; any other string is ignored. Only the recording-complete and photo-taken
     * branches reach refreshStatus at the end.
     */
    @Override
    public void onCardStatus(String status) {
        if (TextUtils.isEmpty(status)) {
            return;
        }
        if ("CARD_REMOVED".equals(status)) {
            ToastUtils.showToast(appContext, R.string.vio_cloud_card_remove);
            return;
        }
        if ("CARD_INSERT".equals(status)) {
            // the card came back after formatting
            if (isFormatting) {
                isFormatting = false;
                if (formatTimeout != null && !formatTimeout.isUnsubscribed()) {
                    formatTimeout.unsubscribe();
                }
                showFormatResult(true);
                setSdProgressVisible(false);
                // After a format the album button falls back to the dark placeholder colour, the
                // same one updateAlbumThumbnail uses when there is no file.
                mImgCloudAlbum.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.color_black_40)));
            }
            return;
        }
        // A recording started elsewhere hides every control except the shutter, as a local start
        // does, and marks the controller as recording if it was not already; this branch returns
        // before refreshStatus.
        if ("start_video_record".equalsIgnoreCase(status)) {
            isTakingPhoto = false;
            isRecording = true;
            if (!cameraController.isRecording()) {
                cameraController.setRecording(true);
            }
            mImgSwitch.setImageResource(R.drawable.nb_xml_camera_video_selector);
            setShutterIcon(currentMode, true);
            setRecordingTimer(true);
            mLlVideoMode.setVisibility(View.GONE);
            mImgCloudAlbum.setVisibility(View.GONE);
            mImgSwitch.setVisibility(View.GONE);
            mImgCloudSetting.setVisibility(View.GONE);
            mImgCloudBack.setVisibility(View.GONE);
            mLlCloudModeAndHelper.setVisibility(View.GONE);
            return;
        } else if ("video_record_complete".equalsIgnoreCase(status)) {
            isTakingPhoto = false;
            isRecording = false;
            if (cameraController.isRecording()) {
                cameraController.setRecording(false);
            }
            mImgSwitch.setImageResource(R.drawable.nb_xml_camera_photo_selector);
            setShutterIcon(currentMode, false);
            setRecordingTimer(false);
            mImgCloudAlbum.setVisibility(View.VISIBLE);
            mImgSwitch.setVisibility(View.VISIBLE);
            mLlVideoMode.setVisibility(View.VISIBLE);
            mImgCloudSetting.setVisibility(View.VISIBLE);
            mImgCloudBack.setVisibility(View.VISIBLE);
            mLlCloudModeAndHelper.setVisibility(View.VISIBLE);
            if (cameraController == null) {
                return;
            }
        } else if ("photo_taken".equalsIgnoreCase(status)) {
            isTakingPhoto = true;
            mImgCloudStart.setImageResource(R.drawable.nb_camera_pic_start);
            mImgSwitch.setImageResource(R.drawable.nb_xml_camera_video_selector);
            mLlVideoMode.setVisibility(View.GONE);
            if (cameraController == null) {
                return;
            }
            if (cameraController.isRecording()) {
                cameraController.setRecording(false);
            }
        } else {
            return;
        }
        cameraController.refreshStatus();
    }

    /**
     * true means the camera is still busy and is ignored; false ends a pending format as a
     * failure, cancelling the timeout so it cannot report a second result.
     */
    @Override
    public void onFormatStatus(boolean recording) {
        if (recording) {
            return;
        }
        isFormatting = false;
        if (formatTimeout != null && !formatTimeout.isUnsubscribed()) {
            formatTimeout.unsubscribe();
        }
        formatTimeout = null;
        setSdProgressVisible(false);
        showFormatResult(false);
    }

    /**
     * Only steps 3 and 4 are completed by this signal; every other step returns unchanged. Step 4
     * also replaces its text, matching what onModeChanged shows for the lock mode.
     */
    @Override
    public void onTeachActionDone(boolean isActionDone) {
        if (isActionDone && isTeaching) {
            switch (teachStep) {
                case 3:
                    break;
                case 4:
                    mImageView.setVisibility(View.INVISIBLE);
                    mTvTeachTitle.setVisibility(View.GONE);
                    mTvTeachContent.setVisibility(View.VISIBLE);
                    mTvTeachContent.setGravity(Gravity.START);
                    mTvTeachContent.setText(Html.fromHtml(getString(R.string.cloud_teach_step_4_content_2)));
                    break;
                default:
                    return;
            }
            isTeachStepDone = true;
            updateTeachStep(teachStep);
        }
    }

    @Override
    public void onIdle() {

    }

    /**
     * Runs the update from onCompleted of a subscriber whose chain is handed
     * AndroidSchedulers.mainThread(), and does nothing once the activity is being destroyed. A
     * null file or one without a path shows the placeholder colour; a thumbnail whose local path
     * is null, missing or not a regular file leaves the previous image.
     */
    @Override
    public void updateAlbumThumbnail(NbMediaFile file) {
        Observable.c().a(AndroidSchedulers.mainThread()).b(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                if (isDestroyed) {
                    return;
                }
                if (file == null) {
                    mImgCloudAlbum.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.color_black_40)));
                    return;
                }
                if (file.getFilePath() != null) {
                    NbMediaThumbFile thbFile = file.getThumbFile();
                    if (thbFile != null && thbFile.getLocalPath() != null) {
                        File thumbF = new File(thbFile.getLocalPath());
                        if (!thumbF.exists()) {
                            return;
                        } else if (!thumbF.isFile()) {
                            return;
                        }
                        ImageOptions imgOption = new ImageOptions.ImageOptionsBuilder()
                                .setPath(file.getThumbFile().getLocalPath())
                                .setImageView(mImgCloudAlbum).build();
                        ImageLoader.getInstance().load(appContext, imgOption);
                    }
                } else {
                    mImgCloudAlbum.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.color_black_40)));
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
            }
        });
    }

    /**
     * Loads the native player and sets the path only on the first call, or the first after
     * releasePlayer; the flag is set before loading, so later calls are ignored until
     * releasePlayer clears it.
     */
    @Override
    public void playVideo(String path) {
        if (!isPlayerReady()) {
            isPlayerPrepared = true;
            FimiMediaPlayer.getIntance();
            FimiMediaPlayer.loadLibrariesOnce(null);
            FimiMediaPlayer.native_profileBegin("libfmplayer.so");
            mVvPlayer.setVideoPath(path);
        }
    }

    /**
     * Replaces any open alert with one offering to leave the screen or open the system Wi-Fi
     * settings; it is kept in dialog so the next alert or onDestroy can dismiss it.
     */
    @Override
    public void showWifiDisconnected() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(appContext)
                .setMessage(R.string.cloud_teach_welcome_camera_wifi_disconnected).setGravity(Gravity.CENTER)
                .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Replaces any open alert with a single-button token error message; the button only closes it.
     */
    @Override
    public void showTokenError() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(appContext)
                .setMessage(R.string.vio_cloud_get_token_error).setGravity(Gravity.CENTER)
                .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Expects a non-null parameter. Each recognised error status replaces the shared alert with
     * one message, while CARD_INSERT and unknown statuses show nothing. The pairs match
     * getCardErrorMessage except that STORAGE_WILL_RUNOUT and STORAGE_RUNOUT show the run-out
     * message here.
     */
    @Override
    public void showCardErrorDialog(CameraParam param) {
        String status = param.getValue();
        if ("CARD_INSERT".equals(status)) {
            return;
        }
        if ("CARD_REMOVED".equals(status)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new AlertDialog.Builder(appContext)
                    .setMessage(R.string.vio_cloud_card_remove).setGravity(Gravity.CENTER)
                    .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();
            dialog.show();
        } else if ("CARD_NO_PROPOSE_PARAM_ERR".equals(status) || "CARD_NO_PROPOSE_AND_PARAM_ERR".equals(status) || "CARD_NO_PROPOSE".equals(status)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new AlertDialog.Builder(appContext)
                    .setMessage(R.string.vio_cloud_card_no_propose_parameter_error).setGravity(Gravity.CENTER)
                    .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();
            dialog.show();
        } else if ("CARD_PARAM_ERR".equals(status)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new AlertDialog.Builder(appContext)
                    .setMessage(R.string.vio_cloud_card_param_error).setGravity(Gravity.CENTER)
                    .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();
            dialog.show();
        } else if ("CARD_FILE_SYS_ERROR".equals(status)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new AlertDialog.Builder(appContext)
                    .setMessage(R.string.vio_cloud_card_file_sys_error).setGravity(Gravity.CENTER)
                    .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();
            dialog.show();
        } else if ("CARD_SETROOT_ERROR".equals(status)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new AlertDialog.Builder(appContext)
                    .setMessage(R.string.vio_cloud_card_set_root_error).setGravity(Gravity.CENTER)
                    .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();
            dialog.show();
        } else if ("STORAGE_WILL_RUNOUT".equals(status) || "STORAGE_RUNOUT".equals(status)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new AlertDialog.Builder(appContext)
                    .setMessage(R.string.vio_cloud_card_runout_error).setGravity(Gravity.CENTER)
                    .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();
            dialog.show();
        }
    }

    @Override
    public void onComponentReady(ActivityComponent component) {

    }

    /**
     * Returns the activity itself once initViews has stored it, and null before.
     */
    @Override
    public Context getContext() {
        return appContext;
    }

    /**
     * Sets up the whole screen, and the order matters: appContext must be set before initPopups,
     * which inflates with it; the popups must exist before the controllers are created and
     * connected, since their callbacks write into popup views; and modeController is created
     * before the overlay state is decided, since isTeaching can come from it.
     */
    @Override
    public void initViews() {
        // The SSID passed in the intent wins; without that extra the SSID of the currently joined
        // network is kept as the fallback.
        String cloudSsid = NetworkMonitor.getInstance(this).getSsid();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isTeaching = bundle.getBoolean("parameter_teaching");
            cloudSsid = bundle.getString("parameter_wifi_ssid", cloudSsid);
        }
        // Saved mode strings are null until first chosen; setModeParam then fills them from the
        // camera's list.
        preference = new PreferenceUtil(this, "perference_ptz", Context.MODE_PRIVATE);
        normalModeValue = preference.getString("perference_ptz_normal_mode", null);
        timeLapseValue = preference.getString("perference_ptz_time_lapse", null);
        slowMotionValue = preference.getString("perference_ptz_slow_motion", null);
        isFirstLoad = true;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must precede initPopups, which inflates its layouts with appContext.
        appContext = this;
        isTakingPhoto = true;
        initPopups();
        // Unit type 1 selects the unit_inch strings and every other value the metric ones; the
        // display methods apply matching conversion factors for type 1.
        if (UnitSettings.getInstance(this).getUnitType() == 1) {
            speedUnit = getString(R.string.unit_inch_speed);
            mileageUnit = getString(R.string.unit_inch_mileage);
        } else {
            speedUnit = getString(R.string.unit_metric_speed);
            mileageUnit = getString(R.string.unit_metric_mileage);
        }

        showRoundHelpTip = UnitSettings.getInstance(this).isShowRoundHelpTip();
        // The ISO picker gets five entries, "1000" through "1004", since the loop stops before
        // 1005.
        ArrayList<String> isoArrayList = new ArrayList<>();
        for (int start = 1000; start < 1005; start++) {
            isoArrayList.add("" + start);
        }
        speedPickerAdapter = new HorizontalPickerAdapter(this, isoArrayList);
        hpvIso.setAdapter(speedPickerAdapter);
        hpvIso.setOnItemSelectedChangedListener(speedPickerAdapter.getOnItemSelectedChangedListener());
        hpvIso.setOnItemSelectedListener(this);

        // The three entries sit at positions 0, 1 and 2, which the listener below passes to
        // setMode unchanged; the joystick accepts touches only for position 0.
        ArrayList<String> modeArrayList = new ArrayList<>();
        modeArrayList.add(getString(R.string.vio_cloud_default));
        modeArrayList.add(getString(R.string.vio_cloud_follow));
        modeArrayList.add(getString(R.string.vio_cloud_lock));
        modePickerAdapterField = new ModePickerAdapter(this, modeArrayList);
        mHpvMode.setAdapter(modePickerAdapterField);
        mHpvMode.setOnItemSelectedChangedListener(modePickerAdapterField.getOnItemSelectedChangedListener());
        mHpvMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selections made before the controllers exist are ignored; the check is on
                // cameraController, and modeController is created right after it.
                if (cameraController == null) {
                    return;
                }

                if (position == 0) {
                    mJsRudder.setTouchEnable(true);
                    modeController.setMode(0);
                } else if (position == 1) {
                    mJsRudder.setTouchEnable(false);
                    modeController.setMode(1);
                } else if (position == 2) {
                    mJsRudder.setTouchEnable(false);
                    modeController.setMode(2);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Connecting starts as soon as the controller exists; results arrive through
        // onConnectResult and the other callbacks above.
        cameraController = new VioCloudCameraController(this);
        cameraController.setSsid(cloudSsid);
        cameraController.connect();

        modeController = new VioCloudModeController(this);
        // An intent that asks for teaching is kept; otherwise teaching runs if the mode controller
        // reports it has not been finished.
        if (!isTeaching) {
            isTeaching = !modeController.isTeachingFinished();
        }

        mVvPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // The overlay is removed only in time-lapse mode, matching the condition under
                // which onRecordStarted showed it.
                if (mRlTimeLapseRecordingBg.getVisibility() == View.VISIBLE && currentMode == 0) {
                    mRlTimeLapseRecordingBg.setVisibility(View.GONE);
                }
            }
        });
        mVvPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer player, int framework_err, int impl_err) {
                // Any player error restarts and resumes playback; returning true marks the error
                // as handled.
                mVvPlayer.start();
                mVvPlayer.resume();
                return true;
            }
        });

        mVvPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                return false;
            }
        });

        // Drag handling on the live view: a vertical swipe steps EV while the EV bar is visible,
        // otherwise a drag in mode 0 shows a crosshair and steers the gimbal from the touch
        // offset. Lifting or cancelling resets everything.
        mVvPlayer.setOnTouchListener(new View.OnTouchListener() {
            private Point centerPoint;
            private Point startPoint;
            private Point lastPoint;
            private int radius;
            private int dragCount;
            private boolean gimbalDragging;
            private GestureDetector gestureDetector = new GestureDetector(appContext, new GestureDetector.SimpleOnGestureListener() {
                float offset = 0;

                @Override
                public boolean onDown(MotionEvent e) {
                    // The centre is computed once, from the view's measured size at the first
                    // touch, and reused for every later gesture.
                    if (centerPoint == null) {
                        centerPoint = new Point(mVvPlayer.getMeasuredWidth() / 2, mVvPlayer.getMeasuredHeight() / 2);
                    }
                    if (lastPoint == null) {
                        lastPoint = new Point();
                    }
                    // Every gesture starts its EV swipe measurement from the touch-down point.
                    lastPoint.set((int) e.getX(), (int) e.getY());
                    dragCount = 0;
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return super.onFling(e1, e2, velocityX, velocityY);
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // while the EV seek bar is shown a vertical swipe steps the EV, otherwise the gimbal is dragged
                    if (mSbVioEV.getVisibility() == View.VISIBLE) {
                        // Any scroll while the bar is visible cancels a pending fade, so the bar
                        // stays on screen during the swipe.
                        cancelSeekBarFade();
                        float yOffset = e2.getY() - lastPoint.y;
                        if (Math.abs(yOffset) > SwipeValue && cameraController != null && evParam != null) {
                            // A downward swipe has a positive yOffset and picks the previous EV
                            // value, an upward one the next; nothing is sent at either end of the
                            // list.
                            if (yOffset > 0) {
                                if (evParam.hasPrevious()) {
                                    cameraController.setEv(evParam.getPrevious());
                                }
                            } else {
                                if (evParam.hasNext()) {
                                    cameraController.setEv(evParam.getNext());
                                }
                            }
                            // lastPoint moves only after a step, so shorter movements add up until
                            // they pass SwipeValue.
                            lastPoint.set((int) e2.getX(), (int) e2.getY());
                        }
                    } else if (gimbalDragging) {
                        moveGimbal(e2.getX(), e2.getY());
                    } else {
                        // The first scroll outside the EV bar starts the crosshair; later scrolls
                        // in the same gesture move it.
                        startGimbal(e2);
                    }
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return super.onSingleTapUp(e);
                }
            });

            // Called on lift or cancel: clears the crosshair, stops the gimbal and starts the EV
            // bar fade if the bar is showing, so the bar disappears after a swipe.
            private void resetGimbal() {
                mRlGimbal.setTranslationX(0);
                mRlGimbal.setTranslationY(0);
                mRlGimbal.setVisibility(View.GONE);
                gimbalDragging = false;
                if (cameraController != null) {
                    cameraController.stopGimbal();
                }
                if (mSbVioEV.getVisibility() == View.VISIBLE) {
                    animateSeekBarFade();
                }
            }

            // Moves the touch point with the finger and turns the start marker along the drag.
            // atan covers -90 to 90 degrees and adding pi covers the left half, so a drag straight
            // right gives 0 and a rotation of 90, straight up gives -90 and a rotation of 0, and
            // straight left gives 180 and a rotation of 270.
            private void moveGimbal(float x, float y) {
                mImgPointTouch.setTranslationX(x - centerPoint.x);
                mImgPointTouch.setTranslationY(y - centerPoint.y);

                float offsetX = x - startPoint.x;
                float offsetY = y - startPoint.y;
                float degree;
                if (offsetX != 0) {
                    double tan = Math.atan(offsetY / offsetX);
                    if (offsetX < 0) {
                        tan += Math.PI;
                    }
                    degree = (float) (tan / Math.PI * 180);
                } else {
                    degree = (offsetY > 0) ? 90 : -90;
                }
                mImgPointStart.setRotation(degree + 90);

                // Offsets are scaled so a drag as long as radius gives 32767; screen y grows
                // downward, so the negation makes an upward drag a positive pitch. On a 1920 by
                // 1080 view radius is 960, and dragging 480 right and 240 up sends yaw 16383 and
                // pitch 8191.
                if (cameraController != null) {
                    int pitchAngle = (int) (-offsetY / radius * 32767);
                    int yawAngle = (int) (offsetX / radius * 32767);
                    cameraController.controlGimbal(0, pitchAngle, yawAngle);
                }
            }

            // Only mode 0 starts gimbal dragging while a camera controller exists; with no camera
            // controller the crosshair still shows, but moveGimbal then only moves views.
            private void startGimbal(MotionEvent e) {
                if (cameraController != null && modeController.getMode() != 0) {
                    return;
                }
                gimbalDragging = true;
                // radius is half the larger side of the view, so moveGimbal uses the same scale
                // along both axes.
                radius = Math.max(centerPoint.x, centerPoint.y);
                startPoint = new Point((int) e.getX(), (int) e.getY());
                mRlGimbal.setVisibility(View.VISIBLE);
                // Both markers start at the touch point, placed as translations from the view
                // centre.
                mImgPointTouch.setTranslationX(startPoint.x - centerPoint.x);
                mImgPointTouch.setTranslationY(startPoint.y - centerPoint.y);
                mImgPointStart.setTranslationX(startPoint.x - centerPoint.x);
                mImgPointStart.setTranslationY(startPoint.y - centerPoint.y);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking keeps only the action code; the gimbal is reset before the event reaches
                // the gesture detector.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        resetGimbal();
                        break;
                }
                // Long press is turned off so a held finger keeps producing scroll callbacks; the
                // detector's result, true from onDown, keeps the rest of the gesture coming to
                // this listener.
                gestureDetector.setIsLongpressEnabled(false);
                return gestureDetector.onTouchEvent(event);
            }
        });

        // Rudder Controller
        mJsRudder.setOnStickTouchListener(new NbJoyStickMI.OnStickTouchListener() {

            // degree is used directly as an angle in radians and degreeOffset is scaled to 4095.
            // At degree 0 and full offset 1 this sends yaw 4095 and pitch 0; at pi/2 and offset
            // 0.5 the offset is 2047.5, pitch is -2047 and yaw truncates to 0.
            private void sendStickCommand(float degree, float degreeOffset) {
                if (cameraController != null) {
                    double offset = degreeOffset * 4095f;
                    double radian = degree;
                    int pitch = (int) (-Math.sin(radian) * offset);
                    int yaw = (int) (offset * Math.cos(radian));
                    cameraController.controlGimbal(0, pitch, yaw);
                }
            }

            @Override
            public void onStickMove(float degree, float degreeOffset) {
                sendStickCommand(degree, degreeOffset);
            }

            // Lifting the stick releases the gimbal and completes overlay step 2.
            @Override
            public void onStickUp(MotionEvent e) {
                if (cameraController != null) {
                    cameraController.releaseGimbal(0, 0, 0);
                }
                if (isTeaching) {
                    if (teachStep == 2) {
                        isTeachStepDone = true;
                        updateTeachStep(teachStep);
                    }
                }
            }

            // Touching the stick stops any gimbal motion first; the touch alone completes overlay
            // step 1.
            @Override
            public void onStickDown(float degree, float degreeOffset) {
                if (cameraController != null) {
                    cameraController.stopGimbal();
                }

                if (isTeaching) {
                    if (teachStep == 1) {
                        isTeachStepDone = true;
                        updateTeachStep(teachStep);
                    }
                }
            }
        });

        // The overlay always starts at step 1, whatever step an earlier session reached.
        if (isTeaching) {
            mRlTeach.setVisibility(View.VISIBLE);
            teachStep = 1;
            updateTeachStep(teachStep);
        } else {
            mRlTeach.setVisibility(View.GONE);
        }

        mPicker.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onScrollStart(int unnormalizedIndex) {

            }

            @Override
            public void onScrollSettled(int unnormalizedIndex) {
                // Settling on the current index sends nothing. Otherwise the index chooses the
                // saved mode string to send, which may still be null before setModeParam fills it;
                // indices 2 and 3 send the same normal mode and differ only in the stop at tick 10
                // in setRecordingTimer. currentMode changes even when no controller exists.
                if (currentMode == unnormalizedIndex) {
                    return;
                }
                switch (unnormalizedIndex) {
                    case 0:
                        // 缩时
                        if (cameraController != null) {
                            cameraController.setVideoMode(timeLapseValue);
                        }
                        break;
                    case 1:
                        // 慢动作
                        if (cameraController != null) {
                            cameraController.setVideoMode(slowMotionValue);
                        }
                        break;
                    case 2:
                        // 正常
                        if (cameraController != null) {
                            cameraController.setVideoMode(normalModeValue);
                        }
                        break;
                    case 3:
                        // 快速照相（小视频）
                        if (cameraController != null) {
                            cameraController.setVideoMode(normalModeValue);
                        }
                        break;
                }

                currentMode = unnormalizedIndex;
                setShutterIcon(currentMode, false);
            }
        });

        // Labels in index order, time lapse, slow motion, video and small video, so the list
        // position is the picker index handled above.
        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.vio_cloud_camera_mode_time_lapse));
        list.add(getString(R.string.vio_cloud_camera_mode_slow_motion));
        list.add(getString(R.string.vio_cloud_camera_mode_video));
        list.add(getString(R.string.vio_cloud_camera_mode_video_small));
        mPicker.setDataList(list);
        mPicker.setInitPosition(currentMode);
    }

    /**
     * Shows the active mode in the mode popup and in the bottom label, and lets the joystick
     * accept touches only in mode 0. Each case sets the icons and label colours of all five modes,
     * so the result does not depend on the previous mode; unknown modes return without change.
     */
    public void switchMode(int mode) {
        switch (mode) {
            case 0:
                mJsRudder.setTouchEnable(true);
                imgModeDefault.setVisibility(View.VISIBLE);
                imgModeFollow.setVisibility(View.INVISIBLE);
                imgModeLock.setVisibility(View.INVISIBLE);
                imgModeForward.setVisibility(View.INVISIBLE);
                imgModeSurroundShooting.setVisibility(View.INVISIBLE);
                imgModePathCopy.setVisibility(View.INVISIBLE);

                tvModeDefault.setTextColor(mColorPrimary);
                tvModeFollow.setTextColor(mColorDefault);
                tvModeLock.setTextColor(mColorDefault);
                tvModeForward.setTextColor(mColorDefault);
                tvModeSurroundShooting.setTextColor(mColorDefault);

                mTvCloudMode.setText(getString(R.string.vio_cloud_default));
                break;
            case 1:
                mJsRudder.setTouchEnable(false);
                imgModeDefault.setVisibility(View.INVISIBLE);
                imgModeFollow.setVisibility(View.VISIBLE);
                imgModeLock.setVisibility(View.INVISIBLE);
                imgModeForward.setVisibility(View.INVISIBLE);
                imgModeSurroundShooting.setVisibility(View.INVISIBLE);

                tvModeDefault.setTextColor(mColorDefault);
                tvModeFollow.setTextColor(mColorPrimary);
                tvModeLock.setTextColor(mColorDefault);
                tvModeForward.setTextColor(mColorDefault);
                tvModeSurroundShooting.setTextColor(mColorDefault);

                mTvCloudMode.setText(getString(R.string.vio_cloud_follow));
                imgModeSurroundShooting.setVisibility(View.INVISIBLE);
                break;
            case 2:
                mJsRudder.setTouchEnable(false);
                imgModeDefault.setVisibility(View.INVISIBLE);
                imgModeFollow.setVisibility(View.INVISIBLE);
                imgModeLock.setVisibility(View.VISIBLE);
                imgModeForward.setVisibility(View.INVISIBLE);
                imgModeSurroundShooting.setVisibility(View.INVISIBLE);

                tvModeDefault.setTextColor(mColorDefault);
                tvModeFollow.setTextColor(mColorDefault);
                tvModeLock.setTextColor(mColorPrimary);
                tvModeForward.setTextColor(mColorDefault);
                tvModeSurroundShooting.setTextColor(mColorDefault);

                mTvCloudMode.setText(getString(R.string.vio_cloud_lock));
                imgModeSurroundShooting.setVisibility(View.INVISIBLE);
                break;
            case 3:
                mJsRudder.setTouchEnable(false);
                imgModeDefault.setVisibility(View.INVISIBLE);
                imgModeFollow.setVisibility(View.INVISIBLE);
                imgModeLock.setVisibility(View.INVISIBLE);
                imgModeForward.setVisibility(View.VISIBLE);
                imgModeSurroundShooting.setVisibility(View.INVISIBLE);

                tvModeDefault.setTextColor(mColorDefault);
                tvModeFollow.setTextColor(mColorDefault);
                tvModeLock.setTextColor(mColorDefault);
                tvModeForward.setTextColor(mColorPrimary);
                tvModeSurroundShooting.setTextColor(mColorDefault);

                mTvCloudMode.setText(getString(R.string.vio_cloud_forward));
                imgModeSurroundShooting.setVisibility(View.INVISIBLE);
                break;
            case 4:
                mJsRudder.setTouchEnable(false);
                imgModeDefault.setVisibility(View.INVISIBLE);
                imgModeFollow.setVisibility(View.INVISIBLE);
                imgModeLock.setVisibility(View.INVISIBLE);
                imgModeForward.setVisibility(View.INVISIBLE);
                imgModeSurroundShooting.setVisibility(View.VISIBLE);

                tvModeDefault.setTextColor(mColorDefault);
                tvModeFollow.setTextColor(mColorDefault);
                tvModeLock.setTextColor(mColorDefault);
                tvModeForward.setTextColor(mColorDefault);
                tvModeSurroundShooting.setTextColor(mColorPrimary);

                mTvCloudMode.setText(getString(R.string.vio_cloud_surround_shooting));
                imgModeSurroundShooting.setVisibility(View.INVISIBLE);
                break;
            default:
                return;
        }
        // The path copy label never becomes active; it gets the default colour after every known
        // mode.
        tvModePathCopy.setTextColor(mColorDefault);
    }


    /**
     * Click handler for the bound controls; the album, shutter and settings buttons first require
     * a connected camera.
     */
    @OnClick({R.id.llCloudMode, R.id.imgModeHelp, R.id.imgCloudSetting, R.id.imgCloudStart,
            R.id.imgSwitch, R.id.imgCloudAlbum, R.id.imgCloudBack, R.id.tvNext, R.id.tvStepSkip})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llCloudMode:
                showModePopup();
                break;
            case R.id.imgModeHelp:
                // Help list of six tips; the help icon stays selected while the list dialog is
                // shown.
                List<String> titleList = new ArrayList<>();
                titleList.add(appContext.getString(R.string.vio_cloud_help_tip_1));
                titleList.add(appContext.getString(R.string.vio_cloud_help_tip_2));
                titleList.add(appContext.getString(R.string.vio_cloud_help_tip_3));
                titleList.add(appContext.getString(R.string.vio_cloud_help_tip_4));
                titleList.add(appContext.getString(R.string.vio_cloud_help_tip_5));
                titleList.add(appContext.getString(R.string.vio_cloud_help_tip_round));
                new ListDialog(appContext, titleList, new ListDialog.OnActionListener() {
                    @Override
                    public void onShown() {
                        mImgModeHelp.setSelected(true);
                    }

                    @Override
                    public void onHidden() {
                        mImgModeHelp.setSelected(false);
                    }
                }).show();
                break;
            case R.id.tvNext:
            // Next and Skip share one path: below teachStepCount they advance one step and clear
            // the done flag, and at the last step they close the overlay and mark teaching
            // finished. From step 6, one press shows the finish page of step 7 and the next closes
            // it.
            case R.id.tvStepSkip:
                if (teachStep < teachStepCount) {
                    teachStep += 1;
                    // 下一步
                    isTeachStepDone = false;
                    updateTeachStep(teachStep);
                } else if (teachStep >= teachStepCount) {
                    // 下一步 点击完成
                    isTeaching = false;
                    mRlTeach.setVisibility(View.GONE);
                    if (modeController != null) {
                        modeController.finishTeaching();
                    }
                }
                break;
            case R.id.imgCloudAlbum:
                if (!cameraController.isConnected()) {
                    ToastUtils.showToast(appContext, R.string.vio_cloud_error_not_communication);
                    return;
                }
                // The album opens only for an inserted card or one reported as full or nearly
                // full; any other status shows its error dialog, and no status at all shows the
                // card-removed toast.
                CameraParam param = CameraStatusManager.getInstance().getCardStatus();
                if (param == null) {
                    ToastUtils.showToast(appContext, R.string.vio_cloud_card_remove_album_disable);
                } else {
                    String status = param.getValue();
                    if ("CARD_INSERT".equalsIgnoreCase(status) || "STORAGE_RUNOUT".equalsIgnoreCase(status) || "STORAGE_WILL_RUNOUT".equalsIgnoreCase(status)) {
                        // Without permission the tap is parked in pendingAlbumOpen and replayed
                        // from onRequestPermissionsResult.
                        if (!checkStoragePermission()) {
                            pendingAlbumOpen = true;
                            return;
                        }
                        // While recording, the album tap stops the recording instead of opening
                        // the album; a later tap opens it.
                        if (cameraController.isRecording()) {
                            if (cameraController.stopRecord()) {
                                modeController.sendCameraAction(2);
                            }
                        } else {
                            Intent picSet = new Intent(appContext, VioCloudAlbumActivity.class);
                            startActivity(picSet);
                        }
                    } else {
                        showCardErrorDialog(param);
                    }
                }
                break;
            case R.id.imgSwitch:
                // Toggles photo and video mode. Switching to photo hides the timer and stops a
                // running recording; switching to video clears isRecording, shows the mode picker
                // and sets the shutter icon for the current video mode.
                isTakingPhoto = !isTakingPhoto;
                if (isTakingPhoto) {
                    setRecordingTimeVisible(false);
                    mImgCloudStart.setImageResource(R.drawable.nb_camera_pic_start);
                    mImgSwitch.setImageResource(R.drawable.nb_xml_camera_video_selector);
                    if (cameraController.isRecording()) {
                        if (cameraController.stopRecord()) {
                            modeController.sendCameraAction(2);
                        }
                    }
                    mLlVideoMode.setVisibility(View.GONE);
                } else {
                    isRecording = false;
                    setRecordingTimeVisible(false);
                    setShutterIcon(currentMode, false);
                    mImgSwitch.setImageResource(R.drawable.nb_xml_camera_photo_selector);
                    mLlVideoMode.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.imgCloudStart:
                if (!cameraController.isConnected()) {
                    ToastUtils.showToast(appContext, R.string.vio_cloud_error_not_communication);
                    return;
                }
                // Photos need an inserted or nearly full card, so a full card shows its error
                // dialog. A started shot shows the spinner that onPhotoTaken or the scheduled hide
                // closes.
                if (isTakingPhoto) {
                    //拍照
                    param = CameraStatusManager.getInstance().getCardStatus();
                    if (param == null) {
                        ToastUtils.showToast(appContext, R.string.vio_cloud_card_remove_album_disable);
                        return;
                    }
                    String status = param.getValue();
                    if ("CARD_INSERT".equalsIgnoreCase(status) || "STORAGE_WILL_RUNOUT".equalsIgnoreCase(status)) {
                        if (cameraController.takePhoto()) {
                            modeController.sendCameraAction(0);
                            ToastUtils.showToast(appContext, R.string.vio_cloud_taking_phote);
                            showShutterProgress();
                        }
                    } else {
                        showCardErrorDialog(param);
                    }
                } else {
                    // The timer row is shown when starting and hidden when stopping, decided from
                    // isRecording before it flips at the end of this branch.
                    setRecordingTimeVisible(!isRecording);
                    // Stopping restores the controls that starting hid, whether or not stopRecord
                    // reported success.
                    if (isRecording) {
                        if (cameraController.stopRecord()) {
                            modeController.sendCameraAction(2);
                            ToastUtils.showToast(appContext, R.string.vio_cloud_stop_record);
                        }
                        setRecordingTimer(false);
                        mImgCloudAlbum.setVisibility(View.VISIBLE);
                        mImgSwitch.setVisibility(View.VISIBLE);
                        mLlVideoMode.setVisibility(View.VISIBLE);
                        mImgCloudSetting.setVisibility(View.VISIBLE);
                        mImgCloudBack.setVisibility(View.VISIBLE);
                        mLlCloudModeAndHelper.setVisibility(View.VISIBLE);
                        setShutterIcon(currentMode, false);
                    } else {
                        param = CameraStatusManager.getInstance().getCardStatus();
                        if (param == null) {
                            ToastUtils.showToast(appContext, R.string.vio_cloud_card_remove_album_disable);
                            return;
                        }
                        String status = param.getValue();
                        if ("CARD_INSERT".equalsIgnoreCase(status) || "STORAGE_WILL_RUNOUT".equalsIgnoreCase(status)) {
                            // Recording starts under the same card rule as photos; every control
                            // except the shutter stays hidden until the recording stops.
                            if (cameraController.startRecord()) {
                                modeController.sendCameraAction(1);
                                ToastUtils.showToast(appContext, R.string.vio_cloud_start_record);
                                setShutterIcon(currentMode, true);
                                mImgCloudAlbum.setVisibility(View.GONE);
                                mImgSwitch.setVisibility(View.GONE);
                                mLlVideoMode.setVisibility(View.GONE);
                                mImgCloudSetting.setVisibility(View.GONE);
                                mImgCloudBack.setVisibility(View.GONE);
                                mLlCloudModeAndHelper.setVisibility(View.GONE);
                            }
                        } else {
                            showCardErrorDialog(param);
                        }
                    }
                    isRecording = !isRecording;
                }
                break;
            case R.id.imgCloudSetting:
                if (!cameraController.isConnected()) {
                    ToastUtils.showToast(appContext, R.string.vio_cloud_error_not_communication);
                    return;
                }
                // Opens the settings popup and lights the icon; when the popup is already showing
                // only the icon is reset, and the popup's dismiss listener resets it as well.
                if (defaultSettingPopup != null && defaultSettingPopup.isShowing()) {
                    mImgCloudSetting.setImageResource(R.drawable.nb_camera_setting_false);
                } else {
                    mImgCloudSetting.setImageResource(R.drawable.nb_camera_setting_true);
                    showDefaultSettingPopup();
                }
                break;
            case R.id.imgCloudBack:
                finish();
                break;
        }
    }

    /**
     * Fades the EV bar from opaque to clear and then hides it. A fade still waiting for its start
     * just gets its delay lengthened to 1000 ms; a fade already running is ended, which hides the
     * bar through its end listener, and a new fade is built.
     */
    private void animateSeekBarFade() {
        if (volumeAnimator != null && volumeAnimator.isStarted()) {
            if (volumeAnimator.isRunning()) {
                volumeAnimator.end();
            } else {
                volumeAnimator.setStartDelay(1000);
                return;
            }
        }
        PropertyValuesHolder pvhS = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f);
        volumeAnimator = ObjectAnimator.ofPropertyValuesHolder(mSbVioEV, pvhS);
        volumeAnimator.addListener(new Animator.AnimatorListener() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            // Android calls onAnimationCancel before onAnimationEnd on a cancel, so the flag is
            // already set here: a cancelled fade keeps the bar visible, a finished one hides it,
            // and alpha returns to 1 either way so the next showing is opaque.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    if (mSbVioEV.getVisibility() != View.VISIBLE) {
                        mSbVioEV.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mSbVioEV.getVisibility() == View.VISIBLE) {
                        mSbVioEV.setVisibility(View.GONE);
                    }
                }
                mSbVioEV.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Starts 500 ms after the call and lasts 1000 ms.
        volumeAnimator.setStartDelay(500);
        volumeAnimator.setDuration(1000);
        volumeAnimator.start();
    }

    /**
     * Cancelling leaves the bar visible at full opacity through the end listener; the field is
     * cleared so the next animateSeekBarFade builds a fresh animator.
     */
    private void cancelSeekBarFade() {
        if (volumeAnimator != null && volumeAnimator.isStarted()) {
            volumeAnimator.cancel();
            volumeAnimator = null;
        }
    }

    /**
     * isDestroyed is set first so queued thumbnail updates stop; the timer stops and both
     * controllers are destroyed before the superclass teardown, and the popups and alert are
     * dismissed so no window outlives the activity.
     */
    @Override
    protected void onDestroy() {
        isDestroyed = true;
        setRecordingTimer(false);
        cameraController.destroy();
        modeController.destroy();
        super.onDestroy();
        if (defaultSettingPopup != null && defaultSettingPopup.isShowing()) {
            defaultSettingPopup.dismiss();
        }
        if (modeSettingPopup != null && modeSettingPopup.isShowing()) {
            modeSettingPopup.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Resumes both controllers and restarts the live view if it is not playing, undoing onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        cameraController.resume();
        modeController.resume();
        if (mVvPlayer != null && !mVvPlayer.isPlaying()) {
            mVvPlayer.start();
        }
    }

    /**
     * Start and stop go to the camera controller only; the mode controller gets pause and resume.
     */
    @Override
    protected void onStart() {
        super.onStart();
        cameraController.onViewStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        cameraController.onViewStop();
    }

    /**
     * Toggles the mode popup. measure(0, 0) measures the view without limits, giving its height
     * before it is shown, so the popup's bottom edge lands on the top of the mode button: with the
     * button at y 900 and a popup 400 high, it appears at y 500.
     */
    public void showModePopup() {
        if (modeSettingPopup != null && modeSettingPopup.isShowing()) {
            modeSettingPopup.dismiss();
        } else {
            modeSettingView.measure(0, 0);
            int measuredHeight = modeSettingView.getMeasuredHeight();
            int location[] = new int[2];
            mLlCloudMode.getLocationOnScreen(location);
            modeSettingPopup.showAtLocation(mLlCloudMode, Gravity.NO_GRAVITY, location[0], location[1] - measuredHeight);
        }
    }

    /**
     * Toggles the settings popup at the top left of the main layout; initPopups made it as tall as
     * its parent and as wide as its content.
     */
    public void showDefaultSettingPopup() {
        if (defaultSettingPopup != null && defaultSettingPopup.isShowing()) {
            defaultSettingPopup.dismiss();
        } else {
            StringUtils.dpToPx(this, 10.0F);
            if (mJsRudder != null) {
                mJsRudder.getRight();
            }
            defaultSettingPopup.showAtLocation(mLlMain, Gravity.TOP | Gravity.LEFT, 0, 0);
        }
    }

    /**
     * Selection on the ISO picker sends the entry at that position; with the entries from
     * initViews, position 2 sends "1002".
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int resId, long id) {
        if (cameraController != null) {
            cameraController.setIso((String) speedPickerAdapter.getItem(resId));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Reuses the settings popup for card messages by switching to the SD panel with a back arrow.
     * An empty msg keeps the text from the previous use; an empty tip and each null listener hide
     * their view, so the panel shows zero, one or two buttons.
     */
    public void showSdCardDialog(String msg, String msgTip, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        tvSettingTitle.setText(getString(R.string.vio_cloud_setting_format_SD));
        settingFirstMenu.setVisibility(View.GONE);
        settingSecondMenu.setVisibility(View.GONE);
        settingSdMenu.setVisibility(View.VISIBLE);
        imgMenuBack.setVisibility(View.VISIBLE);
        imgMenuClose.setVisibility(View.INVISIBLE);
        if (!StringUtils.isEmpty(msg)) {
            tvSDMsg.setText(msg);
        }
        if (!StringUtils.isEmpty(msgTip)) {
            tvSDMsgTip.setVisibility(View.VISIBLE);
            tvSDMsgTip.setText(msgTip);
        } else {
            tvSDMsgTip.setVisibility(View.GONE);
        }
        if (positiveListener != null) {
            tvSDPos.setVisibility(View.VISIBLE);
            tvSDPos.setOnClickListener(positiveListener);
        } else {
            tvSDPos.setVisibility(View.GONE);
        }
        if (negativeListener != null) {
            tvSDNeg.setVisibility(View.VISIBLE);
            tvSDNeg.setOnClickListener(negativeListener);
        } else {
            tvSDNeg.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the settings popup to its first menu, with the settings title and the close button
     * in place of the back arrow.
     */
    public void resetSettingMenu() {
        settingFirstMenu.setVisibility(View.VISIBLE);
        settingSecondMenu.setVisibility(View.GONE);
        settingSdMenu.setVisibility(View.GONE);
        tvSettingTitle.setText(getString(R.string.mine_item_setting));
        imgMenuBack.setVisibility(View.INVISIBLE);
        imgMenuClose.setVisibility(View.VISIBLE);
    }

    /**
     * Rows of the mode popup: each known row applies its mode both to the controller and to the
     * view, path copy only shows a toast, and any row then closes the popup. With no camera
     * controller the click does nothing and the popup stays open.
     */
    public View.OnClickListener modeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (cameraController == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.llModeDefault: {
                    modeController.setMode(0);
                    switchMode(0);
                    break;
                }
                case R.id.llModeLock: {
                    switchMode(2);
                    modeController.setMode(2);
                    break;
                }
                case R.id.llModeFollow: {
                    modeController.setMode(1);
                    switchMode(1);
                    break;
                }
                case R.id.llModeForward: {
                    switchMode(3);
                    modeController.setMode(3);
                    break;
                }
                case R.id.llModePathCopy: {
                    ToastUtils.showToast(appContext, R.string.function_developing);
                    break;
                }
                case R.id.llModeSurroundShooting: {
                    switchMode(4);
                    modeController.setMode(4);
                    // The help dialog's first button turns the tip off for good through
                    // UnitSettings; the other button only closes it.
                    if (showRoundHelpTip) {
                        new AlertDialog.Builder(appContext)
                                .setMessageText(Html.fromHtml(appContext.getResources().getString(R.string.vio_cloud_help_tip_round)))
                                .setPositiveButton(R.string.vio_cloud_help_not_show, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        UnitSettings.getInstance(appContext).setShowRoundHelpTip(false);
                                        showRoundHelpTip = false;
                                    }
                                })
                                .setNegativeButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                })
                                .create()
                                .show();
                    }
                    break;
                }
            }
            if (modeSettingPopup != null && modeSettingPopup.isShowing()) {
                modeSettingPopup.dismiss();
            }
        }
    };

    /**
     * Before Android M the install-time grant suffices and this returns true. From M on, a missing
     * write permission starts a request with code 1000 and returns false, and the caller waits for
     * onRequestPermissionsResult.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1000:
                // An empty result array, which a cancelled request can produce, counts as denied.
                // On a grant, the parked album tap is replayed with the same stop-or-open rule as
                // the click handler.
                if (!(grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    ToastUtils.showToast(appContext, appContext.getString(R.string.permission_disable_error_sd_card));
                } else {
                    if (pendingAlbumOpen) {
                        if (cameraController.isRecording()) {
                            if (cameraController.stopRecord()) {
                                modeController.sendCameraAction(2);
                            }
                        } else {
                            Intent picSet = new Intent(appContext, VioCloudAlbumActivity.class);
                            startActivity(picSet);
                        }
                    }
                }
                // The parked tap is dropped after any answer, so after a denial a new tap must ask
                // again.
                pendingAlbumOpen = false;
                break;
        }
    }

    /**
     * Pauses both controllers and suspends a playing live view; onResume undoes both.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cameraController.pause();
        modeController.pause();
        if (mVvPlayer != null && mVvPlayer.isPlaying()) {
            mVvPlayer.suspend();
        }
    }

    /**
     * start=true replaces any running timer with a new one whose callback receives a tick count;
     * start=false stops it and does nothing when none is running.
     */
    private void setRecordingTimer(boolean start) {
        if (start) {
            if (recordTimer != null && !recordTimer.isUnsubscribed()) {
                recordTimer.unsubscribe();
            }
            recordTimer = Observable.a(0, 1, TimeUnit.SECONDS).b(Schedulers.d())
                    .a(AndroidSchedulers.mainThread())
                    .a(new Action1<Long>() {
                        @Override
                        public void call(Long time) {
                            // The tick count is shown as minutes and seconds: tick 75 gives 01:15,
                            // and past 99 minutes the minutes field simply widens.
                            int mins = (int) (time / 60L);
                            int secs = (int) (time % 60L);
                            mTvRecordTime.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs));
                            // small video mode stops recording after ten seconds
                            if (time == 10L && currentMode == 3) {
                                if (cameraController.stopRecord()) {
                                    modeController.sendCameraAction(2);
                                    ToastUtils.showToast(appContext, R.string.vio_cloud_stop_record);
                                }

                                // Calling setRecordingTimer(false) from inside the callback
                                // unsubscribes this timer, so no further ticks update the label;
                                // the controls hidden at the start are then shown again.
                                setRecordingTimer(false);
                                mImgCloudAlbum.setVisibility(View.VISIBLE);
                                mImgSwitch.setVisibility(View.VISIBLE);
                                mLlVideoMode.setVisibility(View.VISIBLE);
                                mImgCloudSetting.setVisibility(View.VISIBLE);
                                mImgCloudBack.setVisibility(View.VISIBLE);
                                mLlCloudModeAndHelper.setVisibility(View.VISIBLE);
                                setShutterIcon(currentMode, false);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
        } else {
            if (recordTimer == null || recordTimer.isUnsubscribed()) {
                return;
            }
            recordTimer.unsubscribe();
            recordTimer = null;
        }
    }

    /**
     * Showing always restarts the label from 00:00 until the first tick overwrites it.
     */
    private void setRecordingTimeVisible(boolean visible) {
        if (visible) {
            mTvRecordTime.setText("00:00");
            mLlRecordingTime.setVisibility(View.VISIBLE);
        } else {
            mLlRecordingTime.setVisibility(View.GONE);
        }
    }

    /**
     * A removed card or root error gets an information panel whose single button returns to the
     * menu. Any other known status gets a confirm panel where confirming starts the format and
     * cancelling returns; with no status at all only a toast is shown.
     */
    public void formatSdCard() {
        CameraParam param = CameraStatusManager.getInstance().getCardStatus();
        if (param == null) {
            ToastUtils.showToast(appContext, R.string.vio_cloud_card_donot_get_status);
        } else {
            String status = param.getValue();
            String title;
            String msg;
            if ("CARD_REMOVED".equalsIgnoreCase(status) || "CARD_SETROOT_ERROR".equalsIgnoreCase(status)) {
                title = getString(R.string.vio_cloud_card_format_msg_uninstall);
                msg = getCardErrorMessage(status);
                showSdCardDialog(title, msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetSettingMenu();
                    }
                }, null);
            } else {
                title = getString(R.string.vio_cloud_card_format_msg);
                msg = getCardErrorMessage(status);
                showSdCardDialog(title, msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A refused start reports failure at once. An accepted one sets
                        // isFormatting and shows the spinner; the outcome then comes from
                        // CARD_INSERT in onCardStatus as success, from onFormatStatus(false) as
                        // failure, or from the timeout below as failure, and each of these
                        // unsubscribes formatTimeout.
                        if (cameraController == null || !cameraController.formatSdCard()) {
                            showFormatResult(false);
                        } else {
                            isFormatting = true;
                            setSdProgressVisible(true);
                            // give up waiting for the card after one minute
                            formatTimeout = Observable.b(60L, TimeUnit.SECONDS).a(AndroidSchedulers.mainThread()).a(new Action1<Long>() {
                                @Override
                                public void call(Long sec) {
                                    if (isFormatting) {
                                        isFormatting = false;
                                    }
                                    if (formatTimeout != null && !formatTimeout.isUnsubscribed()) {
                                        formatTimeout.unsubscribe();
                                    }
                                    formatTimeout = null;
                                    setSdProgressVisible(false);
                                    showFormatResult(false);
                                }
                            });
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetSettingMenu();
                    }
                });
            }
        }
    }

    /**
     * Maps a card status to the text shown under the format title; statuses it does not know give
     * an empty string.
     */
    private String getCardErrorMessage(String status) {
        String msg = "";
        if ("CARD_INSERT".equals(status) || "STORAGE_WILL_RUNOUT".equals(status) || "STORAGE_RUNOUT".equals(status)) {
            msg = getString(R.string.vio_cloud_card_format_msg_tip);
        } else if ("CARD_REMOVED".equals(status)) {
            msg = getString(R.string.vio_cloud_card_format_msg_uninstall);
        } else if ("CARD_NO_PROPOSE_PARAM_ERR".equals(status) || "CARD_NO_PROPOSE_AND_PARAM_ERR".equals(status) || "CARD_NO_PROPOSE".equals(status)) {
            msg = getString(R.string.vio_cloud_card_no_propose_parameter_error);
        } else if ("CARD_PARAM_ERR".equals(status)) {
            msg = getString(R.string.vio_cloud_card_param_error);
        } else if ("CARD_FILE_SYS_ERROR".equals(status)) {
            msg = getString(R.string.vio_cloud_card_file_sys_error);
        } else if ("CARD_SETROOT_ERROR".equals(status)) {
            msg = getString(R.string.vio_cloud_card_set_root_error);
        }
        return msg;
    }

    /**
     * Every click first returns the popup to its first menu, so pickers and the SD panel always
     * replace it fresh. Plus and minus taps change the local value, redraw at once and reschedule
     * the send, so a burst of taps sends only the last value: three taps on follow speed from 2500
     * send 2800.
     */
    public View.OnClickListener settingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resetSettingMenu();
            int resId = v.getId();
            if (resId == R.id.imgMenuClose) {
                if (defaultSettingPopup != null && defaultSettingPopup.isShowing()) {
                    defaultSettingPopup.dismiss();
                }
            } else if (resId == R.id.imgMenuBack) {
                resetSettingMenu();
            } else if (resId == R.id.imgCSPlus) {
                // Repeated float steps drift slightly, which updateCsDisplay absorbs by rounding
                // before comparing with the limits.
                csValue += 0.1f;
                updateCsDisplay(csValue);
                scheduleCsApply();
            } else if (resId == R.id.imgCSMinus) {
                csValue -= 0.1f;
                updateCsDisplay(csValue);
                scheduleCsApply();
            } else if (resId == R.id.imgFSPlus) {
                fsValue += 100;
                updateFollowSpeedDisplay(fsValue);
                scheduleFsApply();
            } else if (resId == R.id.imgFSMinus) {
                fsValue -= 100;
                updateFollowSpeedDisplay(fsValue);
                scheduleFsApply();
            } else if (resId == R.id.imgFDPlus) {
                fdValue += 100;
                updateFdDisplay(fdValue);
                scheduleFdApply();
            } else if (resId == R.id.imgFDMinus) {
                fdValue -= 100;
                updateFdDisplay(fdValue);
                scheduleFdApply();
            } else if (resId == R.id.llWifiSSID) {
                // Wi-Fi rows open the edit popup in SSID mode, 0, or password mode, 1.
                showWifiPopup(0);
            } else if (resId == R.id.llWifiPassword) {
                showWifiPopup(1);
            } else if (resId == R.id.llSettingDefault) {
                if (isSilenceDefault) {
                    ToastUtils.showToast(appContext, "TODO:自定义设置");
                } else {
                    ToastUtils.showToast(appContext, "TODO:恢复默认设置");
                }
                isSilenceDefault = !isSilenceDefault;
            } else if (resId == R.id.llFormatSD) {
                formatSdCard();
            } else if (resId == R.id.llSettingWb) {
                // The picker marks the entry equal to the current white balance, or the first
                // entry when none matches. The item click listener is replaced each time so it
                // always matches the list on screen.
                if (wbParam != null) {
                    List<String> wbList = new ArrayList<>();
                    int chosen = 0;
                    String[] wbArray = wbParam.getValues();
                    if (wbArray != null) {
                        String curParam = wbParam.getValue();
                        for (int i = 0; i < wbArray.length; i++) {
                            if (curParam != null && curParam.equals(wbArray[i])) {
                                chosen = i;
                                break;
                            }
                        }
                        for (int i = 0; i < wbArray.length; i++) {
                            wbList.add(wbArray[i]);
                        }
                    }
                    showPickerList(getString(R.string.vio_cloud_setting_white_balance), wbList, chosen);
                    settingAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, Object curObj, int position) {
                            resetSettingMenu();
                            cameraController.setWhiteBalance((String) curObj);
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object curObj, int position) {
                            return false;
                        }
                    });
                }
            } else if (resId == R.id.llSettingResolution) {
                // Two sizes are left out of the list, and the chosen index is counted in the
                // filtered list: with values A, 1600x1200 and B and current value B, the list is
                // A, B and index 1 is marked.
                if (resolutionParam != null) {
                    List<String> resolutionList = new ArrayList<>();
                    int chosen = 0;
                    String[] resolutionArray = resolutionParam.getValues();
                    if (resolutionArray != null) {
                        String curParam = resolutionParam.getValue();
                        for (int i = 0; i < resolutionArray.length; i++) {
                            if (resolutionArray[i] == null
                                    || resolutionArray[i].contains("1600x1200")
                                    || resolutionArray[i].contains("848x480")) {
                                continue;
                            }
                            resolutionList.add(resolutionArray[i]);
                            if (curParam != null && curParam.equals(resolutionArray[i])) {
                                chosen = resolutionList.size() - 1;
                            }
                        }
                    }
                    showPickerList(getString(R.string.vio_cloud_setting_resolution), resolutionList, chosen);
                    settingAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, Object curObj, int position) {
                            resetSettingMenu();
                            cameraController.setResolution((String) curObj);
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object curObj, int position) {
                            return false;
                        }
                    });
                }
            } else if (resId == R.id.llSettingSlowMotion) {
                // Picking a slow-motion value updates the label and preference and is sent to the
                // camera only while slow motion, picker index 1, is the active mode; otherwise it
                // is sent the next time that mode is chosen.
                if (modeParam != null) {
                    int chosen = 0;
                    if (slowMotionList != null) {
                        for (int i = 0; i < slowMotionList.size(); i++) {
                            String item = slowMotionList.get(i);
                            if (item != null && item.equals(slowMotionValue)) {
                                chosen = i;
                                break;
                            }
                        }
                        showPickerList(getString(R.string.vio_cloud_camera_mode_slow_motion), slowMotionList, chosen);
                        settingAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object curObj, int position) {
                                resetSettingMenu();
                                slowMotionValue = (String) curObj;
                                tvSlowMotion.setText(removeBackslash(slowMotionValue));
                                if (currentMode == 1 && cameraController != null) {
                                    cameraController.setVideoMode(slowMotionValue);
                                }
                                preference.putString("perference_ptz_slow_motion", slowMotionValue);
                            }

                            @Override
                            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object curObj, int position) {
                                return false;
                            }
                        });
                    }
                }
            } else if (resId == R.id.llSettingTimeLapse) {
                // Same as slow motion, but sent only while time lapse, picker index 0, is active.
                if (modeParam != null) {
                    int chosen = 0;
                    if (timeLapseList != null) {
                        for (int i = 0; i < timeLapseList.size(); i++) {
                            String item = timeLapseList.get(i);
                            if (item != null && item.equals(timeLapseValue)) {
                                chosen = i;
                                break;
                            }
                        }
                        showPickerList(getString(R.string.vio_cloud_camera_mode_time_lapse), timeLapseList, chosen);
                        settingAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object curObj, int position) {
                                resetSettingMenu();
                                timeLapseValue = (String) curObj;
                                tvTimeLapse.setText(removeBackslash(timeLapseValue));
                                if (currentMode == 0 && cameraController != null) {
                                    cameraController.setVideoMode(timeLapseValue);
                                }
                                preference.putString("perference_ptz_time_lapse", timeLapseValue);
                            }

                            @Override
                            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object curObj, int position) {
                                return false;
                            }
                        });
                    }
                }
            } else if (resId == R.id.llSettingISO) {
                // This list shows the camera's own ISO values, separate from the five-entry quick
                // picker filled in initViews.
                if (isoParam != null) {
                    List<String> isoList = new ArrayList<>();
                    int chosen = 0;
                    String[] isoArray = isoParam.getValues();
                    if (isoArray != null) {
                        String curParam = isoParam.getValue();
                        for (int i = 0; i < isoArray.length; i++) {
                            if (curParam != null && curParam.equals(isoArray[i])) {
                                chosen = i;
                                break;
                            }
                        }
                        for (int i = 0; i < isoArray.length; i++) {
                            isoList.add(isoArray[i]);
                        }
                    }
                    showPickerList("ISO", isoList, chosen);
                    settingAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, Object curObj, int position) {
                            resetSettingMenu();
                            cameraController.setIso((String) curObj);
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object curObj, int position) {
                            return false;
                        }
                    });
                }
            } else if (resId == R.id.imgEvMinus) {
                // EV buttons step through the camera's list; the labels are not changed here and
                // follow the next setEvParam.
                if (evParam != null && evParam.hasPrevious()) {
                    cameraController.setEv(evParam.getPrevious());
                } else {
                    ToastUtils.showToast(appContext, "没有更小的参数EV了");
                }
            } else if (resId == R.id.imgEvPlus) {
                if (evParam != null && evParam.hasNext()) {
                    cameraController.setEv(evParam.getNext());
                } else {
                    ToastUtils.showToast(appContext, "没有更大的参数EV了");
                }
            }
        }
    };

    /**
     * Switches the popup to the list menu; the selected position is set before the list is
     * replaced and refreshed.
     */
    public void showPickerList(String title, List<String> curList, int chosen) {
        settingFirstMenu.setVisibility(View.GONE);
        settingSecondMenu.setVisibility(View.VISIBLE);
        settingSdMenu.setVisibility(View.GONE);
        tvSettingTitle.setText(title);
        imgMenuBack.setVisibility(View.VISIBLE);
        imgMenuClose.setVisibility(View.INVISIBLE);
        settingAdapter.setSelectedPosition(chosen);
        settingAdapter.clear();
        settingAdapter.addAll(curList);
        settingAdapter.notifyDataChanged();
    }

    /**
     * Result panel with one button that returns to the menu; the tip and the cancel button are
     * hidden.
     */
    private void showFormatResult(boolean success) {
        showSdCardDialog(
                getString(success ? R.string.vio_cloud_card_format_msg_success : R.string.vio_cloud_card_format_msg_fail)
                , null
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetSettingMenu();
                    }
                }
                , null
        );
    }

    /**
     * The spinner replaces both message texts while a format runs; ending it makes both texts
     * visible again.
     */
    public void setSdProgressVisible(boolean loading) {
        if (loading) {
            tvSDMsg.setVisibility(View.GONE);
            tvSDMsgTip.setVisibility(View.GONE);
            pbProgress.setVisibility(View.VISIBLE);
        } else {
            tvSDMsg.setVisibility(View.VISIBLE);
            tvSDMsgTip.setVisibility(View.VISIBLE);
            pbProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Subscription behind the recording time label, managed only by setRecordingTimer.
     */
    private Subscription recordTimer;

    /**
     * Inflates both popups once and wires their rows to modeClickListener and
     * settingClickListener. A background drawable is set because PopupWindow needs one on older
     * Android versions for outside touches to dismiss it. switchMode(0) sets the initial mode
     * display, which also needs the bound joystick and mode label.
     */
    public void initPopups() {
        modeSettingView = LayoutInflater.from(appContext).inflate(R.layout.menu_vio_cloud_mode_setting,
                null);
        modeSettingPopup = new PopupWindow(modeSettingView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        modeSettingPopup.setFocusable(true);
        modeSettingPopup.setOutsideTouchable(true);
        modeSettingPopup.update();
        modeSettingPopup.setBackgroundDrawable(new BitmapDrawable());

        imgModeDefault = (ImageView) modeSettingView.findViewById(R.id.imgModeDefault);
        imgModeLock = (ImageView) modeSettingView.findViewById(R.id.imgModeLock);
        imgModeFollow = (ImageView) modeSettingView.findViewById(R.id.imgModeFollow);
        imgModeForward = (ImageView) modeSettingView.findViewById(R.id.imgModeForward);
        imgModeSurroundShooting = (ImageView) modeSettingView.findViewById(R.id.imgModeSurroundShooting);
        imgModePathCopy = (ImageView) modeSettingView.findViewById(R.id.imgModePathCopy);

        tvModeDefault = (TextView) modeSettingView.findViewById(R.id.tvModeDefault);
        tvModeLock = (TextView) modeSettingView.findViewById(R.id.tvModeLock);
        tvModeFollow = (TextView) modeSettingView.findViewById(R.id.tvModeFollow);
        tvModeForward = (TextView) modeSettingView.findViewById(R.id.tvModeForward);
        tvModeSurroundShooting = (TextView) modeSettingView.findViewById(R.id.tvModeSurroundShooting);
        tvModePathCopy = (TextView) modeSettingView.findViewById(R.id.tvModePathCopy);

        View llModeDefault = modeSettingView.findViewById(R.id.llModeDefault);
        View llModeLock = modeSettingView.findViewById(R.id.llModeLock);
        View llModeFollow = modeSettingView.findViewById(R.id.llModeFollow);
        View llModeForward = modeSettingView.findViewById(R.id.llModeForward);
        View llModeSurroundShooting = modeSettingView.findViewById(R.id.llModeSurroundShooting);
        View llModePathCopy = modeSettingView.findViewById(R.id.llModePathCopy);

        llModeDefault.setOnClickListener(modeClickListener);
        llModeLock.setOnClickListener(modeClickListener);
        llModeFollow.setOnClickListener(modeClickListener);
        llModeForward.setOnClickListener(modeClickListener);
        llModeSurroundShooting.setOnClickListener(modeClickListener);
        llModePathCopy.setOnClickListener(modeClickListener);
        switchMode(0);

        defaultSettingView = LayoutInflater.from(appContext).inflate(R.layout.menu_vio_cloud_default_setting_v2,
                null);
        defaultSettingPopup = new PopupWindow(defaultSettingView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        defaultSettingPopup.setFocusable(true);
        defaultSettingPopup.setOutsideTouchable(true);
        defaultSettingPopup.update();
        defaultSettingPopup.setBackgroundDrawable(new BitmapDrawable());

        imgMenuBack = (ImageView) defaultSettingView.findViewById(R.id.imgMenuBack);
        imgMenuClose = (ImageView) defaultSettingView.findViewById(R.id.imgMenuClose);
        tvSettingTitle = (TextView) defaultSettingView.findViewById(R.id.tvSettingTitle);
        settingFirstMenu = (ScrollView) defaultSettingView.findViewById(R.id.llSettingFirstMenu);
        settingSecondMenu = (LinearLayout) defaultSettingView.findViewById(R.id.llSettingSecondMenu);
        settingSdMenu = (LinearLayout) defaultSettingView.findViewById(R.id.llSettingSDMenu);
        llWifiSSID = (LinearLayout) defaultSettingView.findViewById(R.id.llWifiSSID);
        llWifiPassword = (LinearLayout) defaultSettingView.findViewById(R.id.llWifiPassword);

        llWifiSSID.setOnClickListener(settingClickListener);
        llWifiPassword.setOnClickListener(settingClickListener);
        imgMenuClose.setOnClickListener(settingClickListener);
        imgMenuBack.setOnClickListener(settingClickListener);
        defaultSettingView.findViewById(R.id.llSettingWb).setOnClickListener(settingClickListener);
        defaultSettingView.findViewById(R.id.llSettingResolution).setOnClickListener(settingClickListener);
        defaultSettingView.findViewById(R.id.llSettingTimeLapse).setOnClickListener(settingClickListener);
        defaultSettingView.findViewById(R.id.llSettingSlowMotion).setOnClickListener(settingClickListener);
        defaultSettingView.findViewById(R.id.llSettingISO).setOnClickListener(settingClickListener);
        defaultSettingView.findViewById(R.id.llFormatSD).setOnClickListener(settingClickListener);
        tvTimeLapse = (TextView) defaultSettingView.findViewById(R.id.tvTimeLapse);
        tvSlowMotion = (TextView) defaultSettingView.findViewById(R.id.tvSlowMotion);
        rvSetting = (RecyclerView) defaultSettingView.findViewById(R.id.rvSetting);
        imgEvPlus = (ImageView) defaultSettingView.findViewById(R.id.imgEvPlus);
        imgEvMinus = (ImageView) defaultSettingView.findViewById(R.id.imgEvMinus);
        imgEvMinus.setOnClickListener(settingClickListener);
        imgEvPlus.setOnClickListener(settingClickListener);
        ArrayList<String> list = new ArrayList<>();
        settingAdapter = new VioCloudSettingAdapter(appContext, list);
        rvSetting.setLayoutManager(new LinearLayoutManager(appContext));
        rvSetting.setAdapter(settingAdapter);

        hpvIso = (HorizontalPickerView) defaultSettingView.findViewById(R.id.hpvISO);

        tvCameraWhiteBalance = (TextView) defaultSettingView.findViewById(R.id.tvCameraWhiteBalanceValue);
        tvCameraEV = (TextView) defaultSettingView.findViewById(R.id.tvCameraEV);
        tvCameraResolution = (TextView) defaultSettingView.findViewById(R.id.tvCameraResolution);
        tvCameraISO = (TextView) defaultSettingView.findViewById(R.id.tvCameraISO);
        svSilence = (SwitchView) defaultSettingView.findViewById(R.id.svSilence);
        // Turning the switch sends silence mode only while connected; otherwise a toast appears
        // and the switch itself is not turned back.
        svSilence.setOnChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                if (cameraController != null && cameraController.isConnected()) {
                    cameraController.setSilence(isChecked);
                } else {
                    ToastUtils.showToast(appContext, R.string.vio_cloud_error_not_communication);
                }
            }
        });

        tvSDMsg = (TextView) defaultSettingView.findViewById(R.id.tvSDMsg);
        tvSDMsgTip = (TextView) defaultSettingView.findViewById(R.id.tvSDMsgTip);
        pbProgress = defaultSettingView.findViewById(R.id.pbProgress);
        tvSDNeg = (TextView) defaultSettingView.findViewById(R.id.tvSDNeg);
        tvSDPos = (TextView) defaultSettingView.findViewById(R.id.tvSDPos);

        defaultSettingView.findViewById(R.id.llSettingDefault).setOnClickListener(settingClickListener);
        imgFSPlus = (ImageView) defaultSettingView.findViewById(R.id.imgFSPlus);
        imgFSMinus = (ImageView) defaultSettingView.findViewById(R.id.imgFSMinus);
        imgFDPlus = (ImageView) defaultSettingView.findViewById(R.id.imgFDPlus);
        imgFDMinus = (ImageView) defaultSettingView.findViewById(R.id.imgFDMinus);
        imgCSPlus = (ImageView) defaultSettingView.findViewById(R.id.imgCSPlus);
        imgCSMinus = (ImageView) defaultSettingView.findViewById(R.id.imgCSMinus);
        imgFSPlus.setOnClickListener(settingClickListener);
        imgFSMinus.setOnClickListener(settingClickListener);
        imgFDPlus.setOnClickListener(settingClickListener);
        imgFDMinus.setOnClickListener(settingClickListener);
        imgCSPlus.setOnClickListener(settingClickListener);
        imgCSMinus.setOnClickListener(settingClickListener);
        tvVehicleSettingDefault = (TextView) defaultSettingView.findViewById(R.id.tvVehicleSettingDefault);
        tvFollowSpeed = (TextView) defaultSettingView.findViewById(R.id.tvFollowSpeed);
        tvFollowDistance = (TextView) defaultSettingView.findViewById(R.id.tvFollowDistance);
        tvControlSpeed = (TextView) defaultSettingView.findViewById(R.id.tvControlSpeed);

        // Any dismissal, by close button or outside touch, restores the first menu and the unlit
        // settings icon.
        defaultSettingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                resetSettingMenu();
                mImgCloudSetting.setImageResource(R.drawable.nb_camera_setting_false);
            }
        });
    }

    /**
     * Disables plus at or above the upper limit and minus at or below the lower one. The label
     * shows fsValue divided by 1000 with one decimal, times 0.621 for unit type 1: 2500 shows 2.5,
     * or 1.6 after 2.5 times 0.621 = 1.5525.
     */
    private void updateFollowSpeedDisplay(int fsValue) {
        if (fsValue >= fsUpperLimit) {
            imgFSPlus.setEnabled(false);
            imgFSMinus.setEnabled(true);
        } else if (fsValue <= fsLowerLimit) {
            imgFSPlus.setEnabled(true);
            imgFSMinus.setEnabled(false);
        } else {
            imgFSPlus.setEnabled(true);
            imgFSMinus.setEnabled(true);
        }
        float showValue = fsValue / 1000f;
        if (UnitSettings.getInstance(appContext).getUnitType() == 1) {
            showValue *= 0.621f;
        }
        mTvInfoFollowSpeed.setText(String.format("%.1f", showValue) + speedUnit);
        tvFollowSpeed.setText(String.format("%.1f", showValue) + speedUnit);
    }

    /**
     * Same button rule for follow distance. Unit type 1 multiplies by 1.094 and uses the unit_inch
     * metre string: 3000 shows 3.0, or 3.3 after 3.0 times 1.094 = 3.282.
     */
    private void updateFdDisplay(int fdValue) {
        if (fdValue >= fdUpperLimit) {
            imgFDPlus.setEnabled(false);
            imgFDMinus.setEnabled(true);
        } else if (fdValue <= fdLowerLimit) {
            imgFDPlus.setEnabled(true);
            imgFDMinus.setEnabled(false);
        } else {
            imgFDPlus.setEnabled(true);
            imgFDMinus.setEnabled(true);
        }
        if (UnitSettings.getInstance(appContext).getUnitType() == 1) {
            float showValue = (fdValue / 1000f) * 1.094f;
            tvFollowDistance.setText(String.format("%.1f", showValue) + getString(R.string.unit_inch_mileage_m));
            mTvInfoFollowDistance.setText(String.format("%.1f", showValue) + getString(R.string.unit_inch_mileage_m));
        } else {

            tvFollowDistance.setText(String.format("%.1f", fdValue / 1000f) + getString(R.string.unit_metric_mileage_m));
            mTvInfoFollowDistance.setText(String.format("%.1f", fdValue / 1000f) + getString(R.string.unit_metric_mileage_m));
        }
    }

    private void updateCsDisplay(float csValue) {
        // Rounding to an integer keeps float drift out of the limit test: three 0.1 steps from 0
        // give about 0.30000001, which rounds to 300.
        float csSpeed = Math.round(csValue * 1000);
        if (csSpeed >= csUpperLimit) {
            imgCSPlus.setEnabled(false);
            imgCSMinus.setEnabled(true);
        } else if (csSpeed <= csLowerLimit) {
            imgCSPlus.setEnabled(true);
            imgCSMinus.setEnabled(false);
        } else {
            imgCSPlus.setEnabled(true);
            imgCSMinus.setEnabled(true);
        }

        float showValue = csValue;
        if (UnitSettings.getInstance(appContext).getUnitType() == 1) {
            showValue = csValue * 0.621f;
        }
        tvControlSpeed.setText(String.format("%.1f", showValue) + speedUnit);
    }

    /**
     * Unsubscribes any pending send so only the last tap in a burst is sent. The value is cut to
     * its low 16 bits and cast to short, so 2500 goes out as 2500 while values above 32767 turn
     * negative. Clearing the field in the callback lets device values through again.
     */
    private void scheduleFsApply() {
        if (shutterSubscription != null && !shutterSubscription.isUnsubscribed()) {
            shutterSubscription.unsubscribe();
            shutterSubscription = null;
        }
        shutterSubscription = Observable.b(700, TimeUnit.MILLISECONDS)
                .a(new Action1<Long>() {
                    @Override
                    public void call(Long time) {
                        modeController.setFollowSpeed(false, (short) (fsValue & 0xffff));
                        shutterSubscription = null;
                    }
                });
    }

    private void scheduleFdApply() {
        if (distanceSubscription != null && !distanceSubscription.isUnsubscribed()) {
            distanceSubscription.unsubscribe();
            distanceSubscription = null;
        }
        distanceSubscription = Observable.b(700, TimeUnit.MILLISECONDS)
                .a(new Action1<Long>() {
                    @Override
                    public void call(Long time) {
                        modeController.setFollowDistance(false, (short) (fdValue & 0xffff));
                        distanceSubscription = null;
                    }
                });
    }

    /**
     * Same scheme for control speed, sent as csValue times 1000 cast to int, so 0.5 goes out as
     * 500.
     */
    private void scheduleCsApply() {
        if (zoomSubscription != null && !zoomSubscription.isUnsubscribed()) {
            zoomSubscription.unsubscribe();
            zoomSubscription = null;
        }
        zoomSubscription = Observable.b(700, TimeUnit.MILLISECONDS)
                .a(new Action1<Long>() {
                    @Override
                    public void call(Long time) {
                        modeController.setControlSpeed((int) (csValue * 1000));
                        zoomSubscription = null;
                    }
                });
    }

    /**
     * Removes every backslash, so 720p\/4x shows as 720p/4x; null is returned as is.
     */
    private String removeBackslash(String str) {
        if (str != null && str.contains("\\")) {
            str = str.replace("\\", "");
        }
        return str;
    }

    /**
     * Builds the Wi-Fi popup on first use and then toggles it. Each opening resets it to the input
     * state: SSID mode starts with the fixed prefix and the cursor after it, password mode starts
     * empty.
     */
    public void showWifiPopup(int type) {
        if (wifiPopup == null) {
            wifiView = LayoutInflater.from(appContext).inflate(R.layout.menu_vio_cloud_wifi_setting,
                    null);
            wifiPopup = new PopupWindow(wifiView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            wifiView.findViewById(R.id.imgLeft).setOnClickListener(wifiClickListener);
            tvWifiTitle = (TextView) wifiView.findViewById(R.id.tvTitle);
            tvWifiEditTextTip = (TextView) wifiView.findViewById(R.id.tvEditTextTip);
            tvWifiTip = (TextView) wifiView.findViewById(R.id.tvTip);
            tvWifiAction = (TextView) wifiView.findViewById(R.id.tvAction);
            tvWifiAction.setOnClickListener(wifiClickListener);
            tvWifiModifySure = (TextView) wifiView.findViewById(R.id.tvModifySure);
            tvWifiModifySure.setOnClickListener(wifiClickListener);
            imgWifiClear = (ImageView) wifiView.findViewById(R.id.imgClear);
            imgWifiClear.setOnClickListener(wifiClickListener);
            llWifiInput = (LinearLayout) wifiView.findViewById(R.id.llInput);
            llWifiSure = (LinearLayout) wifiView.findViewById(R.id.llSure);
            wifiEditText = (EditText) wifiView.findViewById(R.id.editText);
            wifiEditText.addTextChangedListener(new TextWatcher() {
                private boolean deleting;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A change that removed characters and inserted none counts as deleting;
                    // afterTextChanged uses it to skip format warnings while the user erases.
                    deleting = before > 0 && count <= 0;
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // For the SSID, text longer than the prefix is checked so the part after the
                    // prefix is alphanumeric and the whole is at most 14 characters: the prefix
                    // plus 12 keeps the normal tip, the prefix plus !! shows the format error and
                    // a toast. Text shorter than the prefix is reset to the prefix, and that
                    // setText runs this watcher again with exactly the prefix length.
                    if (wifiInputType == 0) {
                        if (s != null && s.length() > "mi_cam".length()) {
                            if (deleting) {
                                if (s.length() <= 14) {
                                    tvWifiEditTextTip.setText(R.string.vio_cloud_setting_wifi_ssid_tip);
                                }
                                return;
                            }
                            if (StringUtils.isAlphanumeric(s.toString().substring("mi_cam".length(), s.length()))
                                    && s.length() <= 14) {
                                tvWifiEditTextTip.setText(R.string.vio_cloud_setting_wifi_ssid_tip);
                            } else {
                                tvWifiEditTextTip.setText(R.string.vio_cloud_setting_wifi_ssid_format_error);
                                ToastUtils.showToast(appContext, R.string.vio_cloud_setting_wifi_ssid_tip);
                            }
                            return;
                        } else if (s != null && s.length() < "mi_cam".length()) {
                            // the SSID always keeps its fixed prefix
                            wifiEditText.setText("mi_cam");
                            wifiEditText.setSelection(wifiEditText.getEditableText().length());
                        }
                        if (imgWifiClear.getVisibility() == View.GONE) {
                            return;
                        }
                    } else {
                        // Password text up to 16 alphanumeric characters keeps the normal tip,
                        // anything else shows the format error and a toast; empty text falls
                        // through to hide the clear button.
                        if (s != null && s.length() > 0) {
                            if (deleting) {
                                if (s.length() <= 16) {
                                    tvWifiEditTextTip.setText(R.string.vio_cloud_setting_wifi_pwd_tip);
                                }
                                return;
                            }
                            if (StringUtils.isAlphanumeric(s.toString()) && s.length() <= 16 || deleting) {
                                tvWifiEditTextTip.setText(R.string.vio_cloud_setting_wifi_pwd_tip);
                            } else {
                                tvWifiEditTextTip.setText(R.string.vio_cloud_setting_wifi_pwd_format_error);
                                ToastUtils.showToast(appContext, R.string.vio_cloud_setting_wifi_pwd_tip);
                            }
                            return;
                        } else {
                            if (imgWifiClear.getVisibility() == View.GONE) {
                                return;
                            }
                        }
                    }
                    // Reached only for SSID text no longer than the prefix, or an empty password,
                    // while the clear button is visible; it hides the button.
                    imgWifiClear.setVisibility(View.GONE);
                }
            });

            wifiPopup.setFocusable(true);
            wifiPopup.setOutsideTouchable(true);
            wifiPopup.update();
            wifiPopup.setBackgroundDrawable(new BitmapDrawable());
        }

        if (wifiPopup.isShowing()) {
            wifiPopup.dismiss();
        } else {
            wifiInputType = type;

            llWifiInput.setVisibility(View.VISIBLE);
            tvWifiAction.setVisibility(View.VISIBLE);
            tvWifiEditTextTip.setVisibility(View.VISIBLE);
            tvWifiTip.setVisibility(View.GONE);
            llWifiSure.setVisibility(View.GONE);

            if (wifiInputType == 0) {
                tvWifiEditTextTip.setText(R.string.vio_cloud_setting_wifi_ssid_tip);
                tvWifiTitle.setText(R.string.vio_cloud_setting_wifi_ssid);
                wifiEditText.setText("mi_cam");
                wifiEditText.setSelection(wifiEditText.getEditableText().length());
            } else {
                tvWifiEditTextTip.setText(R.string.vio_cloud_setting_wifi_pwd_tip);
                tvWifiTitle.setText(R.string.vio_cloud_setting_wifi_pwd);
                wifiEditText.setText("");
            }

            wifiPopup.showAtLocation(mLlMain, Gravity.LEFT | Gravity.TOP, 0, 0);
        }
    }

    /**
     * Back and confirm close the popup. The action button sends an SSID of 1 to 14 characters or a
     * password of 6 to 16, with the outcome arriving in onWifiSsidResult or onWifiPwdResult; clear
     * resets to the mode's starting text.
     */
    private View.OnClickListener wifiClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgLeft:
                case R.id.tvModifySure:
                    hideWifiPopup();
                    break;
                case R.id.tvAction:
                    // 修改
                    if (wifiInputType == 0) {
                        String ssid = wifiEditText.getEditableText().toString();
                        if (!TextUtils.isEmpty(ssid) && ssid.length() <= 14) {
                            if (cameraController != null) {
                                cameraController.setWifiSsid(ssid);
                            }
                        } else {
                            ToastUtils.showToast(appContext, R.string.vio_cloud_setting_wifi_ssid_tip);
                        }
                    } else {
                        String password = wifiEditText.getEditableText().toString();
                        if (!TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 16) {
                            if (cameraController != null) {
                                cameraController.setWifiPassword(password);
                            }
                        } else {
                            ToastUtils.showToast(appContext, R.string.vio_cloud_setting_wifi_pwd_tip);
                        }
                    }
                    break;
                case R.id.imgClear:
                    if (wifiInputType == 0) {
                        wifiEditText.setText("mi_cam");
                        // Move the cursor at the end of the edit text
                        wifiEditText.setSelection(wifiEditText.getEditableText().length());
                    } else {
                        wifiEditText.setText("");
                    }
                    break;
            }
        }
    };

    /**
     * Hides the keyboard before dismissing; wifiView must exist, so showWifiPopup must have run.
     */
    private void hideWifiPopup() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(wifiView.getWindowToken(), 0);

        if (wifiPopup != null && wifiPopup.isShowing()) {
            wifiPopup.dismiss();
        }
    }

    /**
     * Photo mode keeps its own icon, so this returns at once; in video mode each picker index has
     * an idle and a recording icon, and unknown indices leave the icon as it is.
     */
    private void setShutterIcon(int liveMode, boolean recording) {
        if (isTakingPhoto) {
            return;
        }
        // 0 time lapse, 1 slow motion, 2 video, 3 small video
        switch (liveMode) {
            case 0:
                if (recording) {
                    mImgCloudStart.setImageResource(R.drawable.nb_video_time_lapse_recording);
                } else {
                    mImgCloudStart.setImageResource(R.drawable.nb_video_time_lapse);
                }
                break;
            case 1:
                if (recording) {
                    mImgCloudStart.setImageResource(R.drawable.nb_video_slow_motion_recording);
                } else {
                    mImgCloudStart.setImageResource(R.drawable.nb_video_slow_motion);
                }
                break;
            case 2:
                if (recording) {
                    mImgCloudStart.setImageResource(R.drawable.nb_camera_video_stop);
                } else {
                    mImgCloudStart.setImageResource(R.drawable.nb_camera_video_start);
                }
                break;
            case 3:
                if (recording) {
                    mImgCloudStart.setImageResource(R.drawable.nb_video_small_recording);
                } else {
                    mImgCloudStart.setImageResource(R.drawable.nb_video_small);
                }
                break;
        }
    }

    /**
     * Redraws the overlay for a step. A done step shows Next and closes the mode popup if it is
     * open, while an open step hides Next until its action is performed. The parameter shadows the
     * field, so callers pass the step to draw.
     */
    public void updateTeachStep(int teachStep) {
        if (isTeachStepDone) {
            if (modeSettingPopup != null && modeSettingView.isShown()) {
                modeSettingPopup.dismiss();
            }
            mTvNext.setVisibility(View.VISIBLE);
        } else {
            mTvNext.setVisibility(View.GONE);
        }

        switch (teachStep) {
            case 1:
                // Step 1 highlights the joystick; once done, it returns the joystick to its normal
                // look and shows the finish text.
                mImageView.setVisibility(View.INVISIBLE);
                mTvStepSkip.setVisibility(View.GONE);
                if (!isTeachStepDone) {
                    mJsRudder.setColorBackground(ContextCompat.getColor(appContext, R.color.color_nb_primary));
                    mJsRudder.setRadioBackgroundStroke(0.04f);

                    mTvTeachTitle.setVisibility(View.VISIBLE);
                    mTvTeachTitle.setGravity(Gravity.CENTER);
                    mTvTeachTitle.setText(R.string.cloud_teach_step_1_title);

                    mTvTeachContent.setVisibility(View.VISIBLE);
                    mTvTeachContent.setGravity(Gravity.CENTER);
                    mTvTeachContent.setText(Html.fromHtml(getString(R.string.cloud_teach_step_1_content)));

                } else {
                    mJsRudder.setColorBackground(ContextCompat.getColor(appContext, R.color.color_white_40));
                    mJsRudder.setRadioBackgroundStroke(0.02f);
                    mTvTeachTitle.setVisibility(View.GONE);
                    mTvTeachContent.setVisibility(View.VISIBLE);
                    mTvTeachContent.setGravity(Gravity.CENTER);
                    mTvTeachContent.setText(R.string.cloud_teach_step_1_finish);
                }
                break;
            // Once step 2 is done only the joystick look changes, and the text is left as it was.
            case 2:
                mImageView.setVisibility(View.INVISIBLE);
                mTvStepSkip.setVisibility(View.GONE);
                if (!isTeachStepDone) {
                    mJsRudder.setColorBackground(ContextCompat.getColor(appContext, R.color.color_nb_primary));
                    mJsRudder.setRadioBackgroundStroke(0.04f);
                    mTvTeachTitle.setVisibility(View.VISIBLE);
                    mTvTeachTitle.setGravity(Gravity.CENTER);
                    mTvTeachTitle.setText(R.string.cloud_teach_step_2_title);

                    mTvTeachContent.setVisibility(View.VISIBLE);
                    mTvTeachContent.setGravity(Gravity.CENTER);

                    mTvTeachContent.setText(Html.fromHtml(getString(R.string.cloud_teach_step_2_content)));
                } else {
                    mJsRudder.setColorBackground(ContextCompat.getColor(appContext, R.color.color_white_40));
                    mJsRudder.setRadioBackgroundStroke(0.02f);
                }
                break;
            // Step 3 shows the remote image and Skip and blocks mode switching until step 4 allows
            // it again.
            case 3:
                if (!isTeachStepDone) {
                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.setImageResource(R.drawable.nb_cloud_teach_remote);
                    mTvTeachTitle.setVisibility(View.VISIBLE);
                    mTvTeachTitle.setGravity(Gravity.START);
                    mTvTeachTitle.setText(R.string.cloud_teach_step_3_title);

                    mTvStepSkip.setVisibility(View.VISIBLE);

                    mTvTeachContent.setVisibility(View.VISIBLE);
                    mTvTeachContent.setGravity(Gravity.START);
                    mTvTeachContent.setText(Html.fromHtml(getString(R.string.cloud_teach_step_3_content)));

                    if (modeController != null) {
                        modeController.disableModeSwitch();
                    }
                } else {
                    mTvStepSkip.setVisibility(View.GONE);
                    mJsRudder.setColorBackground(ContextCompat.getColor(appContext, R.color.color_white_40));
                    mJsRudder.setRadioBackgroundStroke(0.02f);
                    mImageView.setVisibility(View.INVISIBLE);
                    mTvTeachTitle.setVisibility(View.GONE);
                    mTvTeachContent.setVisibility(View.VISIBLE);
                    mTvTeachContent.setGravity(Gravity.CENTER);
                    mTvTeachContent.setText(R.string.cloud_teach_step_3_finish);
                }
                break;
            // Steps 4 and 5 allow mode switching and highlight the mode button; the done state
            // shows the second text for that step.
            case 4:
                if (!isTeachStepDone) {
                    if (modeController != null) {
                        modeController.enableModeSwitch();
                    }
                    mTvStepSkip.setVisibility(View.VISIBLE);
                    mLlCloudMode.setActivated(true);
                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.setImageResource(R.drawable.nb_cloud_teach_lock);
                    mTvTeachTitle.setVisibility(View.VISIBLE);
                    mTvTeachTitle.setGravity(Gravity.START);
                    mTvTeachTitle.setText(R.string.cloud_teach_step_4_title);

                    mTvTeachContent.setVisibility(View.VISIBLE);
                    mTvTeachContent.setVisibility(View.VISIBLE);
                    mTvTeachContent.setGravity(Gravity.START);
                    mTvTeachContent.setText(Html.fromHtml(getString(R.string.cloud_teach_step_4_content)));
                } else {
                    mTvStepSkip.setVisibility(View.GONE);
                    mTvTeachContent.setVisibility(View.GONE);
                    mLlCloudMode.setActivated(false);
                    mImageView.setVisibility(View.INVISIBLE);
                    mTvTeachTitle.setVisibility(View.GONE);
                    mTvTeachContent.setVisibility(View.VISIBLE);
                    mTvTeachContent.setGravity(Gravity.START);
                    mTvTeachContent.setText(Html.fromHtml(getString(R.string.cloud_teach_step_4_content_2)));
                }
                break;
            case 5:
                mTvStepSkip.setVisibility(View.GONE);
                if (!isTeachStepDone) {
                    if (modeController != null) {
                        modeController.enableModeSwitch();
                    }
                    mLlCloudMode.setActivated(true);
                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.setImageResource(R.drawable.nb_cloud_teach_follow);
                    mTvTeachTitle.setVisibility(View.VISIBLE);
                    mTvTeachTitle.setGravity(Gravity.START);
                    mTvTeachTitle.setText(R.string.cloud_teach_step_5_title);

                    mTvTeachContent.setVisibility(View.VISIBLE);
                    mTvTeachContent.setGravity(Gravity.START);
                    mTvTeachContent.setText(Html.fromHtml(getString(R.string.cloud_teach_step_5_content)));
                } else {
                    mLlCloudMode.setActivated(false);
                    mImageView.setVisibility(View.INVISIBLE);
                    mTvTeachTitle.setVisibility(View.GONE);
                    mTvTeachContent.setVisibility(View.VISIBLE);
                    mTvTeachContent.setGravity(Gravity.START);
                    mTvTeachContent.setText(Html.fromHtml(getString(R.string.cloud_teach_step_5_content_2)));
                }
                break;
            // Step 6 leaves mode switching as step 5 left it.
            case 6:
                mTvStepSkip.setVisibility(View.GONE);
                if (!isTeachStepDone) {
                    mLlCloudMode.setActivated(true);
                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.setImageResource(R.drawable.nb_cloud_teach_forward);
                    mTvTeachTitle.setVisibility(View.VISIBLE);
                    mTvTeachTitle.setGravity(Gravity.START);
                    mTvTeachTitle.setText(R.string.cloud_teach_step_6_title);

                    mTvTeachContent.setVisibility(View.VISIBLE);
                    mTvTeachContent.setGravity(Gravity.START);
                    mTvTeachContent.setText(Html.fromHtml(getString(R.string.cloud_teach_step_6_content)));
                } else {
                    mLlCloudMode.setActivated(false);
                    mImageView.setVisibility(View.INVISIBLE);
                    mTvTeachTitle.setVisibility(View.GONE);
                    mTvTeachContent.setVisibility(View.VISIBLE);
                    mTvTeachContent.setGravity(Gravity.START);
                    mTvTeachContent.setText(Html.fromHtml(getString(R.string.cloud_teach_step_6_content_2)));
                }
                break;
            // Step 7 is the closing page: Next becomes Complete, and pressing it ends the overlay
            // in onClick.
            case 7:
                mTvStepSkip.setVisibility(View.GONE);
                mLlCloudMode.setActivated(false);
                mLlStep.setVisibility(View.GONE);
                mLlFinish.setVisibility(View.VISIBLE);
                mTvTeachTitle.setVisibility(View.GONE);
                mTvTeachContent.setText(R.string.cloud_teach_finish);
                mTvNext.setText(R.string.window_complete);
                mTvNext.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Reports whether playVideo has loaded the player since creation or the last releasePlayer.
     */
    public boolean isPlayerReady() {
        return isPlayerPrepared;
    }

    /**
     * Stops and releases the player and ends the native profile; clearing the flag lets the next
     * playVideo load it again.
     */
    @Override
    public void releasePlayer() {
        if (isPlayerReady()) {
            mVvPlayer.stopPlayback();
            mVvPlayer.release(true);
            FimiMediaPlayer.native_profileEnd();
            isPlayerPrepared = false;
        }
    }

    @Override
    public void pausePlayer() {
        if (isPlayerReady()) {
            mVvPlayer.pause();
        }
    }

    /**
     * One spinner dialog is shared by connecting and photo progress; it is created on first use,
     * can be cancelled by the user and is shown only if not already showing.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = LoadingDialog.create(appContext)
                    .setStyle(LoadingDialog.Style.SPIN_INDETERMINATE)
                    .setCancellable(true);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Labels the spinner for a photo and schedules its hide, in case onPhotoTaken never arrives.
     */
    public void showShutterProgress() {
        showProgress();
        if (progressDialog != null) {
            progressDialog.setLabel(getString(R.string.vio_cloud_taking_phote));
        }
        scheduleProgressHide();
    }

    /**
     * Cancels the scheduled hide before dismissing, so an old callback cannot close a later
     * spinner.
     */
    public void hideProgress() {
        cancelProgressHide();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Any earlier scheduled hide is dropped so only the latest one runs; the callback goes through
     * hideProgress, which also unsubscribes this subscription.
     */
    public void scheduleProgressHide() {
        if (progressTimeout != null && !progressTimeout.isUnsubscribed()) {
            progressTimeout.unsubscribe();
        }
        progressTimeout = Observable.b(5, TimeUnit.SECONDS)
                .a(AndroidSchedulers.mainThread())
                .a(new Action1<Long>() {
                    @Override
                    public void call(Long sec) {
                        hideProgress();
                    }
                });
    }

    /**
     * Unsubscribes a pending hide; the field keeps the old subscription, whose isUnsubscribed then
     * reports true.
     */
    public void cancelProgressHide() {
        if (progressTimeout != null && !progressTimeout.isUnsubscribed()) {
            progressTimeout.unsubscribe();
        }
    }
}
