/*
 * Lets the user rename the connected Bluetooth device. initNameInput prefills the name box from
 * the device name with rules chosen by device type, and a ButterKnife watcher enables the confirm
 * button only while the box is non-empty. On confirm, the inner presenter checks the name and
 * writes it with a command that depends on the device type, then shows either a success dialog,
 * which disconnects the Bluetooth client, or a restart dialog, which closes the screen. The
 * presenter is paused, resumed and destroyed along with the activity.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.valsaro.libraries.bluetooth.BluetoothClient;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.protocol.BluetoothManager;
import cn.valsaro.libraries.protocol.BluetoothSession;
import cn.valsaro.libraries.protocol.DevicePacket;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.view.BatteryCellView;
import cn.valsaro.valsaro.business.device.presenter.BaseBatteryPresenter;
import cn.valsaro.valsaro.common.base.BaseActivity2;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SettingDeviceNameActivity extends BaseActivity2 implements BatteryCellView {
    @BindView(R.id.imgLeft)       ImageView mImgLeft;
    @BindView(R.id.tvTitle)         TextView mTvTitle;
    @BindView(R.id.edtDeviceName)   EditText mEdtDeviceName;
    @BindView(R.id.tvSure)          TextView mTvSure;

    private Context context;

    private DeviceNamePresenter presenter;

    @Override
    public int getActionBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_setting_device_name;
    }

    /**
     * Keeps the confirm button's enabled state tied to whether the box holds any text.
     */
    @OnTextChanged(value = R.id.edtDeviceName, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable edit){
        if (mEdtDeviceName.length() == 0) {
            mTvSure.setEnabled(false);
        } else {
            mTvSure.setEnabled(true);
        }
    }

    @Override
    public void initViews() {
        context = this;
        mTvTitle.setText(R.string.settings_other_device_name);

        initNameInput();
        presenter = new DeviceNamePresenter(this);

        // This runs after initNameInput has already prefilled the name, so the button starts
        // disabled and is enabled only once the user edits the text.
        mTvSure.setEnabled(false);
        // Touching the main layout hides the keyboard; returning false leaves the touch unconsumed
        // for normal handling.
        findViewById(R.id.llMain).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                StringUtils.hideSoftInput(BaseApplication.inputMethodManager, SettingDeviceNameActivity.this);
                return false;
            }
        });
    }

    @Override
    public void injectDependencies(ActivityComponent component) {

    }

    private void initNameInput(){
        String btName = BluetoothManager.getInstance().getDevice().name;
        int deviceType = BluetoothManager.getInstance().getDevice().getType();
        // Types 3 to 7, 32, 42 and 52 get the trimmed name with the cursor at the end, plus a
        // watcher that limits the name to 15 bytes.
        switch (deviceType){
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 32:
            case 42:
            case 52:
                if(btName != null){
                    String name = btName.trim();
                    mEdtDeviceName.setText(name);
                    mEdtDeviceName.setSelection(name.length());
                }
                mEdtDeviceName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    // Byte length uses the platform default charset (UTF-8 on Android), so
                    // multi-byte characters use up the limit faster than ASCII.
                    @Override
                    public void afterTextChanged(Editable s) {
                        if(s == null) return;
                        String name = s.toString();
                        if (TextUtils.isEmpty(name)) {
                            return;
                        }
                        // Cutting at 15 bytes can split a character. Example: 14 ASCII letters
                        // plus "é" is 16 bytes; the first 15 bytes decode to the letters plus a
                        // replacement character. That 15-character prefix is not in the original
                        // text, so the loop settles on the 14 letters. Their setText re-runs the
                        // watcher, which passes at 14 bytes.
                        if(name.getBytes().length > 15){
                            ToastUtils.showToast(context, R.string.settings_other_device_name_long);
                            name = new String(name.getBytes(), 0, 15);
                            for(int i = name.length(); i > 0; i--){
                                String res = name.substring(0, i);
                                if(s.toString().contains(name.substring(0, i))){
                                    mEdtDeviceName.setText(res);
                                    mEdtDeviceName.setSelection(res.length());
                                    break;
                                }
                            }
                        }
                    }
                });
                break;
            // Types 1 and 2 drop the first three characters (the length of "NB-") when the name is
            // longer than three, whatever those characters are, and show the format hint.
            case 1:
            case 2: {
                if (btName != null && btName.length() > 3) {
                    String name = btName.substring("NB-".length());
                    mEdtDeviceName.setText(name);
                    mEdtDeviceName.setSelection(name.length());
                }
                mEdtDeviceName.setHint(R.string.settings_other_device_name_hint2);
                break;
            }
        }
    }

    @OnClick({R.id.imgLeft, R.id.tvSure})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.imgLeft:
                finish();
                break;
            case R.id.tvSure:
                String name = mEdtDeviceName.getText().toString();
                presenter.sendDeviceName(name);
                break;
        }
    }

    public class DeviceNamePresenter extends BaseBatteryPresenter{
        private boolean requested = false;
        public DeviceNamePresenter(BatteryCellView batteryCellView) {
            super(batteryCellView);
        }

        @Override
        protected void onReceive(DevicePacket devicePacket) {

        }

        /**
         * Name bytes use the platform default charset, the same one whose byte length the input
         * watcher limits.
         */
        public void sendDeviceName(String name){
            byte[] nameParam = name.getBytes();
            BluetoothSession btSession = BluetoothManager.getInstance().getSession();
            int deviceType = BluetoothManager.getInstance().getDevice().getType();
            // Types 1 and 2 need StringUtils.isValidName and exactly 8 characters; both write
            // command -32, type 1 then shows success through the Observable chain, and type 2
            // shows the restart dialog at once. Invalid names only show the hint toast.
            switch (deviceType){
            case 1:
                if(StringUtils.isValidName(name)
                        && name.length() == 8){
                    btSession.write((byte) -32, nameParam);
                    Observable.b(500, TimeUnit.MILLISECONDS).a(AndroidSchedulers.mainThread())//到主线程
                    .a(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            showSuccessDialog();
                        }
                    });
                } else {
                    ToastUtils.showToast(context, R.string.settings_other_device_name_hint2);
                }
                break;
            case 2:{
                if(StringUtils.isValidName(name)
                        && name.length() == 8){
                    btSession.write((byte) -32, nameParam);
                    showRestartDialog();
                } else {
                    ToastUtils.showToast(context, R.string.settings_other_device_name_hint2);
                }
                break;
            }
            case 3:
            case 4:
            case 5:
            case 6:
            case 32:
            case 42:
            case 52:
                // These types check the 15-byte limit again here before writing.
                if(nameParam.length > 15){
                    ToastUtils.showToast(context, R.string.settings_other_device_name_long);
                    return;
                }
                // These types send the name with writeWithFlag, command 0 and flag 0x50, rather
                // than plain write.
                btSession.writeWithFlag((byte) 0, nameParam, (byte)0x50);
                Observable.b(500, TimeUnit.MILLISECONDS).a(AndroidSchedulers.mainThread())//到主线程
                .a(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        showSuccessDialog();
                    }
                });
                break;
            // Type 7 allows up to 31 bytes and writes command 40. Types not listed in this switch
            // send nothing.
            case 7: {
                if (nameParam.length > 31) {
                    ToastUtils.showToast(context, R.string.settings_other_device_name_long);
                    return;
                }
                btSession.write((byte) 40, nameParam);
                Observable.b(500, TimeUnit.MILLISECONDS).a(AndroidSchedulers.mainThread())//到主线程
                .a(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        showSuccessDialog();
                    }
                });
                break;
            }
            }
        }
    }

    /**
     * Confirming the dialog finishes the activity; the keyboard is hidden first so it is not left
     * over the dialog.
     */
    public void showRestartDialog(){
        StringUtils.hideSoftInput(BaseApplication.inputMethodManager, SettingDeviceNameActivity.this);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setGravity(Gravity.CENTER)
                .setMessage(getString(R.string.settings_other_device_name_restart_dlg))
                .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create();
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    /**
     * Ends any loading indicator and shows a non-cancelable dialog, so the user must press the
     * positive button, which posts message 1.
     */
    public void showSuccessDialog(){
        StringUtils.hideSoftInput(BaseApplication.inputMethodManager, SettingDeviceNameActivity.this);
        showLoading(false);
        AlertDialog successDialog = new AlertDialog.Builder(context)
                .setMessage(getString(R.string.settings_other_device_name_success))
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        postMessage(1);
                    }
                })
                .create();
        successDialog.show();
        // The client disconnects as soon as the dialog is shown, before the user confirms it.
        BluetoothClient.getInstance().disconnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed after the activity's own teardown, like in pause and resume,
        // where the presenter call also follows super.
        presenter.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StringUtils.hideSoftInput(BaseApplication.inputMethodManager, SettingDeviceNameActivity.this);
        presenter.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }
}
