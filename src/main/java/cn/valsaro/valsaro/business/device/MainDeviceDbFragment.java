/*
 * Hosts the dashboard screen for the device from BluetoothManager. DevicePresenter and
 * MileagePresenter push readings, error codes and warning codes into it through the DeviceView and
 * DeviceEventView callbacks, and it forwards each one to a dashboard page and an info page inside
 * a ViewPager. Around those pages it runs dialogs for errors, warnings, disconnection, firmware
 * updates, activation, teaching and drive guides, choosing text and target activities by the
 * integer device type. An accelerometer and magnetometer compass feeds the dashboard's direction
 * label. The sensorsRegistered flag ties sensor registration and presenter pause/resume to
 * onResume, onPause and onHiddenChanged, and onDestroyView dismisses open dialogs and ends the
 * RxBus subscriptions that initViews created.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.advert.AdsBean;
import cn.valsaro.libraries.advert.AdsView;
import cn.valsaro.libraries.bluetooth.BluetoothHelper;
import cn.valsaro.libraries.bluetooth.BluetoothMessage;
import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.device.BluetoothManager;
import cn.valsaro.libraries.device.BluetoothSession;
import cn.valsaro.libraries.device.DeviceModelV1;
import cn.valsaro.libraries.device.MiniSession;
import cn.valsaro.libraries.device.VioSession;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.log.LogUtil;
import cn.valsaro.libraries.util.NetworkUtils;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.libraries.widget.viewpager.TabFragmentAdapter;
import cn.valsaro.libraries.widget.viewpageindicator.CircleIndicator;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.activate.ActivateActivity;
import cn.valsaro.valsaro.business.device.activate.activate.ActivateEvent;
import cn.valsaro.valsaro.business.device.firmware.FirmwareUpdateEvent;
import cn.valsaro.valsaro.business.device.guide.BaseTeachActivity;
import cn.valsaro.valsaro.business.device.guide.DriveGuideActivity;
import cn.valsaro.valsaro.business.device.guide.DriveGuideVioActivity;
import cn.valsaro.valsaro.business.device.guide.NbKartGuideActivity;
import cn.valsaro.valsaro.business.device.guide.NbKartTeachActivity;
import cn.valsaro.valsaro.business.device.guide.NbMark2VehicleTeach1Activity;
import cn.valsaro.valsaro.business.device.guide.NbMiniVehicleTeachActivity;
import cn.valsaro.valsaro.business.device.guide.NbVioRemoteControlTeachActivity;
import cn.valsaro.valsaro.business.device.presenter.DeviceEventView;
import cn.valsaro.valsaro.business.device.presenter.DevicePresenter;
import cn.valsaro.valsaro.business.device.presenter.MileagePresenter;
import cn.valsaro.valsaro.business.device.presenter.ble.BleControlPresenter;
import cn.valsaro.valsaro.business.device.view.DeviceView;
import cn.valsaro.valsaro.business.main.MainActivity;
import cn.valsaro.valsaro.common.base.BaseFragment;
import cn.valsaro.valsaro.common.insurance.InsuranceDialog;
import cn.valsaro.valsaro.common.widget.RankLayout;
import cn.valsaro.valsaro.common.widget.nbcircleprogress.CircleDashboard;
import cn.valsaro.valsaro.common.widget.webview.NbWebActivity;
import cn.valsaro.valsaro.config.ApiConfig;
import cn.valsaro.valsaro.config2.AnalyticsHelper;
import cn.valsaro.valsaro.config2.UnitSettings;
import cn.valsaro.valsaro.config2.session.AccountManager;

import java.util.HashMap;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MainDeviceDbFragment extends BaseFragment implements DeviceView, DeviceEventView {
    /**
     * Last value passed to setTilt; it is protected, so subclasses chosen in newInstance can read
     * it.
     */
    protected float dashboardProgress;
    /**
     * Created in initViews by DevicePresenter.create; every use checks for null, because create
     * can return null.
     */
    public DevicePresenter presenter;
    /**
     * Page 0 of the pager, built in setupViews; telemetry setters write to it only when it is
     * non-null.
     */
    public MainDeviceDashboardFragment dashboardFragment;
    /**
     * Page 1 of the pager; it receives most numeric readings such as battery, mileage and speed.
     */
    public MainDeviceInfoBaseFragment infoFragment;
    /**
     * Third pager page, added only for device type 6 when the VioSession reports a score.
     */
    private MainDeviceScoreFragment scoreFragment;
    /**
     * Mileage presenter that receives readings from updateMotion and onSpeedChanged once they have
     * stayed steady; it is paused, resumed and destroyed alongside presenter.
     */
    private MileagePresenter dashboardPresenter;
    /**
     * Set true each time subscribeFirmware requests a check, and cleared when the firmware event
     * is resolved or fails.
     */
    public boolean fwUpdateChecking;
    /**
     * Becomes true once a firmware result or error has been handled. onActivateState returns early
     * until then, and the read-again guide prompt in onSpeedChanged waits on it too.
     */
    public boolean firmwareChecked;
    /**
     * Set whenever the user leaves for or puts off an activation, teach or guide flow; this class
     * sets it but never clears it.
     */
    public boolean activatePending;
    /**
     * Built on the first state-0 connection message and reused for later ones.
     */
    private AlertDialog bluetoothDialog;
    public AlertDialog fwUpdateDialog;
    public AlertDialog commonDialog;
    /**
     * Once assigned it stays non-null in this class, so onErrorCode opens an error dialog on its
     * own only for the first nonzero code; later codes are shown when the dashboard error icon is
     * tapped.
     */
    private AlertDialog errorDialog;
    private AlertDialog warnDialog;
    public AlertDialog activateDialog;
    private AdsView adsView;
    /**
     * Fetched in initViews; registerSensors and unregisterSensors use it.
     */
    private SensorManager sensorManager;
    /**
     * Guards registerSensors/unregisterSensors so onResume, onPause and onHiddenChanged do not
     * register twice or pause presenters twice.
     */
    private boolean sensorsRegistered;
    /**
     * Previous reading that updateMotion and onSpeedChanged share when deciding whether values
     * have settled.
     */
    private float lastAngle;
    /**
     * Count of consecutive readings within 1 of the previous one; updateMotion and onSpeedChanged
     * share it, so calls from either keep one streak.
     */
    private float stableCount;
    private Vibrator vibrator;
    /**
     * True while a vibration pattern is running, so a second start request does not restart it.
     */
    private boolean vibrating;
    /**
     * Mirror of MainActivity's theme, updated only by toggleLightTheme; refreshMenu reads this
     * field rather than an argument.
     */
    public boolean lightTheme;
    private Subscription firmwareSubscription;
    /**
     * Last code from onErrorCode, reused when the dashboard's error icon is tapped.
     */
    private int errorCode;
    /**
     * Label text placed between the reason and the resource-based solution for type 1 errors;
     * loaded in initViews.
     */
    private String errorSolution;
    /**
     * Last warning code; showWarnDialog reads it to decide whether the dialog gets the
     * non-cancelable acknowledge button.
     */
    private int warningCode;
    private int warnTitleColor;
    private final int scoreLow = 50, scoreHigh = 100;
    /**
     * When the presenter supplies this map, showErrorDialog uses it instead of the per-type string
     * resources; keys are decimal code strings.
     */
    private HashMap<String, String> errorMessages = null;
    /**
     * Per-code warning texts from the presenter; when present, showMiniWarningDialog uses them
     * instead of the warn_mini_ resources for non-type-3 or warning-enabled sessions.
     */
    private HashMap<String, String> warnMessages = null;
    /**
     * RxBus subscription for Bundle events that restart mileage updates; created once in initViews
     * and cleared in onDestroyView.
     */
    private Subscription searchSubscription;
    /**
     * RxBus subscription for ActivateEvent, made only for device types 3 and 6.
     */
    private Subscription activateSubscription;
    /**
     * The kart-mode prompt is considered once, on the first onKartMode call, whatever that call's
     * value is.
     */
    private boolean kartPromptShown = false;
    /**
     * Limits the drive-guide read-again prompt in onSpeedChanged to one showing per fragment
     * instance.
     */
    private boolean guideReadAgainShown = false;
    /**
     * Set by startGuide. Once true, onActivateState no longer starts a guide by itself.
     */
    private boolean guideRequested = false;
    /**
     * Guide step: 1 activation, 2 teaching requested, 3 teach dialog shown, 4 drive guide
     * requested, 5 guide activity started, 0 none yet. startGuide sets it, and handleGuideState
     * moves 2 to 3 and 4 to 5.
     */
    private int guideState = 0;
    /**
     * True while the acknowledge-style warning dialog for code 0xe is up, which stops
     * onWarningCode(0) from closing it.
     */
    private boolean knowButtonShown;
    /**
     * Current insurance prompt; it is kept so showInsuranceDialog can skip a duplicate and
     * onDestroyView can close it.
     */
    InsuranceDialog insuranceDialog;
    @BindColor(R.color.color_white_60)
    int mColorItemLight;
    @BindColor(R.color.color_black_60)
    int mColorItemBlack;
    @BindView(R.id.llRankScore)
    LinearLayout mLlRankScore;
    @BindView(R.id.rankLayout)
    RankLayout mRankLayout;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.imgTitle)
    ImageView mImgTitle;
    @BindView(R.id.imgRight)
    ImageView mImgRight;
    @BindView(R.id.imgNew)
    ImageView mImgNew;
    @BindView(R.id.tvRemoteControl)
    TextView mTvRemoteControl;
    @BindView(R.id.llFront)
    View mLlFront;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvDeviceName)
    TextView mTvDeviceName;
    @BindView(R.id.appbarlayout)
    View mVTop;
    @BindView(R.id.vDivider)
    View mVDivider;
    @BindView(R.id.vpPager)
    ViewPager mVpPager;
    @BindView(R.id.ciIndicator)
    CircleIndicator mIndicator;
    @BindView(R.id.imgItem1)
    ImageView mImgItem1;
    @BindView(R.id.imgItem2)
    ImageView mImgItem2;
    @BindView(R.id.imgItem3)
    ImageView mImgItem3;
    @BindView(R.id.tvItem1)
    TextView mTvItem1;
    @BindView(R.id.tvItem2)
    TextView mTvItem2;
    @BindView(R.id.tvItem3)
    TextView mTvItem3;
    @BindView(R.id.llItem1)
    LinearLayout mLlItem1;
    @BindView(R.id.llItem2)
    LinearLayout mLlItem2;
    @BindView(R.id.llItem3)
    LinearLayout mLlItem3;
    @BindView(R.id.llMenu)
    LinearLayout mLlMenu;
    /**
     * Cruise state last reported through setCruiseSelected; the cruise menu button sends its
     * opposite.
     */
    private boolean cruiseOn;
    /**
     * Speed-limit state last reported through setLimitMode; the limit menu button passes its
     * opposite to toggleLimit.
     */
    public boolean limitMode;
    /**
     * Stored by onKartMode; showRemoteControl shows the kart-mode prompt instead of the remote
     * control while it is true.
     */
    private boolean kartMode;

    /**
     * Empty public constructor, which Android needs to recreate the fragment after process death
     * or a configuration change.
     */
    public MainDeviceDbFragment() {
    }

    /**
     * Picks the fragment class from the connected device type: 6 gives MainDeviceDbVioFragment, 7
     * gives MainDeviceDbKartFragment, and any other type or no device gives this class.
     */
    public static MainDeviceDbFragment newInstance() {
        MainDeviceDbFragment frag = new MainDeviceDbFragment();
        NbBluetoothDevice vehicle = BluetoothManager.getInstance().getDevice();
        if (vehicle == null)
            return frag;
        switch (vehicle.getType()) {
            case 6:
                return new MainDeviceDbVioFragment();
            case 7:
                return new MainDeviceDbKartFragment();
        }
        return frag;
    }

    /**
     * Shows an error dialog for a code. If the presenter supplied errorMessages, the text comes
     * from that map and unknown codes fall back to error_unknown; either way the raw code is
     * appended in parentheses. Without the map, type 1 codes are grouped by normalizeErrorCode
     * into message, reason and solution text, types 3, 4, 5 and 32 use normalizeSubErrorCode with
     * a type prefix, and other types show nothing. Example: type 1, code 5 normalizes to 1 and
     * reads error_1, error_reason_1 and error_solution_1.
     */
    private void showErrorDialog(Context context, int errorCode) {
        if (errorMessages != null) {
            if (context != null) {
                String message = getString(R.string.error_unknown) + "("
                        + errorCode + ")";
                String keyValue = String.valueOf(errorCode);
                // Locks the map instance so the containsKey check and the read that follows belong
                // to one critical section for code that also synchronizes on it.
                synchronized (errorMessages) {
                    if (errorMessages.containsKey(keyValue)) {
                        message = errorMessages.get(String.valueOf(errorCode)) + "("
                                + errorCode + ")";
                    }
                }
                showDialog(context, getString(R.string.error), message);
            }
            // Once a map is set, this return keeps the type-based lookup below from running.
            return;
        }

        // Assumes a device is present; a null device would throw here.
        int type = BluetoothManager.getInstance().getDevice().getType();
        switch (type) {
            case 1:
                // Type 1 path: the title is the grouped message, and the body is the reason, a
                // blank line, the errorSolution label, then the solution text.
                int eCode = normalizeErrorCode(errorCode);
                if (context == null)
                    return;
                showDialog(context, getErrorMessage(eCode), getErrorReason(eCode)
                        + "\n\n" + errorSolution + getErrorSolution(eCode));
                break;
            case 3:
            case 4:
            case 5:
            case 32:
                // Types 3, 4, 5 and 32 share one title; the body is the type-specific message plus
                // the unnormalized code, so the user still sees the exact code that arrived.
                int code = normalizeSubErrorCode(type, errorCode);
                if (context == null)
                    return;
                showDialog(context,
                        getString(R.string.error),
                        getErrorMessageByType(type, code) + "("
                                + errorCode + ")");
                break;
        }
    }

    /**
     * Opens a centered error dialog with the warning icon. Any dialog still showing is closed
     * first, so at most one error dialog is visible. The positive button's listener has no body.
     */
    private void showDialog(Context context, String title, String message) {
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        errorDialog = new AlertDialog.Builder(
                context)
                .setGravity(Gravity.CENTER).setTitle(title)
                .setIcon(R.drawable.nb_device_dashboard_warning)
                .setMessage(message)
                .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        errorDialog.show();
    }

    /**
     * Opens a centered warning dialog titled window_warn, built on mContext. Its button closes it
     * and then calls the listener with a null view. Before building, it reads the warningCode
     * field, so callers must store the code first, as onWarningCode does.
     */
    private void showWarnDialog(Context context, String title, String message, View.OnClickListener listener) {
        if (warnDialog != null && warnDialog.isShowing()) {
            warnDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder
                .setGravity(Gravity.CENTER).setMessage(message)
                .setTitle(getString(R.string.window_warn))
                .setIcon(R.drawable.nb_device_dashboard_warning)
                .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses before the callback runs, so code in the callback sees no
                        // warning dialog on screen.
                        warnDialog.dismiss();
                        listener.onClick(null);
                    }
                });
        // For code 0xe on types 3, 6 and 32, the dialog cannot be cancelled by back or an outside
        // touch, and its only button becomes window_know. knowButtonShown keeps onWarningCode(0)
        // from closing it until the user presses it.
        if (warningCode == 0xe){
            int type = BluetoothManager.getInstance().getDevice().getType();
            switch (type) {
                case 3:
                case 6:
                case 32:
                    builder.setCanceledOnTouchOutside(false);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.window_know, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            warnDialog.dismiss();
                            knowButtonShown = false;
                            listener.onClick(null);
                        }
                    });
                    knowButtonShown = true;
                    break;
            }
        } else if (warningCode == 0x2) {
            int type = BluetoothManager.getInstance().getDevice().getType();
            switch (type) {
                case 7:
                    return;
            }
        }
        // Stored so onWarningCode can check isShowing and onDestroyView can close it.
        warnDialog = builder.create();
        warnDialog.show();
    }

    /**
     * Chooses the warning text and shows it, returning -1 for the generic and map paths or the
     * resource id for the resource path. Type 3 without a session, or with warnings disabled, gets
     * a generic be-careful text with the code and a no-op listener. Otherwise a presenter map
     * wins. Failing that, only type 3 reaches the warn_mini_<code> lookup. Example: type 3,
     * warnings on, no map, code 7 looks up warn_mini_7, and if it is missing the id is 0, no
     * dialog appears and 0 is returned.
     */
    private int showMiniWarningDialog(Context context, int warningCode) {
        BluetoothSession device = BluetoothManager.getInstance().getSession();

        int type = BluetoothManager.getInstance().getDevice().getType();
        // Short-circuit ordering means the MiniSession cast runs only for type 3 with a non-null
        // session, so type 3 sessions are expected to be MiniSession.
        if (type == 3
                && (device == null || !((MiniSession) device).isWarningEnabled())) {
            showWarnDialog(context, getString(R.string.window_warn),
                    getString(R.string.warn_be_careful) + "(" + warningCode
                            + ")", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
            return -1;
        } else {
            // Map path: a known code shows the mapped text without the code, and an unknown code
            // shows the warn_mini_19 text followed by the code in parentheses.
            if (warnMessages != null) {
                if (context != null) {
                    String message = getString(R.string.warn_mini_19) + "("
                            + warningCode + ")";
                    String keyValue = String.valueOf(warningCode);
                    synchronized (warnMessages) {
                        if (warnMessages.containsKey(keyValue)) {
                            message = warnMessages.get(String
                                    .valueOf(warningCode));
                        }
                    }
                    showWarnDialog(mContext, getString(R.string.window_warn), message, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Clears the warning on the device only when the current session is a
                            // MiniSession with warnings enabled; other session kinds just close
                            // the dialog.
                            BluetoothSession device = BluetoothManager.getInstance().getSession();
                            if (device != null && device instanceof MiniSession && ((MiniSession) device).isWarningEnabled()) {
                                presenter.clearWarning();
                            }
                        }
                    });
                }
                return -1;
            } else {
                // At this point type 3 sessions have warnings enabled, so any other type leaves
                // with -1 and shows nothing.
                int type1 = BluetoothManager.getInstance().getDevice().getType();
                if (type1 != 3) {
                    return -1;
                }
                int resId = getStringId("warn_mini_" + warningCode);
                // A missing resource gives id 0, so no dialog opens, yet 0 is still returned to
                // the caller.
                if (resId > 0 && context != null) {
                    showWarnDialog(mContext, getString(R.string.window_warn),
                            getString(resId), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    BluetoothSession device = BluetoothManager.getInstance().getSession();
                                    if (device != null && device instanceof MiniSession && ((MiniSession) device).isWarningEnabled()) {
                                        presenter.clearWarning();
                                    }
                                }
                            });
                }
                return resId;
            }
        }
    }

    /**
     * Looks up a string resource by name at run time in this app's package and returns 0 when no
     * such resource exists; every caller treats 0 as not found.
     */
    private int getStringId(String name) {
        return getResources().getIdentifier(name, "string", getContext().getPackageName());
    }

    /**
     * Folds raw type 1 codes into groups that share one text, represented by the first code of
     * each range: 1-8 give 1, 9-12 give 9, 13-19 give 13, 20-29 give 20, 30-34 give 30, and 41-42
     * give 41. Any other value, such as 37, passes through. Example: 25 becomes 20.
     */
    private int normalizeErrorCode(int errorCode) {
        if (errorCode >= 1 && errorCode <= 8) {
            return 1;
        }
        if (errorCode >= 9 && errorCode <= 12) {
            return 9;
        }
        if (errorCode >= 13 && errorCode <= 19) {
            return 13;
        }
        if (errorCode >= 20 && errorCode <= 29) {
            return 20;
        }
        if (errorCode >= 30 && errorCode <= 34) {
            return 30;
        }
        if (errorCode >= 41 && errorCode <= 42) {
            return 41;
        }
        return errorCode;
    }

    /**
     * Folds sub-codes for types 3 and 32 (9, 28 and 29 give 9; 11-13 give 11; 14-16 give 14; 36-38
     * give 36; 39-41 give 39), leaves types 4 and 5 unchanged, and returns -1 for any other type.
     * The ranges do not overlap, so at most one rule changes a value. Example: 40 becomes 39.
     */
    private int normalizeSubErrorCode(int type, int errorCode) {
        switch (type) {
            case 3:
            case 32:
                if (errorCode == 9 || errorCode == 28 || errorCode == 29)
                    errorCode = 9;

                if (errorCode >= 11 && errorCode <= 13)
                    errorCode = 11;

                if (errorCode >= 14 && errorCode <= 16)
                    errorCode = 14;

                if (errorCode >= 36 && errorCode <= 38)
                    errorCode = 36;

                if (errorCode >= 39 && errorCode <= 41)
                    errorCode = 39;
                break;
            case 4:
            case 5:
                break;
            default:
                errorCode = -1;
                break;
        }
        return errorCode;
    }

    /**
     * Reads error_<code>, falling back to error_unknown when no resource has that name.
     */
    private String getErrorMessage(int errorCode) {
        int resId = getStringId("error_" + errorCode);
        return getString(resId == 0 ? R.string.error_unknown : resId);
    }

    /**
     * Prefixes the code by type: error_mini_ for 3 and 32, error_mk2_ for 4, error_escooter_ for
     * 5. Other types leave the id at 0 and get error_unknown. Example: type 4, code 3 reads
     * error_mk2_3.
     */
    private String getErrorMessageByType(int type, int errorCode) {
        int resId = 0;
        switch (type) {
            case 3:
            case 32:
                resId = getStringId("error_mini_" + errorCode);
                break;
            case 4:
                resId = getStringId("error_mk2_" + errorCode);
                break;
            case 5:
                resId = getStringId("error_escooter_" + errorCode);
                break;
        }
        return getString(resId == 0 ? R.string.error_unknown : resId);
    }

    /**
     * Reads error_reason_<code>, falling back to error_reason_unknown.
     */
    private String getErrorReason(int errorCode) {
        int resId = getStringId("error_reason_" + errorCode);
        return getString(resId == 0 ? R.string.error_reason_unknown : resId);
    }

    /**
     * Reads error_solution_<code>, falling back to error_solution_unknown.
     */
    private String getErrorSolution(int errorCode) {
        int resId = getStringId("error_solution_" + errorCode);
        return getString(resId == 0 ? R.string.error_solution_unknown : resId);
    }

    /**
     * Opens DeviceSettingActivity with the session serial under wnumber and the device type under
     * deviceType; without a session it only shows a no-communication toast.
     */
    private void openDeviceSettings() {
        BluetoothSession device = BluetoothManager.getInstance().getSession();

        if (device != null) {
            String wNumber = device.getSerialNumber();
            int vehicleType = BluetoothManager.getInstance().getDevice().getType();
            Intent intent = new Intent();
            intent.setClass(mContext, DeviceSettingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("wnumber", wNumber);
            bundle.putInt("deviceType", vehicleType);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            ToastUtils.showToast(mContext, mContext.getString(R.string.error_tip_no_comm_general));
        }
    }

    /**
     * Nulling the field after unsubscribing lets a later subscribeFirmware create a fresh
     * subscription.
     */
    private void cancelFirmwareSubscription() {
        if (firmwareSubscription != null && !firmwareSubscription.isUnsubscribed()) {
            firmwareSubscription.unsubscribe();
        }
        firmwareSubscription = null;
    }

    /**
     * Keeps the latest accelerometer and magnetometer readings and recomputes the compass heading
     * on every event from either sensor.
     */
    private SensorEventListener orientationListener = new SensorEventListener() {

        // Starts as zero arrays, so until both sensors have reported, the heading is computed from
        // one real vector and one zero vector.
        private float[] gravityValues = new float[3];
        private float[] geomagneticValues = new float[3];
        private int lastDirection;

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Gets the value of the sensor that has been changed
            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    // The values are copied because Android may reuse the event's values array for
                    // later events.
                    gravityValues = event.values.clone();
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    geomagneticValues = event.values.clone();
                    break;
            }

            // If gravity and geomagnetic have values then go on
            if (gravityValues != null && geomagneticValues != null) {
                float[] values = new float[3];
                float[] R = new float[9];
                // 计算旋转矩阵
                SensorManager.getRotationMatrix(R, null, gravityValues, geomagneticValues);
                SensorManager.getOrientation(R, values);
                values[0] = (float) Math.toDegrees(values[0]);
                updateDirection(values[0]);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        // Maps the azimuth in degrees to a compass direction string and shows it when it changes
        private void updateDirection(final float values) {
            // Maps the azimuth in degrees to a direction string id: north -22.5 to 22.5, northeast
            // 22.5 to 77.5, east 77.5 to 112.5, southeast 112.5 to 157.5, south beyond plus or
            // minus 157.5, and the mirror bands to the west. Within 5 degrees of 0 the result is
            // 0, which is ignored. Example: 90 gives east, 3 gives 0, and -100 gives west.
            final int direction;
            if (Math.abs(0 - values) > 5) {
                direction = values >= -22.5 && values < 22.5 ? R.string.device_dashboard_direct_north : values >= 22.5
                        && values < 77.5 ? R.string.device_dashboard_direct_northeast : values >= 77.5
                        && values < 112.5 ? R.string.device_dashboard_direct_east : values >= 112.5
                        && values < 157.5 ? R.string.device_dashboard_direct_southeast : values >= 157.5
                        && values <= 180 || values >= -180 && values < -157.5 ? R.string.device_dashboard_direct_south
                        : values >= -157.5 && values < -112.5 ? R.string.device_dashboard_direct_southwest : values >= -112.5
                        && values < -77.5 ? R.string.device_dashboard_direct_west : values >= -77.5 && values < -22.5 ? R.string.device_dashboard_direct_northwest
                        : 0;
            } else {
                direction = 0;
            }

            // Posts only a nonzero direction that differs from the last one shown, so steady
            // headings do not flood the UI and near-zero readings leave the label unchanged.
            if (!(direction != 0 && direction != lastDirection)) {
                return;
            }
            lastDirection = direction;
            // Moves the update to the Android main thread before touching the dashboard page's
            // views.
            Observable.just(direction)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer direction) {
                            if (dashboardFragment != null)
                                dashboardFragment.setDirection(direction);
                        }
                    });
        }
    };

    /**
     * Registers the one listener for both sensors at normal delay and sets the flag that the
     * lifecycle methods check.
     */
    private void registerSensors() {
        sensorsRegistered = true;
        sensorManager.registerListener(orientationListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(orientationListener, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Unregisters the listener from both sensors in one call and clears the flag.
     */
    private void unregisterSensors() {
        sensorsRegistered = false;
        sensorManager.unregisterListener(orientationListener);
    }

    /**
     * Returns a missing-resources hint for the current guide step, or null when resources are
     * ready or the step is neither 2 nor 4. Step 2 passes the serial as is; step 4 wraps a
     * non-null serial in parentheses. The host activity must be a BaseTeachActivity.
     */
    public String getGuideHint(String name, String wNumber) {
        if (guideState == 2) {
            return ((BaseTeachActivity) getActivity()).isTeachResourceReady() ? null : getString(R.string.activate_not_teach_no_resouce, wNumber == null ? "" : wNumber);
        } else if (guideState == 4) {
            return ((BaseTeachActivity) getActivity()).isGuideResourceReady() ? null : getString(R.string.drive_source_no_guide_resource, wNumber == null ? "" : "(" + wNumber + ")");
        }
        return null;
    }

    /**
     * Only defers to the base class; visibility changes are handled in onHiddenChanged instead.
     */
    @Override
    protected void onFragmentVisible(boolean isVisibleToUser, boolean isInited) {
        super.onFragmentVisible(isVisibleToUser, isInited);
    }

    /**
     * Layout for the title bar area; getContentLayoutId gives the body.
     */
    @Override
    public int getLayoutId() {
        return R.layout.action_bar_title_device;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_main_device_db;
    }

    /**
     * Sets up the screen once the views are bound. It loads resources, builds the pager, creates
     * both presenters, subscribes to firmware, search and activation events on RxBus, and builds
     * the bottom menu. The order matters: refreshMenu and the event handlers use presenter, so it
     * is created before them.
     */
    @Override
    public void initViews() {
        warnTitleColor = ContextCompat.getColor(mContext, R.color.color_warn_dialog_title);
        errorSolution = getResources().getString(R.string.error_solution);
        mVDivider.setVisibility(View.GONE);
        NbBluetoothDevice bluetoothDevice = BluetoothManager.getInstance().getDevice();
        if (bluetoothDevice != null) {
            mTvDeviceName.setText(bluetoothDevice.name);
        }
        // Default images for the title bar; setOnTheme later swaps them for light variants.
        applySkin(mImgLeft, R.drawable.nb_device_menu_research);
        applySkin(mImgRight, R.drawable.nb_device_settings);
        applySkin(mImgTitle, R.drawable.nb_company_name_en);
        // setupViews reads the device type without a null check, so this screen expects a device
        // to be present.
        setupViews();
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        dashboardPresenter = new MileagePresenter(this);
        if (bluetoothDevice != null) {
            dashboardPresenter.setDeviceType(bluetoothDevice.getType());
            // The session is assumed non-null whenever a device exists.
            String wNumber = BluetoothManager.getInstance().getSession().getSerialNumber();
            dashboardPresenter.init(bluetoothDevice.getType(), wNumber);
        }
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        // Types 6 and 7 skip the firmware check here, so firmwareChecked stays false for them
        // unless set elsewhere.
        if (null != bluetoothDevice && bluetoothDevice.getType() != 6
                &&  bluetoothDevice.getType() != 7) {
            subscribeFirmware();
        }
        presenter = DevicePresenter.create(this);
        if (presenter != null) {
            presenter.start();
        }
        refreshMenu();
        // A Bundle with searchDevice set to true re-enables and refreshes mileage. The null check
        // keeps a second initViews from adding a duplicate subscription, and onDestroyView resets
        // it.
        if (searchSubscription == null) {
            searchSubscription = RxBus.getInstance().toObservable(Bundle.class).subscribe(new Action1<Bundle>() {
                @Override
                public void call(Bundle bundle) {
                    boolean searchDevice = bundle.getBoolean("searchDevice", false);
                    if (searchDevice && dashboardPresenter != null) {
                        dashboardPresenter.enableUpdateMileage();
                        dashboardPresenter.refreshMileage();
                        LogUtil.info("kai","-----调用了---仪表盘--mDevicePresenter.enableUpdateMileage()方法-----！！！！");
                    }
                }
            });
        }
        if (bluetoothDevice != null) {
            // For types 3 and 6, an ActivateEvent of type 1 opens the insurance prompt; other
            // event types are ignored.
            if (activateSubscription == null) {
                int vehicleType = bluetoothDevice.getType();
                switch (vehicleType) {
                    case 3:
                    case 6:
                        activateSubscription = RxBus.getInstance().toObservable(ActivateEvent.class)
                                .subscribe(new Action1<ActivateEvent>() {
                                    @Override
                                    public void call(ActivateEvent event) {
                                        switch (event.getType()) {
                                            case 1:
                                                showInsuranceDialog();
                                                break;
                                        }
                                    }
                                });
                        break;
                }
            }
        }
    }

    /**
     * Builds the pager: the dashboard page, whose theme click listener calls toggleLightTheme, the
     * info page, and for type 6 with a score, the score page. Selecting page index 2 shows the
     * rank row and hides the bottom menu; other pages do the opposite.
     */
    public void setupViews() {
        dashboardFragment = MainDeviceDashboardFragment.newInstance(dashboardListener, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLightTheme();
            }
        });
        infoFragment = MainDeviceInfoBaseFragment.newInstance();
        TabFragmentAdapter vpAdapter = new TabFragmentAdapter(getChildFragmentManager());
        vpAdapter.addFragment(dashboardFragment, "1");
        vpAdapter.addFragment(infoFragment, "2");
        int type = BluetoothManager.getInstance().getDevice().getType();
        if (type == 6) {
            // Type 6 sessions are assumed to be VioSession here.
            if (((VioSession) BluetoothManager.getInstance().getSession()).hasScore()) {
                scoreFragment = MainDeviceScoreFragment.newInstance();
                vpAdapter.addFragment(scoreFragment, "3");
            }
        }

        mVpPager.setAdapter(vpAdapter);
        mIndicator.setViewPager(mVpPager);
        mVpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 2 exists only when the score page was added, so other types never show the
                // rank row from here.
                if (position == 2) {
                    mLlRankScore.setVisibility(View.VISIBLE);
                    mLlMenu.setVisibility(View.GONE);
                } else {
                    mLlRankScore.setVisibility(View.GONE);
                    mLlMenu.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Redraws the three bottom-menu buttons for the current theme and device type. Visibility is
     * reset to visible first because an earlier call for type 32 or type 5/52 may have hidden an
     * item. With no device, or a type not listed, the text colors and visibility change but icons,
     * labels and click handlers keep their earlier values.
     */
    public void refreshMenu() {
        if (lightTheme) {
            mTvItem1.setTextColor(mColorItemLight);
            mTvItem2.setTextColor(mColorItemLight);
            mTvItem3.setTextColor(mColorItemLight);
        } else {
            applySkin(mTvItem1, R.color.color_text_black_60);
            applySkin(mTvItem2, R.color.color_text_black_60);
            applySkin(mTvItem3, R.color.color_text_black_60);
        }

        mLlItem1.setVisibility(View.VISIBLE);
        mLlItem2.setVisibility(View.VISIBLE);
        mLlItem3.setVisibility(View.VISIBLE);

        NbBluetoothDevice device = BluetoothManager.getInstance().getDevice();
        if (device == null) {
            return;
        }
        int type = device.getType();
        switch (type) {
            case 1:
                // Type 1: speed limit, a lighting screen, and the remote-control screen launched
                // for a result.
                if (lightTheme){
                    mImgItem1.setImageResource(R.drawable.nb_xml_limited_selector_light);
                    mImgItem2.setImageResource(R.drawable.nb_device_menu_light_light);
                    mImgItem3.setImageResource(R.drawable.nb_device_menu_ble_light);
                } else {
                    applySkin(mImgItem1, R.drawable.nb_xml_limited_selector);
                    applySkin(mImgItem2, R.drawable.nb_device_menu_light);
                    applySkin(mImgItem3, R.drawable.nb_device_menu_ble);
                }
                mTvItem1.setText(getString(R.string.device_menu_limit_mode));
                mTvItem2.setText(getString(R.string.device_setting_menu_light));
                mTvItem3.setText(getString(R.string.device_menu_ble ));

                mImgItem1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleLimit(!limitMode);
                    }
                });
                mImgItem2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), SettingLightNineActivity.class));
                    }
                });
                mImgItem3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Request code 2900 is matched in onActivityResult.
                        startActivityForResult(new Intent(getActivity(), RemoteControlActivity.class), 2900);
                    }
                });
                break;
            // Types 2, 4 and 42: speed limit, lighting, and ride settings.
            case 2:
            case 4:
            case 42:
                if (lightTheme){
                    mImgItem1.setImageResource(R.drawable.nb_xml_limited_selector_light);
                    mImgItem2.setImageResource(R.drawable.nb_device_menu_light_light);
                    mImgItem3.setImageResource(R.drawable.nb_device_menu_sensor_light);
                }else {
                    applySkin(mImgItem1, R.drawable.nb_xml_limited_selector);
                    applySkin(mImgItem2, R.drawable.nb_device_menu_light);
                    applySkin(mImgItem3, R.drawable.nb_device_menu_sensor);
                }
                mTvItem1.setText(getString(R.string.device_menu_limit_mode));
                mTvItem2.setText(getString(R.string.device_setting_menu_light));
                mTvItem3.setText(getString(R.string.device_setting_menu_ride));
                mImgItem1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleLimit(!limitMode);
                    }
                });
                mImgItem2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), SettingLightOneActivity.class));
                    }
                });
                mImgItem3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), SettingRideActivity.class));

                    }
                });
                break;
            // Type 32 hides the second item and then runs the type 3 setup, so its label and
            // listener are set on a hidden item.
            case 32:
                mLlItem2.setVisibility(View.GONE);
                // falls through to the same menu as type 3
            case 3:
                // Type 3: speed limit, then remote control through showRemoteControl so activation
                // and kart mode are checked, then lighting.
                if (lightTheme){
                    mImgItem1.setImageResource(R.drawable.nb_xml_limited_selector_light);
                    mImgItem2.setImageResource(R.drawable.nb_device_menu_ble_light);
                    mImgItem3.setImageResource(R.drawable.nb_device_menu_light_light);
                }else {
                    applySkin(mImgItem1, R.drawable.nb_xml_limited_selector);
                    applySkin(mImgItem2, R.drawable.nb_device_menu_ble);
                    applySkin(mImgItem3, R.drawable.nb_device_menu_light);
                }
                mTvItem1.setText(getString(R.string.device_menu_limit_mode));
                mTvItem2.setText(getString(R.string.device_menu_ble));
                mTvItem3.setText(getString(R.string.device_setting_menu_light));
                mImgItem1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleLimit(!limitMode);
                    }
                });
                mImgItem2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRemoteControl();
                    }
                });
                mImgItem3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), SettingLightOneActivity.class));
                    }
                });
                break;
            // Types 5 and 52: energy recovery settings and a cruise toggle; the third item is
            // hidden.
            case 5:
            case 52:
                mLlItem1.setVisibility(View.VISIBLE);
                mLlItem2.setVisibility(View.VISIBLE);
                mLlItem3.setVisibility(View.GONE);
                if (lightTheme){
                    mImgItem1.setImageResource(R.drawable.nb_device_menu_energy_recovery_light);
                    mImgItem2.setImageResource(R.drawable.nb_xml_cruise_selector_light);
                } else {
                    applySkin(mImgItem1, R.drawable.nb_device_menu_energy_recovery);
                    applySkin(mImgItem2, R.drawable.nb_xml_cruise_selector);
                }
                mTvItem1.setText(getString(R.string.setting_escooter_energy_recovery));
                mTvItem2.setText(getString(R.string.setting_escooter_cruise));
                mImgItem1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), SettingScooterActivity.class));
                    }
                });
                mImgItem2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (presenter != null) {
                            // Sends the opposite of the stored cruise state; the icon changes only
                            // when setCruiseSelected is called back.
                            presenter.setCruise(!cruiseOn);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Clears both pages, for example when the shown values no longer apply.
     */
    @Override
    public void resetViews() {
        if (dashboardFragment != null) {
            dashboardFragment.reset();
        }
        if (infoFragment != null) {
            infoFragment.reset();
        }
    }

    /**
     * Applies a theme to the title bar, indicator, menu and both pages. refreshMenu reads the
     * lightTheme field, not this argument, so callers set the field first.
     */
    public void setOnTheme(boolean lightTheme) {
        refreshMenu();
        if (dashboardFragment != null) {
            dashboardFragment.setLightTheme(lightTheme);
        }
        if (infoFragment != null) {
            infoFragment.setLightTheme(lightTheme);
        }

        if (lightTheme) {
            // 0x00000000 is fully transparent ARGB, so the light-theme backdrop shows through.
            mVTop.setBackgroundColor(0x00000000);
            mLlFront.setBackgroundColor(0x00000000);
            mImgLeft.setImageResource(R.drawable.nb_device_menu_research_light);
            mImgRight.setImageResource(R.drawable.nb_device_settings_light);
            mImgTitle.setImageResource(R.drawable.nb_company_name_en_light);
            mTvDeviceName.setTextColor(ContextCompat.getColor(mContext, R.color.color_white_30));

            mIndicator.setIndicatorBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.nb_device_dashbord_selected_light));
            mIndicator.setIndicatorUnselectedBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.nb_device_dashbord_unselected_light));
        } else {
            applySkin(mVTop, "background", R.color.color_default_bg);
            applySkin(mLlFront, "background", R.color.color_default_bg);
            applySkin(mImgLeft, R.drawable.nb_device_menu_research);
            applySkin(mImgRight, R.drawable.nb_device_settings);
            applySkin(mImgTitle, R.drawable.nb_company_name_en);
            applySkin(mTvDeviceName, R.color.color_text_black_50);

            applySkin(mIndicator, "ci_drawable", R.drawable.nb_device_dashbord_selected);
            applySkin(mIndicator, "ci_drawable_unselected", R.drawable.nb_device_dashbord_unselected);
        }
        // Rebinds the pager after the indicator drawables change, so the indicator is rebuilt with
        // them.
        mIndicator.setViewPager(mVpPager);
    }

    /**
     * Score goes only to the info page.
     */
    @Override
    public void setScore(float value) {
        if (infoFragment != null) {
            infoFragment.setScore(value);
        }
    }

    /**
     * Motor value goes only to the dashboard page.
     */
    @Override
    public void setMotor(float value) {
        if (dashboardFragment != null) {
            dashboardFragment.setMotor(value);
        }
    }

    /**
     * Motor speed goes only to the info page.
     */
    @Override
    public void setMotorSpeed(float value) {
        if (infoFragment != null) {
            infoFragment.setMotorSpeed(value);
        }
    }

    /**
     * Acts only on a change. Selecting the cruise button switches its selector drawable.
     */
    @Override
    public void setCruiseSelected(boolean isCruised) {
        if (cruiseOn != isCruised) {
            cruiseOn = isCruised;
            mImgItem2.setSelected(cruiseOn ? true : false);
        }
    }

    /**
     * Battery level is shown on the info page.
     */
    @Override
    public void setBattery(float value) {
        if (infoFragment != null) {
            infoFragment.setBattery(value);
        }
    }

    /**
     * Energy value is shown on the info page.
     */
    @Override
    public void setEnergy(float value) {
        if (infoFragment != null) {
            infoFragment.setEnergy(value);
        }
    }

    /**
     * Headlight state goes to the info page; the flag means off.
     */
    @Override
    public void setHeadlight(boolean isOff) {
        if (infoFragment != null) {
            infoFragment.setHeadlight(isOff);
        }
    }

    /**
     * Acts only on a change, and then updates the button, its label and both pages. Because the
     * field starts false, an initial report of false leaves the label refreshMenu set.
     */
    @Override
    public void setLimitMode(boolean isLimited) {
        if (limitMode != isLimited) {
            limitMode = isLimited;
            if (limitMode) {
                mImgItem1.setSelected(true);
                mTvItem1.setText(R.string.device_menu_limit_mode_limited);
            } else {
                mImgItem1.setSelected(false);
                mTvItem1.setText(R.string.device_menu_limit_mode_unlimited);
            }

            if (dashboardFragment != null) {
                dashboardFragment.setLimitMode(limitMode);
            }
            if (infoFragment != null) {
                infoFragment.setLimitMode(limitMode);
            }
        }
    }

    /**
     * Empty labels are ignored, so a blank report does not clear the name shown on the dashboard.
     */
    @Override
    public void setDeviceLabel(String label) {
        if (!StringUtils.isEmpty(label)) {
            if (dashboardFragment != null) {
                dashboardFragment.setLabel(label);
            }
        }
    }

    /**
     * Trip distance goes to both pages.
     */
    @Override
    public void setTripDistance(float tripDistance) {
        if (dashboardFragment != null) {
            dashboardFragment.setTripDistance(tripDistance);
        }
        if (infoFragment != null) {
            infoFragment.setTripDistance(tripDistance);
        }
    }

    /**
     * Total mileage is shown on the info page.
     */
    @Override
    public void setMileage(float value) {
        if (infoFragment != null) {
            infoFragment.setMileage(value);
        }
    }

    /**
     * Power battery level is shown on the info page.
     */
    @Override
    public void setPowerBattery(float value) {
        if (infoFragment != null) {
            infoFragment.setPowerBattery(value);
        }
    }

    /**
     * Shows degree as the realtime speed, then passes it to the mileage presenter once readings
     * settle. A reading within 1 of the previous one counts as steady. After five steady readings,
     * each further steady reading is reported, and any larger jump resets the count. Example: 0,
     * then 20.0, 20.3, 20.5, 20.6, 20.4, 20.2, 20.1 reports at 20.1. Because the comparison is
     * against the previous reading, a slow drift still counts as steady.
     */
    @Override
    public void updateMotion(float degree, float pitch, float tripDistance) {
        if (infoFragment != null) {
            infoFragment.setRealtimeSpeed(degree);
        }
        // Only report once the value has stayed nearly unchanged for several updates
        if (Math.abs(degree - lastAngle) < 1) {
            if (stableCount >= 5f) {
                if (dashboardPresenter != null) {
                    dashboardPresenter.updateMileage(degree, pitch, tripDistance);
                }
            } else {
                stableCount++;
            }
        } else {
            stableCount = 0f;
            lastAngle = 0f;
        }
        lastAngle = degree;
    }

    /**
     * While the presenter reports working, a nonzero state sets the running mode and state 0 sets
     * the plain mode. When it is not working, the dashboard is marked idle and the plain mode is
     * shown.
     */
    @Override
    public void updateWorkState(int state, int mode) {
        if (dashboardFragment != null) {
            if (presenter != null && presenter.isWorking()) {
                dashboardFragment.setWorking(true);
                if (state != 0) {
                    dashboardFragment.setRunningMode(mode);
                } else {
                    dashboardFragment.setMode(mode);
                }
            } else {
                dashboardFragment.setWorking(false);
                dashboardFragment.setMode(mode);
            }
        }
    }

    @Override
    public void setWheelLocked(boolean locked) {

    }

    /**
     * The beginner flag goes to the dashboard page.
     */
    @Override
    public void setRideMode(boolean beginner) {
        if (dashboardFragment != null) {
            dashboardFragment.setRideMode(beginner);
        }
    }

    /**
     * The cruise-started flag goes to the dashboard page.
     */
    @Override
    public void setCruise(boolean started) {
        if (dashboardFragment != null) {
            dashboardFragment.setCruise(started);
        }
    }

    /**
     * Alarm on starts the default repeating vibration and alarm off stops it.
     */
    @Override
    public void setAlarm(boolean started) {
        setVibrationDisabledOrShowConfirm(started, null, true);
    }

    /**
     * Starts or stops vibration; a true argument starts it and false cancels it. The default
     * pattern {100, 500, 500} waits 100 ms, vibrates 500 ms and pauses 500 ms. A repeat index of 1
     * loops from the 500 ms vibration, and -1 plays once. While a vibration runs, another start
     * request is ignored even if it carries a different pattern.
     */
    public void setVibrationDisabledOrShowConfirm(boolean vibration,
                                                  long[] pattern, boolean repeat) {
        if (vibrator == null)
            return;
        if (vibration) {
            if (vibrating)
                return;
            if (pattern == null) {
                pattern = new long[]{100, 500, 500};
            }
            vibrator.vibrate(pattern, repeat ? 1 : -1);
            vibrating = true;
        } else {
            vibrator.cancel();
            vibrating = false;
        }
    }

    /**
     * Only state 0 is acted on. It shows the non-cancelable dialog with the
     * device_bluetooth_disconnected message, offering reconnect or a new search through
     * MainActivity, and it stops the alarm vibration. States 1 to 5 are ignored.
     */
    @Override
    public void onConnectionState(BluetoothMessage stat) {
        switch (stat.getState()) {
            case 0:
                // The dialog is built once and reused, so repeated state-0 messages only re-show
                // it if it has been closed.
                if (bluetoothDialog == null) {
                    bluetoothDialog = new AlertDialog.Builder(mContext).setCancelable(false)
                            .setGravity(Gravity.CENTER)
                            .setMessage(R.string.device_bluetooth_disconnected)
                            .setPositiveButton(R.string.device_bluetooth_reconnected,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            MainActivity main = (MainActivity) getActivity();
                                            if (main != null) {
                                                main.reconnectDevice();
                                            }
                                        }
                                    })
                            .setNegativeButton(R.string.device_bluetooth_research,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            MainActivity main = (MainActivity) getActivity();
                                            if (main != null) {
                                                main.searchDevice();
                                            }
                                        }
                                    }).create();
                }
                // The isShowing check stops repeated messages from stacking show calls.
                if (!bluetoothDialog.isShowing()) {
                    bluetoothDialog.show();
                }
                setVibrationDisabledOrShowConfirm(false, null, false);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                break;
        }
    }

    /**
     * Shows the speed on the info page. For types other than 1, 2 and 5 it may offer the drive
     * guide again, and then it applies the same settle-then-report logic as updateMotion, with
     * pitch and trip passed as 0. The prompt needs a finished firmware check, a completed teach, a
     * connected device, a speed of at least 50 and below 100, and no saved guide-read flag.
     * Example: type 3 at speed 60 meeting these gets the prompt, and OK calls startGuide(4).
     */
    @Override
    public void onSpeedChanged(float value) {
        if (infoFragment != null) {
            infoFragment.setRealtimeSpeed(value);
        }
        int vehicleType = BluetoothManager.getInstance().getDevice().getType();
        switch (vehicleType) {
            case 1:
            case 2:
            case 5:
                break;
            default:
                // guideReadAgainShown is set only after the dialog opens, so the checks run again
                // on each speed reading until then.
                if (firmwareChecked && !guideReadAgainShown) {
                    BluetoothSession session = BluetoothManager.getInstance().getSession();
                    if (session.isTeachCompleted()) {
                        if (BluetoothManager.getInstance().getDevice().isConnected()) {
                            if (value >= 50f && value < 100f) {
                                UnitSettings unit = UnitSettings.getInstance(mContext);
                                if (!unit.isGuideRead(vehicleType)) {
                                    new AlertDialog.Builder(mContext).setMessage(R.string.drive_guide_read_again)
                                            .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    startGuide(4);
                                                }
                                            })
                                            .create().show();
                                    guideReadAgainShown = true;
                                }
                            }
                        }
                    }
                }
                break;
        }

        // Shares lastAngle and stableCount with updateMotion, so readings from both callbacks form
        // one steady streak.
        if (Math.abs(value - lastAngle) < 1) {
            if (stableCount >= 5f) {
                if (dashboardPresenter != null) {
                    dashboardPresenter.updateMileage(value, 0f, 0f);
                }
            } else {
                stableCount++;
            }
        } else {
            stableCount = 0f;
            lastAngle = 0f;
        }
        lastAngle = value;
    }

    /**
     * A non-null map switches showErrorDialog to map lookup; null switches it back to resources.
     */
    @Override
    public void setErrorMessages(HashMap<String, String> messages) {
        errorMessages = messages;
    }

    /**
     * Marks the dashboard's error flag for any nonzero code. A nonzero code opens a dialog only if
     * none was ever created, and code 0 closes a visible one. The code is stored last so a tap on
     * the error icon shows the newest one. Example: 12 opens a dialog, 0 closes it, and a second
     * 12 shows nothing until the icon is tapped.
     */
    @Override
    public void onErrorCode(short code) {
        if (dashboardFragment != null) {
            dashboardFragment.setError(code != 0);
        }
        if (code != 0 && errorDialog == null) {
            showErrorDialog(mContext, code);
        } else if (code == 0) {
            if (errorDialog != null && errorDialog.isShowing()) {
                errorDialog.dismiss();
            }
        }
        errorCode = code;
    }

    /**
     * A non-null map is used by showMiniWarningDialog ahead of the warn_mini_ resources.
     */
    @Override
    public void setWarnMessages(HashMap<String, String> messages) {
        warnMessages = messages;
    }

    /**
     * Stores the code first because showWarnDialog reads the field. A nonzero code opens a dialog
     * only when none is visible; while one is up, new codes just replace the stored value.
     * knowButtonShown is reset before showing so only the 0xe path turns it on. Code 0 closes the
     * dialog unless it is the acknowledge-style one.
     */
    @Override
    public void onWarningCode(short code) {
        warningCode = code;
        if (warningCode != 0 && (warnDialog == null || !warnDialog.isShowing())) {
            knowButtonShown = false;
            showMiniWarningDialog(mContext, code);
        } else if (warningCode == 0) {
            if (warnDialog != null && warnDialog.isShowing()) {
                if (!knowButtonShown) {
                    warnDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onStatusChanged(int mode, int state) {
    }

    /**
     * Speed goes to both pages.
     */
    @Override
    public void setSpeed(float speed) {
        if (dashboardFragment != null) {
            dashboardFragment.setSpeed(speed);
        }

        if (infoFragment != null) {
            infoFragment.setSpeed(speed);
        }
    }

    /**
     * The tilt is kept in dashboardProgress and passed to both pages.
     */
    @Override
    public void setTilt(float value) {
        dashboardProgress = value;
        if (dashboardFragment != null) {
            dashboardFragment.setTilt(value);
        }

        if (infoFragment != null) {
            infoFragment.setTilt(value);
        }
    }

    /**
     * Power value goes to the dashboard page.
     */
    @Override
    public void setPower(float value) {
        if (dashboardFragment != null) {
            dashboardFragment.setPower(value);
        }
    }

    /**
     * Power level goes to the info page.
     */
    @Override
    public void setPowerLevel(int level) {
        if (infoFragment != null) {
            infoFragment.setPowerLevel(level);
        }
    }

    /**
     * Shows an ad whose click opens its URL in NbWebActivity, asking for login first and passing
     * the login URL and ad id. An empty URL makes the click do nothing.
     */
    @Override
    public void showLoginAd(String adTitle, String adUrl, String adDescription, String adId, int adCode) {
        AdsBean adsBean = new AdsBean();
        adsBean.setDescription(adDescription);
        adsBean.setTitle(adTitle);
        adsBean.setUrl(adUrl);
        adsView = new AdsView(mContext, adsBean).init().setOnAdClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = adUrl;
                if (!TextUtils.isEmpty(url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("web_url", url);
                    bundle.putString("web_login_url", ApiConfig.LOGIN_URL);
                    bundle.putBoolean("need_login_frist", true);
                    bundle.putString("web_id", adId);
                    Intent intent = new Intent();
                    intent.setClass(mContext, NbWebActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        }).setType(-202);
        adsView.showAd();
    }

    /**
     * Same as showLoginAd, except no login is required first and the click is reported to
     * AnalyticsHelper with the ad code and id after the page is launched.
     */
    @Override
    public void showTrackedAd(String adTitle, String adUrl, String adDescription, String adId, int adCode) {
        AdsBean adsBean = new AdsBean();
        adsBean.setDescription(adDescription);
        adsBean.setTitle(adTitle);
        adsBean.setUrl(adUrl);
        adsView = new AdsView(mContext, adsBean).init().setOnAdClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = adUrl;
                if (!TextUtils.isEmpty(url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("web_url", url);
                    bundle.putString("web_login_url", ApiConfig.LOGIN_URL);
                    bundle.putBoolean("need_login_frist", false);
                    bundle.putString("web_id", adId);
                    Intent intent = new Intent();
                    intent.setClass(mContext, NbWebActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    AnalyticsHelper.getInstance().onAdClick(mContext, adCode, adId);
                }
            }
        }).setType(-202);
        adsView.showAd();
    }

    /**
     * Title-bar clicks: the left image drops any live connection and starts a device search, the
     * right image opens device settings, and the score tips row shows a toast.
     */
    @OnClick({R.id.imgLeft, R.id.imgRight, R.id.llScoreTips})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                MainActivity main = (MainActivity) getActivity();
                if (main != null) {
                    NbBluetoothDevice vehicle = BluetoothManager.getInstance().getDevice();
                    if (vehicle != null && vehicle.isConnected()) {
                        // The device is marked disconnected before the helper disconnects, so code
                        // reading isConnected during teardown sees false.
                        vehicle.setConnected(false);
                        BluetoothHelper.getInstance().disconnect();
                    }
                    main.searchDevice();
                }
                break;
            case R.id.imgRight:
                openDeviceSettings();
                break;
            case R.id.llScoreTips:
                ToastUtils.showToast(mContext, "获得高分");
                break;
        }
    }

    /**
     * Shows a general dialog that replaces any visible one. The title is used only when its id is
     * nonzero, and each button appears only when its listener is non-null, so passing null for
     * cancel gives a single-button dialog, as toggleLimit does.
     */
    public void showConfirmDialog(boolean cancelable,
                                  int textResid, int titleResid, DialogInterface.OnClickListener sumbit,
                                  DialogInterface.OnClickListener cancel) {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setMessage(
                textResid).setGravity(Gravity.CENTER).setCancelable(cancelable);
        if (titleResid != 0)
            builder.setTitle(titleResid);
        if (sumbit != null)
            builder.setPositiveButton(R.string.window_sure, sumbit);
        if (cancel != null)
            builder.setNegativeButton(R.string.window_cancel, cancel);
        commonDialog = builder.create();
        commonDialog.show();
    }

    @Override
    public void onLockChanged(boolean isLocked) {
    }

    @Override
    public void setBatteryStatus(boolean isCharging) {

    }

    @Override
    public void setLevel(boolean isUnlocked, int level) {
    }

    @Override
    public void setCoupleState(boolean bConnectVehicle, boolean bConnectRemote) {
    }

    /**
     * Subscribes once for FirmwareUpdateEvent on the main thread, then requests a check. The first
     * event unsubscribes the handler, so one result is handled per subscription. A found update
     * shows a dialog that is built once and reused: on first build firmwareChecked is set from its
     * buttons, and on reuse it is set at once. No update, or an error, marks the check done. The
     * request is fired after the subscription exists, so the event it produces finds a subscriber.
     */
    public void subscribeFirmware() {
        if (firmwareSubscription == null) {
            firmwareSubscription = RxBus.getInstance().toObservable(FirmwareUpdateEvent.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<FirmwareUpdateEvent>() {

                        @Override
                        public void call(FirmwareUpdateEvent event) {
                            cancelFirmwareSubscription();
                            if (event.hasUpdate()) {
                                if (fwUpdateDialog == null) {
                                    fwUpdateDialog = new AlertDialog.Builder(mContext)
                                            .setGravity(Gravity.CENTER)
                                            .setMessage(R.string.fw_update_tip)
                                            .setPositiveButton(R.string.fw_update_tip_ok,
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            Intent intent = new Intent(
                                                                    mContext,
                                                                    FwUpdateActivity.class);
                                                            // Going to the update screen and choosing later both
                                                            // end the check with the same two flag changes.
                                                            startActivity(intent);
                                                            fwUpdateChecking = false;
                                                            firmwareChecked = true;
                                                        }
                                                    })
                                            .setNegativeButton(R.string.window_do_later,
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            fwUpdateChecking = false;
                                                            firmwareChecked = true;
                                                        }
                                                    }).create();
                                } else {
                                    firmwareChecked = true;
                                }
                                if (!fwUpdateDialog.isShowing()) {
                                    fwUpdateDialog.show();
                                }
                            } else {
                                firmwareChecked = true;
                                fwUpdateChecking = false;
                            }
                        }
                    }, new Action1<Throwable>() {

                        @Override
                        public void call(Throwable throwable) {
                            LogUtil.error("rowan", "subscribeFirmwareEvent. throwable:"
                                    + throwable.getMessage());
                            firmwareChecked = true;
                            fwUpdateChecking = false;
                        }
                    });
        }
        // These two lines run even when a subscription already exists, so a repeat call only
        // re-sends the request.
        fwUpdateChecking = true;
        FirmwareUpdateEvent.request(false, false);
    }

    /**
     * Lets the host mark that the activation prompt is still pending when the view goes away.
     */
    public void onDestroyViewAction() {
        activatePending = true;
    }

    @Override
    public void onStateCount(boolean isStruck, int count) {

    }

    @Override
    public void onHide() {

    }

    /**
     * Stores the mode and, on the first call only, offers the kart-mode settings screen if kart
     * mode is on. Because kartPromptShown is set even when the first value is false, a later true
     * brings no prompt.
     */
    @Override
    public void onKartMode(boolean isKartMode) {
        kartMode = isKartMode;
        if (!kartPromptShown) {
            if (isKartMode) {
                new AlertDialog.Builder(mContext)
                        .setTitle(R.string.window_prompt)
                        .setMessage(R.string.setting_kart_mode_dlg_msg)
                        .setPositiveButton(mContext.getString(R.string.window_yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(mContext, SettingKartModeActivity.class));
                                    }
                                })
                        .setNegativeButton(mContext.getString(R.string.window_no),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                        .create().show();
            }
            kartPromptShown = true;
        }
    }

    /**
     * Runs only while no activation dialog exists and after the firmware check. If the device is
     * not activating and needs no update, it shows a not-supported dialog offering the firmware
     * screen. Otherwise it picks a guide: with neither availability nor a prior request it starts
     * step 1; if available, idle and not yet requested it starts step 2; if unavailable or working
     * it only marks the activation pending; and if a request already exists it does nothing.
     */
    @Override
    public void onActivateState(boolean isActivating, boolean isAvailable, boolean shouldCheckUpates, boolean isWorking) {
        if (activateDialog == null) {
            if (!firmwareChecked) {
                return;
            }
            if (!isActivating && !shouldCheckUpates) {
                // Ends the firmware wait so a late firmware event does not open its dialog over
                // this one.
                cancelFirmwareSubscription();
                activateDialog = new AlertDialog.Builder(getContext())
                        .setMessage(R.string.activate_not_support)
                        .setGravity(Gravity.CENTER).setCancelable(false)
                        .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(mContext, FwUpdateActivity.class));
                            }
                        })
                        .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();
                activateDialog.show();
                return;
            }
            int guide = 1;
            if (isAvailable || guideRequested) {
                if (!isAvailable || isWorking) {
                    activatePending = true;
                    return;
                }
                if (guideRequested) {
                    return;
                }
                guide = 2;
            }
            startGuide(guide);
        }
    }

    /**
     * Records the step and asks the host BaseTeachActivity to check resources for this type and
     * serial; handleGuideState and getGuideHint later read the recorded step. A device, a session
     * and that host type are all required.
     */
    public void startGuide(int guideState) {
        int vehicleType = BluetoothManager.getInstance().getDevice().getType();
        String wNumber = BluetoothManager.getInstance().getSession().getSerialNumber();

        guideRequested = true;
        this.guideState = guideState;
        ((BaseTeachActivity) getActivity()).checkResources(vehicleType, wNumber, null);
    }

    /**
     * Returns true when it took care of the current step. In steps 2 and 4, ready resources open
     * the teach dialog (moving to 3) or the guide activity (moving to 5). If the caller says the
     * check finished but resources are missing, it returns false. Otherwise it offers a download,
     * which needs a network, or a wait, which calls checkGuide, and checkGuide acts only in step
     * 1. In step 1, a not-ready result falls back to the activation dialog.
     */
    public boolean handleGuideState(boolean ready, Object... params) {
        if (guideState == 2 || guideState == 4) {
            if (((BaseTeachActivity) getActivity()).isTeachResourceReady() && guideState == 2) {
                showTeachDialog();
                guideState = 3;
                return true;
            }
            if (((BaseTeachActivity) getActivity()).isGuideResourceReady() && guideState == 4) {
                startGuideActivity();
                guideState = 5;
                return true;
            }

            if (ready) {
                return false;
            }

            // The serial argument is empty here, so the hint lacks the serial that getGuideHint
            // adds.
            String message = getString(guideState == 2 ? R.string.activate_not_teach_no_resouce :
                    R.string.drive_source_no_guide_resource, "");
            if (activateDialog != null && activateDialog.isShowing()) {
                activateDialog.dismiss();
            }
            activateDialog = new AlertDialog.Builder(getContext()).setMessage(message)
                    .setCancelable(false).setPositiveButton(R.string.drive_source_download_sure,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (!NetworkUtils.isNetworkAvailable(getContext())) {
                                        ToastUtils.showToast(getContext(), R.string.net_isnot_available);
                                        return;
                                    }
                                    ((BaseTeachActivity) getActivity()).downloadResources();
                                }
                            }).setNegativeButton(R.string.drive_source_download_wait,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    checkGuide();
                                }
                            }).create();
            activateDialog.show();
            return true;
        } else if (guideState == 1) {
            if (!ready) {
                checkGuide();
                return true;
            }
        }
        return false;
    }

    /**
     * Reports ready when no presenter exists, so callers waiting on readiness are not blocked.
     */
    public boolean isPresenterReady() {
        return presenter != null ? presenter.isReady() : true;
    }

    /**
     * Restarts the presenter, if one exists.
     */
    public void resumePresenter() {
        if (presenter != null) {
            presenter.restart();
        }
    }

    /**
     * Dashboard callbacks: a lock toggle is sent to the presenter, and an error tap shows the last
     * stored error code. The other two callbacks do nothing.
     */
    private CircleDashboard.OnStateChangedListener dashboardListener = new CircleDashboard.OnStateChangedListener() {
        @Override
        public void onLockToggled(CircleDashboard dashboard, boolean locked) {
            if (presenter != null) {
                presenter.setLocked(locked);
            }
        }

        @Override
        public void onLockerVisibilityChanged(CircleDashboard dashboard, boolean visible) {
        }

        @Override
        public void onErrorClicked(CircleDashboard dashboard) {
            showErrorDialog(mContext, errorCode);
        }

        @Override
        public void onSpeedLimitModeChanged(CircleDashboard dashboard, boolean speedLimitMode) {
        }
    };

    /**
     * Opens the next onboarding step. An unactivated device gets an activation prompt with text
     * chosen by type: type 52 gets its own text, and type 4 whose DeviceModelV1 session is not
     * configured or set up gets HTML text. An activated device with teaching unfinished, and a
     * guide step other than 3, opens the teach screen for its type. Otherwise, unless the step is
     * 5, the drive guide opens again. Steps 3 and 5 mean handleGuideState already opened those
     * screens.
     */
    public void showActivateDialog() {
        if (!BluetoothManager.getInstance().getSession().isActivated()) {
            String message = getString(R.string.activate_tip);
            int type = BluetoothManager.getInstance().getDevice().getType();
            BluetoothSession device = BluetoothManager.getInstance().getSession();
            String wNumber = device.getSerialNumber();
            boolean isNotConfigedMk2 = false, isNotSetupedMk2 = false;
            if (device instanceof DeviceModelV1) {
                DeviceModelV1 deviceModelV1 = (DeviceModelV1) device;
                isNotConfigedMk2 = deviceModelV1.isNotConfigured(wNumber);
                isNotSetupedMk2 = deviceModelV1.isNotSetUp(wNumber);
            }
            AlertDialog.Builder builder;
            if (type == 52) {
                message = getString(R.string.activate_tip_es2);
                builder = new AlertDialog.Builder(
                        getContext()).setMessage(message).setPositiveButton(
                        R.string.activate_go_activate,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(mContext,
                                        ActivateActivity.class));
                            }
                        });
                activateDialog = builder.setNegativeButton(R.string.window_do_later,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();
            } else if (type == 4
                    && (isNotConfigedMk2 || isNotSetupedMk2)) {
                message = getString(R.string.activate_tip_mk2);
                // The type 4 text is parsed as HTML, so markup in that resource is rendered.
                Spanned textMk2 = Html.fromHtml(message);
                builder = new AlertDialog.Builder(
                        getContext()).setMessage(textMk2).setPositiveButton(
                        R.string.activate_go_activate,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(mContext,
                                        ActivateActivity.class));
                            }
                        });
                activateDialog = builder.setNegativeButton(R.string.window_do_later,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();
            } else {
                // Only the generic prompt marks activation as pending from both of its buttons.
                builder = new AlertDialog.Builder(
                        getContext()).setMessage(message).setPositiveButton(
                        R.string.activate_go_activate,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activatePending = true;
                                startActivity(new Intent(mContext,
                                        ActivateActivity.class));
                            }
                        });
                activateDialog = builder.setNegativeButton(R.string.window_do_later,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activatePending = true;
                            }
                        }).create();
            }
            activateDialog.show();
        } else if (!BluetoothManager.getInstance().getSession().isTeachCompleted() && guideState != 3) {
            // The flag is set before the type switch, so unsupported types end up marked pending
            // without any screen opening.
            activatePending = true;
            int type = BluetoothManager.getInstance().getDevice().getType();
            BluetoothSession device = BluetoothManager.getInstance().getSession();
            Intent intent = new Intent();
            intent.putExtra("from", true);
            switch (type) {
                case 3:
                case 32:
                    intent.setClass(mContext, NbMiniVehicleTeachActivity.class);
                    break;
                case 4:
                    intent.setClass(mContext, NbMark2VehicleTeach1Activity.class);
                    break;
                case 6:
                    // For type 6, remote teaching comes first, then vehicle teaching, then the
                    // guide.
                    if (!device.isRemoteTeachCompleted()) {
                        intent.setClass(mContext, NbVioRemoteControlTeachActivity.class);
                    } else {
                        if (!device.isVehicleTeachCompleted()) {
                            intent.setClass(mContext, NbMiniVehicleTeachActivity.class);
                        } else {
                            intent.setClass(mContext, DriveGuideVioActivity.class);
                        }
                    }
                    break;
                case 7:
                    if (device.isVehicleTeachCompleted()){
                        intent.setClass(mContext, NbKartGuideActivity.class);
                    } else {
                        intent.setClass(mContext, NbKartTeachActivity.class);
                    }
                    break;
                default:
                    return;
            }
            startActivity(intent);
        } else if (guideState != 5){
            activatePending = true;
            int vehicleType = BluetoothManager.getInstance().getDevice().getType();
            Intent intent = new Intent();
            intent.putExtra("again", true);
            switch (vehicleType) {
                case 3:
                case 4:
                case 32:
                    intent.setClass(mContext, DriveGuideActivity.class);
                    startActivity(intent);
                    break;
                case 6:
                    intent.setClass(mContext, DriveGuideVioActivity.class);
                    startActivity(intent);
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * Replaces any visible activation dialog with a non-cancelable teach prompt. The type is read
     * when the dialog is built, and its OK button opens the teach screen in the same order as
     * showActivateDialog. Type 7 also marks the activation pending, while types 3, 4, 6 and 32 do
     * not, and other types do nothing. Cancel marks it pending.
     */
    public void showTeachDialog() {
        if (activateDialog != null && activateDialog.isShowing()) {
            activateDialog.dismiss();
        }
        final int type = BluetoothManager.getInstance().getDevice().getType();
        String message = getString(R.string.activate_not_teach_have_resouce);
        activateDialog = new AlertDialog.Builder(
                getContext()).setMessage(message).setGravity(Gravity.CENTER).setCancelable(false).setPositiveButton(
                R.string.window_sure,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.putExtra("from", true);
                        BluetoothSession device = BluetoothManager.getInstance().getSession();
                        switch (type) {
                            case 3:
                            case 32:
                                intent.setClass(mContext, NbMiniVehicleTeachActivity.class);
                                break;
                            case 4:
                                intent.setClass(mContext, NbMark2VehicleTeach1Activity.class);
                                break;
                            case 6:
                                if (!device.isRemoteTeachCompleted()){
                                    intent.setClass(mContext, NbVioRemoteControlTeachActivity.class);
                                } else {
                                    if (!device.isVehicleTeachCompleted()){
                                        intent.setClass(mContext, NbMiniVehicleTeachActivity.class);
                                    }else {
                                        intent.setClass(mContext, DriveGuideVioActivity.class);
                                    }
                                }
                                break;
                            case 7:
                                if (device.isVehicleTeachCompleted()){
                                    intent.setClass(mContext, NbKartGuideActivity.class);
                                } else {
                                    intent.setClass(mContext, NbKartTeachActivity.class);
                                }
                                startActivity(intent);
                                activatePending = true;
                                return;
                            default:
                                return;
                        }
                        startActivity(intent);
                    }
                }).setNegativeButton(R.string.window_cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activatePending = true;
                    }
                }).create();
        activateDialog.show();
    }

    /**
     * Opens the drive guide again for types 3, 4 and 32, or the type 6 variant; other types open
     * nothing.
     */
    public void startGuideActivity(){
        Intent intent = new Intent();
        intent.putExtra("again", true);
        int vehicleType = BluetoothManager.getInstance().getDevice().getType();
        switch (vehicleType) {
            case 3:
            case 4:
            case 32:
                intent.setClass(mContext, DriveGuideActivity.class);
                break;
            case 6:
                intent.setClass(mContext, DriveGuideVioActivity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * Types 52 and 42 never get the activation dialog from here, and other types get it only in
     * guide step 1.
     */
    public void checkGuide() {
        int type = BluetoothManager.getInstance().getDevice().getType();
        if (type != 52) {
            if (type == 42) {
                return;
            }
            if (guideState == 1) {
                showActivateDialog();
            }
        }
    }

    /**
     * When activation is required and missing, it prompts for activation, and accepting starts
     * guide step 1. When activated but in kart mode, it offers kart settings instead. In the
     * remaining cases it opens the remote control with request code 2900. The session must be
     * non-null.
     */
    public void showRemoteControl() {
        BluetoothSession device = BluetoothManager.getInstance().getSession();
        if (device.isActivationRequired()) {
            if (!device.isActivated()) {
                commonDialog = new AlertDialog.Builder(mContext)
                        .setCancelable(true)
                        .setGravity(Gravity.CENTER)
                        .setMessage(R.string.device_menu_ble_dlg_msg)
                        .setPositiveButton(getString(R.string.activate_go_activate),
                                ContextCompat.getColor(mContext, R.color.nb_color_warn),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startGuide(1);
                                    }
                                })
                        .setNegativeButton(R.string.window_do_later,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create();
                commonDialog.show();
            } else {
                if (kartMode) {
                    new AlertDialog.Builder(mContext)
                            .setTitle(R.string.window_prompt)
                            .setMessage(R.string.setting_kart_mode_dlg_msg)
                            .setPositiveButton(mContext.getString(R.string.window_yes),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(mContext, SettingKartModeActivity.class));
                                        }
                                    })
                            .setNegativeButton(mContext.getString(R.string.window_no),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                            .create().show();
                    return;
                }
                startActivityForResult(new Intent(getActivity(), RemoteControlActivity.class), 2900);
            }
        } else {

            startActivityForResult(new Intent(getActivity(), RemoteControlActivity.class), 2900);
        }
    }

    /**
     * Asks MainActivity to flip its theme and restyles only if the value actually changed, so the
     * field stays in step with the activity even when it refuses. The host must be MainActivity.
     */
    public void toggleLightTheme() {
        MainActivity main = (MainActivity) getActivity();
        boolean b = main.isLightTheme();
        main.setLightTheme(!b);
        if (b != main.isLightTheme()) {
            lightTheme = main.isLightTheme();
            setOnTheme(lightTheme);
        }
    }

    /**
     * Asks for a speed-limit state b. Devices that need activation must first be activated (guide
     * step 1), taught (guide step 2) and grade-unlocked (an info dialog) before anything is sent.
     * When b is true, a confirmation dialog sends it only on OK; when b is false, it is sent at
     * once. Example: limitMode is true, the tap passes false, and a ready device gets
     * setSpeedLimited(false) with no dialog.
     */
    public void toggleLimit(boolean b) {
        final BluetoothSession device = BluetoothManager.getInstance().getSession();
        if (device == null) {
            return;
        }
        if (device.isActivationRequired()) {
            if (!device.isActivated()) {
                startGuide(1);
                return;
            }
            if (!device.isTeachCompleted()) {
                startGuide(2);
                return;
            }
            if (!device.isGradeUnlocked()) {
                // A null cancel listener makes showConfirmDialog omit the negative button.
                DialogInterface.OnClickListener cancelClick = null;
                DialogInterface.OnClickListener sumbitClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                };
                showConfirmDialog(true, R.string.setting_activate_grade_white_dlg,
                        0, sumbitClick, cancelClick);
                return;
            }
            if (b) {
                showConfirmDialog(true, R.string.notify_speed_limit_relieved, 0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (presenter != null) {
                                    presenter.setSpeedLimited(true);
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                return;
            }
        } else {
            if (b) {
                showConfirmDialog(true, R.string.notify_speed_limit_relieved, 0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (presenter != null) {
                                    presenter.setSpeedLimited(true);
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                return;
            }
        }
        if (presenter == null) {
            return;
        }
        presenter.setSpeedLimited(b);
    }

    @Override
    public void onEventCode(short code) {

    }

    /**
     * Shows the insurance prompt unless one is already open. The agreement link opens a web page,
     * and buy opens the insurance URL with the login-first flag set only when an account token
     * exists; both buy and cancel close the prompt.
     */
    public void showInsuranceDialog() {
        if (insuranceDialog != null && insuranceDialog.isDialogShowing())
            return;
        insuranceDialog = new InsuranceDialog.InsuranceDialogBuilder(mContext).init()
                .setTitle(R.string.window_prompt)
                .setAgreement(getString(R.string.activate_insurance_add_dlg),
                        getString(R.string.activate_insurance_add_dlg_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Bundle bundle = new Bundle();
                                bundle.putString("web_url", "http://app.example/insurance/index_pay.html");
                                bundle.putString("web_title", getString(R.string.activate_insurance_add_dlg_text));
                                Intent intent = new Intent(mContext, NbWebActivity.class);
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                            }
                        })
                .setPositiveButton(mContext.getString(R.string.activate_insurance_buy),
                        ContextCompat.getColor(mContext, R.color.color_nb_primary),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Bundle bundle = new Bundle();
                                bundle.putString("web_url", ApiConfig.INSURANCE_URL);
                                bundle.putString("web_title", getString(R.string.device_setting_menu_insure));
                                if (!TextUtils.isEmpty(AccountManager.getInstance(mContext).getToken())) {
                                    bundle.putBoolean("need_login_frist", true);
                                }
                                Intent intent = new Intent(mContext, NbWebActivity.class);
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                                insuranceDialog.dismissDialog();
                            }
                        })
                .setNegativeButton(mContext.getString(R.string.activate_insurance_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                insuranceDialog.dismissDialog();
                            }
                        })
                .build();
        insuranceDialog.showDialog();
    }

    /**
     * Fragment show/hide does not go through onPause/onResume, so this repeats their work. Hiding
     * stops the sensors, pauses both presenters, stops vibration and reverts the light theme.
     * Showing re-registers and resumes if needed, then applies the dark styling.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (sensorsRegistered) {
                unregisterSensors();
                if (presenter != null) {
                    presenter.pause();
                }
                if (dashboardPresenter != null) {
                    dashboardPresenter.pause();
                }
                setVibrationDisabledOrShowConfirm(false, null, false);
            }
            // Going back to dark through MainActivity keeps the shared theme in step when the
            // screen is left.
            if (lightTheme) {
                toggleLightTheme();
            }
        } else {
            if (!sensorsRegistered) {
                registerSensors();
                if (presenter != null) {
                    presenter.resume();
                }
                if (dashboardPresenter != null) {
                    dashboardPresenter.resume();
                }
            }
            // By now lightTheme was reset while hidden, so refreshMenu inside setOnTheme also
            // draws dark.
            setOnTheme(false);
        }
    }

    /**
     * Leaving the screen stops the sensors and presenters once, guarded by the flag, and returns
     * the theme to dark.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (sensorsRegistered) {
            unregisterSensors();
            if (presenter != null) {
                presenter.pause();
            }
            if (dashboardPresenter != null) {
                dashboardPresenter.pause();
            }
            setVibrationDisabledOrShowConfirm(false, null, false);
        }
        if (lightTheme) {
            toggleLightTheme();
        }
    }

    /**
     * Shows the new-feature badge for the device type; a device is assumed present. Sensors and
     * presenters restart only if they were stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        UnitSettings unit = UnitSettings.getInstance(mContext);
        mImgNew.setVisibility(unit.hasNewFeature(BluetoothManager.getInstance().getDevice().getType())
                ? View.VISIBLE : View.INVISIBLE);
        if (!sensorsRegistered) {
            registerSensors();
            if (presenter != null) {
                presenter.resume();
            }
            if (dashboardPresenter != null) {
                dashboardPresenter.resume();
            }
        }
    }

    /**
     * Stops the work started in initViews: the firmware subscription, both presenters and
     * vibration. It then closes every dialog that is still showing, since a dialog left open after
     * its window goes away is leaked. The bus subscriptions are nulled so a recreated view
     * subscribes afresh.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelFirmwareSubscription();
        if (presenter != null) {
            presenter.destroy();
        }
        if (dashboardPresenter != null) {
            dashboardPresenter.destroy();
        }
        setVibrationDisabledOrShowConfirm(false, null, false);
        if (bluetoothDialog != null && bluetoothDialog.isShowing()) {
            bluetoothDialog.dismiss();
        }
        if (fwUpdateDialog != null && fwUpdateDialog.isShowing()) {
            fwUpdateDialog.dismiss();
        }
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        if (warnDialog != null && warnDialog.isShowing()) {
            warnDialog.dismiss();
        }
        if (activateDialog != null && activateDialog.isShowing()) {
            activateDialog.dismiss();
        }
        if (insuranceDialog != null && insuranceDialog.isDialogShowing()) {
            insuranceDialog.dismissDialog();
        }
        if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
            searchSubscription.unsubscribe();
        }
        searchSubscription = null;
        if (activateSubscription != null && !activateSubscription.isUnsubscribed()) {
            activateSubscription.unsubscribe();
        }
        activateSubscription = null;
    }

    /**
     * Only results for request 2900, the remote-control screen, are handled, and only a
     * BleControlPresenter is told. The result code and data are not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (2900 == requestCode &&
                null != presenter && presenter instanceof BleControlPresenter){
            ((BleControlPresenter) presenter).setRemoteControlResult(true);
        }

    }
}
