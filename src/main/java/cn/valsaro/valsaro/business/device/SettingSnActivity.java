package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bluetooth.BluetoothManager;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.presenter.settings.SnPresenter;
import cn.valsaro.valsaro.business.device.view.SettingSnView;
import cn.valsaro.valsaro.common.base.BaseActivity2;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.ApiSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitClient;
import cn.valsaro.valsaro.common.retrofit.service.DeviceService;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Screen for changing the device SN and syncing mileage from the server. It acts as the
 * SettingSnView that SnPresenter reports back to.
 */
public class SettingSnActivity extends BaseActivity2 implements SettingSnView {
    @Inject
    RetrofitClient retrofitClient;
    @Inject
    DeviceService deviceService;
    private Context context;
    private SnPresenter presenter;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvDeviceSn)
    TextView mTvDeviceSn;
    @BindView(R.id.tvExtraCode)
    TextView mTvExtraCode;
    @BindView(R.id.edtNewSn)
    EditText mEdtNewSn;
    @BindView(R.id.llEdit)
    LinearLayout mLlEdit;
    @BindView(R.id.tvTip)
    TextView mTvTip;
    @BindView(R.id.tvNext)
    TextView mTvNext;
    @BindView(R.id.edtConfirmSn)
    EditText mEdtConfirmSn;
    @BindView(R.id.edtCheckCode)
    EditText mEdtCheckCode;
    @BindView(R.id.llEdit2)
    LinearLayout mLlEdit2;

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvSyncMileage)
    TextView mTvSyncMileage;

    private String extraCode;
    private String checkCode;
    private String deviceSn;
    private String newSn;
    private String confirmSn;

    private int controlMileage, followMileage, totalMileage, deviceMileage;
    private AlertDialog dialog;
    private boolean destroyed;

    /**
     * Fetches server mileage for the current SN. A "1" response stores the three mileage values
     * and posts message 1 to the handler.
     */
    private void queryMileage(int productId, String deviceSn) {
        retrofitClient.subscribe(deviceService.getMileage(productId, deviceSn), new ApiSubscriber() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onNext(Object o) {
                onResponse((String) o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String code = obj.optString("code");
                    String desc = obj.optString("desc");
                    switch (code) {
                        case "1":
                            String data = obj.optString("data");
                            JSONObject jsonObject = new JSONObject(data);
                            // The value is scaled by 1000 and truncated. For example, 12.3456
                            // becomes 12345.
                            controlMileage = (int) (jsonObject.optDouble("control_mileage", 0) * 1000);
                            followMileage = (int) (jsonObject.optDouble("follow_mileage", 0) * 1000);
                            // Unlike the two fields above, this has no default. If the key is
                            // missing, optDouble returns NaN and (int) NaN is 0. A zero total then
                            // makes onMileageLoaded return early and stops the sync prompt.
                            totalMileage = (int) (jsonObject.optDouble("total_mileage") * 1000);
                            // The comparison and the presenter call are posted to the handler, so
                            // they run on the thread that created the activity instead of inside
                            // the network callback.
                            handler.sendEmptyMessage(1);
                            return;
                        default:
                            if (!StringUtils.isEmpty(desc)) {
                                ToastUtils.showToast(context, desc);
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * check input
     *
     * @param currentSn current sn
     * @param targetSn  target sn
     * @param checkCode check code
     * @param code      extra code
     * @return result
     */
    private boolean validateInput(String currentSn, String targetSn, String checkCode, String code) {
        // The order matters: presence first, then check code format, then extra code format, then
        // SN length and prefix. Only the first failure is reported.
        if (currentSn == null || "".equals(currentSn)) {
            ToastUtils.showToast(context, R.string.settings_other_sn_warning_not_get);
            return false;
        } else if ("".equals(targetSn)) {
            ToastUtils.showToast(context, R.string.settings_other_sn_target_sn_hint);
            return false;
        } else if ("".equals(checkCode)) {
            ToastUtils.showToast(context, R.string.settings_other_sn_check_code_hint);
            return false;
        } else if (checkCode.length() > 6) {
            ToastUtils.showToast(context, R.string.settings_other_sn_warning_check_code_error);
            return false;
        } else if (!StringUtils.isNumeric(checkCode)) {
            ToastUtils.showToast(context, R.string.settings_other_sn_warning_check_code_error);
            return false;
        } else if (!StringUtils.isHex(code)) {
            ToastUtils.showToast(context, R.string.settings_other_sn_warning_check_code_error);
            return false;
        } else if (currentSn.length() == 14 && targetSn.length() == 14) {
            if (!isValidSn(targetSn)) {
                ToastUtils.showToast(context, R.string.settings_other_sn_warning_invalid_sn2);
                return false;
            }
            return true;
        } else {
            ToastUtils.showToast(context, R.string.settings_other_sn_warning_invalid_sn);
            return false;
        }
    }

    /**
     * check sn change
     *
     * @param newSn     newSn
     * @param checkCode checkcode
     * @param codeStr   extra code
     * @return result
     */
    private boolean verifyCheckCode(String newSn, String checkCode, String codeStr) {
        char[] deviceSns = this.deviceSn.toCharArray();
        char[] newSns = newSn.toCharArray();
        // codeStr must be valid hex here. validateInput checks it with StringUtils.isHex before
        // this method is called.
        int codes = Integer.valueOf(codeStr, 16);
        int sum = 0;
        // This indexes 14 characters of both SNs. It relies on validateInput having already
        // required that both are exactly 14 characters long.
        for (int i = 0; i < 14; i++) {
            sum = sum + deviceSns[i];
            sum = sum * newSns[i];
        }
        // The extra code is parsed as hex and weighted by 0x11 (17). For example, "A" gives 10 *
        // 17 = 170 added to the sum.
        sum = sum + codes * 0x11;
        // int arithmetic wraps on overflow, so only the last six decimal digits of the absolute
        // sum are compared. Because of that, a check code longer than six digits can never match,
        // which is why validateInput rejects one.
        if (Math.abs(sum) % 1000000 == Integer.valueOf(checkCode)) {
            return true;
        }
        return false;
    }

    private boolean isValidSn(String sn) {
        if (sn.length() != 14) {
            return false;
        }
        byte[] snBytes = sn.getBytes();
        int productId = BluetoothManager.getInstance().getProductInfo().getProductId();
        switch (productId) {
            case 1:
                // Only the characters at positions 0 and 2 are checked, and only for these
                // products. Other products accept any 14-character SN.
                return snBytes[0] == 'N' && snBytes[2] == 'U';
            case 2:
            case 4:
                return snBytes[0] == 'N' && snBytes[2] == 'O';
            default:
                return true;
        }
    }

    @Override
    public int getTitleLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void onMileageLoaded(int deviceMileage) {
        this.deviceMileage = deviceMileage;
        // A negative device mileage, or a total that is not positive (for example, never loaded,
        // or loaded as 0), means there is nothing to compare.
        if (this.deviceMileage < 0 || totalMileage <= 0) {
            return;
        }
        if (Math.abs(totalMileage - this.deviceMileage) < 1000) {
            // The dialog field is reused. Any dialog still showing is dismissed before it is
            // replaced, so no dialog is left orphaned.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new AlertDialog.Builder(context).setTitle(getString(R.string.window_prompt)).setMessage(getString(R.string.settings_other_sn_sync_mileage_success_dlg)).setGravity(Gravity.CENTER).create();
            dialog.show();
            Observable.b(3L, TimeUnit.SECONDS)
                    .b(Schedulers.d())
                    .a(AndroidSchedulers.mainThread())
                    .a(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            if (destroyed) {
                                return;
                            }
                            dialog.dismiss();
                            finish();
                        }
                    });
        }
    }

    @Override
    public void inject(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void showDeviceSn(String sn) {
        mTvDeviceSn.setText(sn);
        // deviceSn stays null until the presenter calls this. The validation, check code and
        // mileage paths all read it.
        deviceSn = sn;
    }

    public void submitSnChange(String newSn, String oldSn, String extraCode) {
        int productId = BluetoothManager.getInstance().getProductInfo().getProductId();
        // Long.parseLong throws NumberFormatException on a null or non-hex extra code. That
        // happens before any request is sent.
        long firmwareCode1 = Long.parseLong(extraCode, 16);
        retrofitClient.subscribe(deviceService.getCheckCode(newSn, oldSn, "CN", productId, firmwareCode1), new ApiSubscriber() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onNext(Object o) {
                onResponse((String) o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String code = obj.optString("code");
                    String desc = obj.optString("desc");
                    switch (code) {
                        case "1":
                            String data = obj.optString("data");
                            JSONObject jsonObject = new JSONObject(data);
                            checkCode = jsonObject.optString("check_code").trim();
                            // The server-issued check code goes through the same checks as a typed
                            // one before the SN change is sent. confirmSn is used here, and
                            // onClick has already ensured that it equals newSn.
                            if (validateInput(SettingSnActivity.this.deviceSn, SettingSnActivity.this.confirmSn, checkCode, SettingSnActivity.this.extraCode)) {
                                presenter.changeSn(SettingSnActivity.this.confirmSn, SettingSnActivity.this.extraCode, checkCode);
                            }
                            return;
                        // Any code other than "1" shows the server description if there is one. A
                        // malformed body is only logged.
                        default:
                            if (!StringUtils.isEmpty(desc)) {
                                ToastUtils.showToast(context, desc);
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_sn;
    }

    @Override
    public void onSnVerified(String sn) {
        int productId = BluetoothManager.getInstance().getProductInfo().getProductId();
        // These products close the screen once the SN is verified. The others move on to the
        // mileage sync view, but only when the reported SN equals the SN the user entered twice.
        switch (productId) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 32:
            case 42:
            case 52:
                finish();
                break;
            default:
                if (!StringUtils.isEmpty(confirmSn) && !StringUtils.isEmpty(newSn) && confirmSn.equals(newSn)) {
                    if (sn.equals(newSn)) {
                        showMileageSynced();
                    }
                }
                break;
        }
    }

    @Override
    public void showExtraCode(String extraCode) {
        this.extraCode = extraCode;
        mTvExtraCode.setText(extraCode);
    }

    @Override
    public void initViews() {
        // context must be assigned before updateButtons, which uses it to resolve tip colors.
        context = this;
        mTvTitle.setText(R.string.settings_other_device_sn);
        findViewById(R.id.llMain).setOnTouchListener(touchListener);
        presenter = SnPresenter.newInstance(this);
        // A null SN is treated as editable by every product branch below.
        updateButtons(BluetoothManager.getInstance().getDeviceData().getSn());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        presenter.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden before the presenter is paused, so it does not stay open over the
        // next screen.
        StringUtils.hideKeyboard(BaseApplication.inputMethodManager, this);
        presenter.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    /**
     * 隐藏键盘
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            StringUtils.hideKeyboard(BaseApplication.inputMethodManager, SettingSnActivity.this);
            // Returning false leaves the touch unconsumed, so child views still receive it.
            return false;
        }
    };

    public void updateButtons(String testVal2) {
        // Both fields are re-enabled first because the branches below only ever disable them, so a
        // repeated call starts from the editable state.
        mEdtNewSn.setEnabled(true);
        mEdtConfirmSn.setEnabled(true);
        switch (BluetoothManager.getInstance().getProductInfo().getProductId()) {
            case 32:
                mLlEdit2.setVisibility(View.GONE);
                mTvTip.setVisibility(View.VISIBLE);
                // For this product, any SN other than this literal locks the input fields and
                // turns the button into the mileage sync action.
                if (testVal2 != null && !"N4MAC1701A0001".equals(testVal2)) {
                    mEdtNewSn.setEnabled(false);
                    mEdtConfirmSn.setEnabled(false);
                    mTvTip.setTextColor(ContextCompat.getColor(context, R.color.nb_color_warn));
                    mTvTip.setText(getString(R.string.settings_other_sn_tip_not_default_sn));
                    mTvNext.setText(getString(R.string.settings_other_sn_sync_mileage_go));
                    return;
                }
                mTvTip.setTextColor(ContextCompat.getColor(context, R.color.color_black_50));
                mTvTip.setText(getString(R.string.settings_other_sn_tip_next));
                mTvNext.setText(getString(R.string.window_sure));
                return;
            case 4:
                mLlEdit2.setVisibility(View.VISIBLE);
                mTvTip.setVisibility(View.VISIBLE);
                if (testVal2 == null || "N2OAA1601A0001".equals(testVal2)) {
                    mTvTip.setTextColor(ContextCompat.getColor(context, R.color.color_black_50));
                    mTvNext.setText(getString(R.string.window_sure));
                    return;
                }
                mEdtNewSn.setEnabled(false);
                mEdtConfirmSn.setEnabled(false);
                mTvNext.setText(getString(R.string.settings_other_sn_sync_mileage_go));
                mTvTip.setTextColor(ContextCompat.getColor(context, R.color.nb_color_warn));
                mTvTip.setText(getString(R.string.settings_other_sn_tip_not_default_sn));
                return;
            case 42:
                mLlEdit2.setVisibility(View.VISIBLE);
                mTvTip.setVisibility(View.VISIBLE);
                if (testVal2 == null || "N3OLA1801A0001".equals(testVal2)) {
                    mTvTip.setTextColor(ContextCompat.getColor(context, R.color.color_black_50));
                    mTvNext.setText(getString(R.string.window_sure));
                    return;
                }
                mEdtNewSn.setEnabled(false);
                mEdtConfirmSn.setEnabled(false);
                mTvNext.setText(getString(R.string.settings_other_sn_sync_mileage_go));
                mTvTip.setTextColor(ContextCompat.getColor(context, R.color.nb_color_warn));
                mTvTip.setText(getString(R.string.settings_other_sn_tip_not_default_sn));
                return;
            case 52:
                mLlEdit2.setVisibility(View.GONE);
                mTvTip.setVisibility(View.VISIBLE);
                if (testVal2 == null || "N2GEA1601C0001".equals(testVal2)) {
                    mTvTip.setTextColor(ContextCompat.getColor(context, R.color.color_black_50));
                    mTvTip.setText(getString(R.string.settings_other_sn_tip_next));
                    mTvNext.setText(getString(R.string.window_sure));
                    return;
                }
                // Unlike most cases, a non-matching SN here does not return. It falls through to
                // the shared block at the end of the method, which also disables mTvNext.
                break;//disable the view
            case 5:
                mLlEdit2.setVisibility(View.GONE);
                mTvTip.setVisibility(View.VISIBLE);
                if (testVal2 == null || "M1GCA1601C0001".equals(testVal2)) {
                    mTvTip.setTextColor(ContextCompat.getColor(context, R.color.color_black_50));
                    mTvTip.setText(getString(R.string.settings_other_sn_tip_next));
                    mTvNext.setText(getString(R.string.window_sure));
                    // This is the only branch that re-enables mTvNext after the shared block below
                    // may have disabled it.
                    mTvNext.setEnabled(true);
                    return;
                }
                break;//disable the view
            case 3:
                mLlEdit2.setVisibility(View.GONE);
                mTvTip.setVisibility(View.VISIBLE);
                if (testVal2 != null && !"N3MEA1501A0001".equals(testVal2)) {
                    mEdtNewSn.setEnabled(false);
                    mEdtConfirmSn.setEnabled(false);
                    mTvTip.setTextColor(ContextCompat.getColor(context, R.color.nb_color_warn));
                    mTvTip.setText(getString(R.string.settings_other_sn_tip_not_default_sn));
                    mTvNext.setText(getString(R.string.settings_other_sn_sync_mileage_go));
                    return;
                }
                mTvTip.setTextColor(ContextCompat.getColor(context, R.color.color_black_50));
                mTvTip.setText(getString(R.string.settings_other_sn_tip_next));
                mTvNext.setText(getString(R.string.window_sure));
                return;
            case 1:
            case 2:
                mLlEdit2.setVisibility(View.VISIBLE);
                mTvTip.setVisibility(View.GONE);
                mTvNext.setText(getString(R.string.window_sure));
                return;
            case 6:
                mLlEdit2.setVisibility(View.GONE);
                mTvTip.setVisibility(View.VISIBLE);
                if (testVal2 != null && !"N4MEA1701A0001".equals(testVal2)) {
                    mEdtNewSn.setEnabled(false);
                    mEdtConfirmSn.setEnabled(false);
                    mTvTip.setTextColor(ContextCompat.getColor(context, R.color.nb_color_warn));
                    mTvTip.setText(getString(R.string.settings_other_sn_tip_not_default_sn));
                    mTvNext.setText(getString(R.string.settings_other_sn_sync_mileage_go));
                    return;
                }
                mTvTip.setTextColor(ContextCompat.getColor(context, R.color.color_black_50));
                mTvTip.setText(getString(R.string.settings_other_sn_tip_next));
                mTvNext.setText(getString(R.string.window_sure));
                return;
            case 7:
                mLlEdit2.setVisibility(View.GONE);
                mTvTip.setVisibility(View.VISIBLE);
                if (testVal2 != null && !"N4MZA1701A0001".equals(testVal2)) {
                    mEdtNewSn.setEnabled(false);
                    mEdtConfirmSn.setEnabled(false);
                    mTvTip.setTextColor(ContextCompat.getColor(context, R.color.nb_color_warn));
                    mTvTip.setText(getString(R.string.settings_other_sn_tip_not_default_sn));
                    mTvNext.setText(getString(R.string.settings_other_sn_sync_mileage_go));
                    return;
                }
                mTvTip.setTextColor(ContextCompat.getColor(context, R.color.color_black_50));
                mTvTip.setText(getString(R.string.settings_other_sn_tip_next));
                mTvNext.setText(getString(R.string.window_sure));
                return;
            // Unlisted products keep the fields enabled and leave the tip and button text
            // unchanged.
            default:
                return;
        }
        //disable the view
        mEdtNewSn.setEnabled(false);
        mEdtConfirmSn.setEnabled(false);
        mTvTip.setTextColor(ContextCompat.getColor(context, R.color.nb_color_warn));
        mTvTip.setText(getString(R.string.settings_other_sn_tip_not_default_sn));
        mTvNext.setText(getString(R.string.window_sure));
        // This is reached only from the break statements in cases 52 and 5.
        mTvNext.setEnabled(false);
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // A difference under 1000 (in the scaled units above) counts as already in sync
                // and only shows a notice. Anything larger asks the presenter to write the server
                // mileage to the device.
                if (Math.abs(totalMileage - deviceMileage) < 1000) {
                    new AlertDialog.Builder(context)
                            .setMessage(getString(R.string.settings_other_sync_mileage_tip_not_need))
                            .setCancelable(true)
                            .setPositiveButton(getString(R.string.window_sure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create()
                            .show();
                } else {
                    presenter.syncMileage(totalMileage, controlMileage, followMileage);
                }
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    /**
     * Switches the screen to mileage sync mode. The SN edit areas, tip and next button are hidden,
     * and only the sync button is shown.
     */
    public void showMileageSynced() {
        mTvTip.setVisibility(View.GONE);
        mTvNext.setVisibility(View.GONE);
        mLlEdit.setVisibility(View.GONE);
        mTvSyncMileage.setVisibility(View.VISIBLE);
        mLlEdit2.setVisibility(View.GONE);
        mTvTitle.setText(R.string.settings_other_sn_sync_mileage);
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.imgLeft, R.id.tvNext, R.id.tvSyncMileage})
    public void onClick(View v) {
        StringUtils.hideKeyboard(BaseApplication.inputMethodManager, this);
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.tvSyncMileage:
                queryMileage(BluetoothManager.getInstance().getProductInfo().getProductId(), deviceSn);
                break;
            case R.id.tvNext:
                confirmSn = mEdtConfirmSn.getText().toString().trim();
                newSn = mEdtNewSn.getText().toString().trim();
                // With both fields empty, the button acts as the mileage sync entry for products
                // whose SN differs from their literal. Product 2 only shows a warning, and
                // unlisted products do nothing.
                if (StringUtils.isEmpty(confirmSn) && StringUtils.isEmpty(newSn)) {
                    switch (BluetoothManager.getInstance().getProductInfo().getProductId()) {
                        case 32:
                            if (deviceSn != null && !"N4MAC1701A0001".equals(deviceSn)) {
                                showMileageSynced();
                            }
                            break;
                        case 4:
                            if (deviceSn != null && !"N2OAA1601A0001".equals(deviceSn)) {
                                showMileageSynced();
                            }
                            break;
                        case 3:
                            if (deviceSn != null && !"N3MEA1501A0001".equals(deviceSn)) {
                                showMileageSynced();
                            }
                            break;
                        case 2:
                            if (deviceSn != null && !"N1OEA1401A0001".equals(deviceSn)) {
                                ToastUtils.showToast(context, R.string.settings_other_sn_warning_not_get);
                            }
                            break;
                        case 6:
                            if (deviceSn != null && !"N4MEA1701A0001".equals(deviceSn)) {
                                showMileageSynced();
                            }
                            break;
                        case 7:
                            if (deviceSn != null && !"N4MZA1701A0001".equals(deviceSn)) {
                                showMileageSynced();
                            }
                            break;
                    }
                } else if (StringUtils.isEmpty(confirmSn) || StringUtils.isEmpty(newSn) || !confirmSn.equals(newSn)) {
                    ToastUtils.showToast(context, R.string.settings_other_sn_warning_target_sn_diff);
                } else {
                    int productId = BluetoothManager.getInstance().getProductInfo().getProductId();
                    // These products get their check code from the server through submitSnChange.
                    // checkCode is cleared first so a stale value is never reused.
                    if (productId == 32) {
                        checkCode = "";
                        if (deviceSn != null) {
                            submitSnChange(confirmSn, deviceSn, extraCode);
                        } else {
                            mTvTip.setTextColor(ContextCompat.getColor(context, R.color.nb_color_warn));
                            ToastUtils.showToast(context, R.string.settings_other_sn_tip_not_default_sn);
                        }
                    } else if (productId == 52) {
                        checkCode = "";
                        if (deviceSn != null) {
                            submitSnChange(confirmSn, deviceSn, extraCode);
                        } else {
                            mTvTip.setTextColor(ContextCompat.getColor(context, R.color.nb_color_warn));
                            ToastUtils.showToast(context, R.string.settings_other_sn_tip_not_default_sn);
                        }
                    } else if (productId == 5) {
                        checkCode = "";
                        if (deviceSn != null) {
                            submitSnChange(confirmSn, deviceSn, extraCode);
                        } else {
                            mTvTip.setTextColor(ContextCompat.getColor(context, R.color.nb_color_warn));
                            ToastUtils.showToast(context, R.string.settings_other_sn_tip_not_default_sn);
                        }
                    } else if (productId == 3) {
                        checkCode = "";
                        if (deviceSn != null) {
                            submitSnChange(confirmSn, deviceSn, extraCode);
                        } else {
                            mTvTip.setTextColor(ContextCompat.getColor(context, R.color.nb_color_warn));
                            ToastUtils.showToast(context, R.string.settings_other_sn_tip_not_default_sn);
                        }
                    } else if (productId == 6) {
                        checkCode = "";
                        if (deviceSn != null) {
                            submitSnChange(confirmSn, deviceSn, extraCode);
                        } else {
                            mTvTip.setTextColor(ContextCompat.getColor(context, R.color.nb_color_warn));
                            ToastUtils.showToast(context, R.string.settings_other_sn_tip_not_default_sn);
                        }
                    } else if (productId == 7) {
                        checkCode = "";
                        if (deviceSn != null) {
                            submitSnChange(confirmSn, deviceSn, extraCode);
                        } else {
                            mTvTip.setTextColor(ContextCompat.getColor(context, R.color.nb_color_warn));
                            ToastUtils.showToast(context, R.string.settings_other_sn_tip_not_default_sn);
                        }
                    } else {
                        // All other products use the check code the user typed. It is verified
                        // locally with verifyCheckCode before the change is sent to the presenter.
                        checkCode = mEdtCheckCode.getText().toString().trim();
                        if (validateInput(deviceSn, confirmSn, checkCode, extraCode)) {
                            if (verifyCheckCode(confirmSn, checkCode, extraCode)) {
                                presenter.changeSn(confirmSn, extraCode, checkCode);
                            } else {
                                ToastUtils.showToast(context, R.string.settings_other_sn_warning_check_code_error);
                            }
                        }
                    }
                }
                break;
        }
    }
}
