/*
 * Screen with six single-character boxes for setting or verifying a device password over
 * Bluetooth. The intent flag "state" picks the mode. When it is true, the user types a new code
 * twice and it is sent if both entries match. When it is false, the device's current password is
 * read first and the typed code must equal it. A TextWatcher shared by all six boxes moves focus
 * forward and rebuilds the typed string after every keystroke, while a key listener moves focus
 * backwards on delete. Sends and reads go through an inner controller chosen by device type, and
 * replies end in onPasswordReceived.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.connection.BluetoothManager;
import cn.valsaro.libraries.connection.BluetoothSession;
import cn.valsaro.libraries.connection.DevicePacket;
import cn.valsaro.libraries.log.Log;
import cn.valsaro.libraries.prefs.DevicePrefs;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.libraries.util.VersionFormatter;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.presenter.BaseBatteryPresenter;
import cn.valsaro.valsaro.business.device.view.BatteryCellView;
import cn.valsaro.valsaro.common.base.BaseActivity2;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

import com.tencent.open.utils.Util;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SettingDevicePasswordActivity extends BaseActivity2 implements BatteryCellView {
    /**
     * Shared by all six boxes, so it finds the box that changed by checking which one has focus
     * rather than by the Editable it receives.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.debug("Log", "----");
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only a one-character result counts as input; clearing a box with setText("") gives
            // length 0 and is ignored, so clearInputs and backspace do not re-enter this logic.
            if (s.toString().length() == 1) {
                // Stores the text under the focused box's index and moves focus one box right; in
                // the last box focus is just dropped without moving on.
                for (int i = 0; i < passEdits.length; i++) {
                    if (i == passEdits.length - 1 && passEdits[i].isFocused()) {
                        passEdits[i].clearFocus();
                        focusIndex = i;
                        passChars[i] = s;
                        break;
                    } else if (passEdits[i].isFocused()) {
                        passEdits[i].clearFocus();
                        passEdits[i + 1].requestFocus();
                        focusIndex = i + 1;
                        passChars[i] = s;
                        break;
                    }
                }
                // Rebuilds firstInput or secondInput each keystroke: the first empty slot resets
                // the accumulator and returns, so the string reaches six characters only once
                // every slot is filled, e.g. digits 1 to 6 give "123456" at i = 5.
                for (int i = 0; i < passChars.length; i++) {
                    if (firstInputPhase) {
                        if (TextUtils.isEmpty(passChars[i])) {
                            firstInput = "";
                            return;
                        }
                        firstInput += String.valueOf(passChars[i]);
                        if (firstInput.length() != passChars.length) {
                            continue;
                        }
                        // In set mode a complete first entry stays in firstInput and the boxes are
                        // cleared for the confirmation entry.
                        if (stateMode) {
                            firstInputPhase = false;
                            clearInputs();
                            mEdtPass1.requestFocus();
                            mTvPassHint.setText(getString(R.string.settings_other_device_password_again_hint));
                        } else {
                            // Verify mode: the entry must equal the password read from the device
                            // into pendingPassword; if nothing has been read yet, the entry is
                            // rejected like a wrong one.
                            if (StringUtils.isEmpty(pendingPassword) || !pendingPassword.equals(firstInput)) {
                                firstInput = "";
                                clearInputs();
                                mEdtPass1.requestFocus();
                                ToastUtils.showToast(context, R.string.password_dialog_tip_error);
                            } else {
                                // Marking the entry verified before sending makes the next reply
                                // go through the outcome branch of onPasswordReceived instead of
                                // overwriting pendingPassword. usingOldPassword makes the
                                // command-based controller put the app password in the first six
                                // bytes.
                                passwordVerified = true;
                                usingOldPassword = true;
                                controller.sendPassword("000000");
                                saveDeviceAddress();
                            }
                        }
                    } else {
                        if (TextUtils.isEmpty(passChars[i])) {
                            secondInput = "";
                            return;
                        }
                        secondInput += String.valueOf(passChars[i]);
                        if (secondInput.length() != passChars.length) {
                            continue;
                        }
                        // Only an equal pair can be sent, and isMatchingPassword further requires
                        // six numeric characters; the boxes are disabled after any equal pair,
                        // whether or not it was sent.
                        if (firstInput.equals(secondInput)) {
                            if (isMatchingPassword(firstInput, secondInput)) {
                                passwordVerified = true;
                                usingOldPassword = false;
                                controller.sendPassword(firstInput);
                                saveDeviceAddress();
                            }
                            for (int j = 0; j < passEdits.length; j++) {
                                passEdits[j].setEnabled(false);
                            }
                            secondInput = "";
                        } else {
                            // A mismatch resets both entries and the hint and returns to the first
                            // phase, so the user starts over from box 1.
                            clearInputs();
                            firstInput = "";
                            secondInput = "";
                            mEdtPass1.requestFocus();
                            mTvPassHint.setText(getString(R.string.settings_other_device_password_hint));
                            firstInputPhase = true;
                            ToastUtils.showToast(context, R.string.account_password_inconsistent);
                        }
                    }
                }
            }
        }
    };
    /**
     * Assigned in initViews from the connected device's type; the lifecycle methods call it
     * without a null check, so they rely on initViews having run first.
     */
    private LegacyController controller;
    private EditText[] passEdits;
    /**
     * One slot per box holding the text last typed there; clearInputs replaces it with a fresh
     * six-slot array.
     */
    private CharSequence[] passChars;
    private Context context;
    /**
     * First entry in set mode, or the entry checked against the device in verify mode;
     * onPasswordReceived compares replies with it.
     */
    private String firstInput = "";
    private String secondInput = "";
    private String pendingPassword; // 待比较的密码
    /**
     * True while the first entry is being typed; only set mode switches it to false for the
     * confirmation.
     */
    private boolean firstInputPhase;
    /**
     * Read from the intent extra "state": true sets a new password, false verifies the current
     * one.
     */
    private boolean stateMode;
    private int focusIndex;
    /**
     * Set once a password has been sent; decides how onPasswordReceived treats a reply.
     */
    private boolean passwordVerified;
    @BindView(R.id.edtPass1)
    EditText mEdtPass1;
    @BindView(R.id.edtPass2)
    EditText mEdtPass2;
    @BindView(R.id.edtPass3)
    EditText mEdtPass3;
    @BindView(R.id.edtPass4)
    EditText mEdtPass4;
    @BindView(R.id.edtPass5)
    EditText mEdtPass5;
    @BindView(R.id.edtPass6)
    EditText mEdtPass6;
    @BindView(R.id.tvPassHint)
    TextView mTvPassHint;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    private Subscription timerSubscription;
    private boolean usingOldPassword; // 是否使用旧密码做验证
    /**
     * Runs on the thread that created the activity; a message with what = 1 carrying an EditText
     * forces the soft keyboard open for it, and any other message is ignored.
     */
    private Handler focusHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1: {
                    if (message.obj != null) {
                        EditText editText = (EditText) message.obj;
                        BaseApplication.inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                        break;
                    }
                    break;
                }
            }
            return false;
        }
    });

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_password;
    }

    @Override
    public void initViews() {
        context = this;
        mTvTitle.setText(R.string.settings_other_device_password);
        stateMode = getIntent().getBooleanExtra("state", false);
        passEdits = new EditText[]{mEdtPass1, mEdtPass2, mEdtPass3, mEdtPass4, mEdtPass5, mEdtPass6};
        passChars = new CharSequence[6];
        firstInputPhase = true;
        setupInputListeners();
        NbBluetoothDevice device = BluetoothManager.getInstance().getConnectedDevice();
        // Device types 6, 32, 7 and 42 get the command-based controller; any other type, or no
        // connected device, gets the register-based one.
        if (device != null && (6 == device.getType()
                || 32 == device.getType()
                || 7 == device.getType()
                || 42 == device.getType())) {
            controller = new NewProtocolController(this);
        } else {
            controller = new LegacyController(this);
        }
        passwordVerified = false;
        // Verify mode starts a read at once so the reply can fill pendingPassword before the user
        // finishes typing; set mode needs no read.
        if (stateMode) {
            mTvPassHint.setText(getString(R.string.settings_other_device_password_hint));
        } else {
            mTvPassHint.setText(getString(R.string.settings_other_device_password_old_hint));
            controller.requestPasswordRead();
        }
    }

    private void setupInputListeners() {
        // The keyboard request is posted to run 100 ms later, while focus on box 1 is taken
        // immediately.
        Message message = new Message();
        message.what = 1;
        message.obj = mEdtPass1;
        focusHandler.sendMessageDelayed(message, 100);
        // One listener instance serves every box, since it finds the focused box itself.
        BackspaceListener backspaceListener = new BackspaceListener();
        for (int i = 0; i < passEdits.length; i++) {
            passEdits[i].addTextChangedListener(textWatcher);
            passEdits[i].setOnKeyListener(backspaceListener);
        }
        mEdtPass1.requestFocus();
    }

    /**
     * setText("") fires the watcher with empty text, which it ignores, so the fresh passChars
     * array is what actually clears the stored input.
     */
    public void clearInputs() {
        for (int i = 0; i < passEdits.length; i++) {
            passEdits[i].setText("");
        }
        passChars = new CharSequence[6];
    }

    @OnClick({R.id.imgLeft})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                // 隐藏软键盘
                StringUtils.hideKeyboard(BaseApplication.inputMethodManager, this);
                finish();
                break;
        }
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    /**
     * Sends a raw command and arms a 300 ms timer. Each send cancels the previous timer first, so
     * at most one is pending, and a successful command-based reply also cancels it. If it fires,
     * it posts a DevicePacket built from -1 and null on the RxBus.
     */
    public void sendBluetoothCommand(byte type, byte cmd, byte op, byte[] data) {
        BluetoothSession session = BluetoothManager.getInstance().getSession();
        if (session != null) {
            session.send(type, cmd, op, data);
            cancelTimer();
            timerSubscription = Observable.timer(300L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            // 模拟超时包
                            RxBus.getInstance().post(new DevicePacket(-1, null));
                        }
                    });
        }
    }

    private void cancelTimer() {
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }
    }

    @Override
    public void injectComponent(ActivityComponent component) {

    }

    /**
     * Single entry point for device replies. Before any send, the value is only remembered as
     * pendingPassword. After a send it is compared with firstInput: in set mode a match shows
     * success, saves the session address and calls notifyResult(1), and a mismatch shows failure.
     * Either way the screen then closes; verify mode shows no message here.
     */
    public void onPasswordReceived(String password) {
        if (passwordVerified) { // 密码验证完毕,处理回包中的密码
            if (firstInput == null || password == null || !firstInput.equals(password)) {
                if (stateMode) { // 提示修改失败
                    ToastUtils.showToast(context, R.string.password_dialog_tip_failed);
                }
            } else {
                if (stateMode) {
                    ToastUtils.showToast(context, R.string.password_dialog_tip_success);
                    DevicePrefs.getInstance(context).saveAddress(BluetoothManager.getInstance().getSession().getAddress());
                    notifyResult(1);
                }
            }
            finish();
        } else { // 还没比较,记下当前密码(读回包)
            pendingPassword = password;
        }
    }

    /**
     * Both strings must be non-null, accepted by Util.isNumeric, exactly six characters and equal;
     * e.g. "12345" returns false even when paired with itself.
     */
    public boolean isMatchingPassword(String pass1, String pass2) {
        if (pass1 == null || !Util.isNumeric(pass1) || pass1.length() != 6) {
            return false;
        }
        if (pass2 == null || !Util.isNumeric(pass2) || pass2.length() != 6) {
            return false;
        }
        if (!pass1.equals(pass2)) {
            return false;
        }
        return true;
    }

    /**
     * Stores the connected device's Bluetooth address in DevicePrefs; called right after a send,
     * before the device has answered.
     */
    public void saveDeviceAddress() {
        NbBluetoothDevice device = BluetoothManager.getInstance().getConnectedDevice();
        if (device != null && device.bluetoothDevice != null) {
            String deviceAddress = device.bluetoothDevice.getAddress();
            DevicePrefs preferences = DevicePrefs.getInstance(SettingDevicePasswordActivity.this);
            if (preferences != null) {
                preferences.saveAddress(deviceAddress);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        controller.pause();
        // Hides the keyboard on every pause, not only when leaving through the back arrow.
        StringUtils.hideKeyboard(BaseApplication.inputMethodManager, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.resume();
    }

    /**
     * Register-based protocol: the password is read as six characters from three consecutive
     * registers starting at 0x17, two characters per register.
     */
    public class LegacyController extends BaseBatteryPresenter {

        /**
         * Allows a single re-read after a failed reply; set by requestPasswordRead and cleared on
         * the first failure.
         */
        private boolean readRequested = false;

        public LegacyController(BatteryCellView batteryView) {
            super(batteryView);
        }

        @Override
        protected void onResponse(DevicePacket packet) {
            if (packet == null || packet.getStatus() != 0) {
                if (readRequested) {
                    // A failure re-reads register 0x17 once after a read has been requested.
                    readRequested = false;
                    BluetoothSession session = BluetoothManager.getInstance().getSession();
                    if (session != null) {
                        session.readRegister((byte) 0x17, 6);
                    }
                }
            } else {
                // Each of registers 0x17, 0x18 and 0x19 yields two shorts, each cast to a char,
                // giving a six-character password in register order.
                if (0x17 == packet.getIndex()) {
                    String password = "";
                    for (int i = 0; i < 3; i++) {
                        short[] values = VersionFormatter.toShorts(packet.getValue((byte) (0x17 + i)));
                        password = password + (char) values[0];
                        password = password + (char) values[1];
                    }
                    onPasswordReceived(password);
                }
            }
        }

        // 写入0x17寄存器密码
        public void sendPassword(String pass) {
            // Each character is cut to its low byte into a six-byte buffer, so the input must be
            // at most six characters, and a shorter one leaves trailing zero bytes. After the
            // write, the register is read back so onPasswordReceived can compare it with the typed
            // entry.
            char[] chars = pass.toCharArray();
            byte[] bytes = new byte[6];
            for (int i = 0; i < chars.length; i++) {
                bytes[i] = (byte) (chars[i] & 0xff);
            }
            BluetoothSession session = BluetoothManager.getInstance().getSession();
            if (session != null) {
                session.writeRegister((byte) 0x17, bytes);
                requestPasswordRead(); // 复查密码
            }
        }

        // 读取0x17寄存器密码
        public void requestPasswordRead() {
            BluetoothSession session = BluetoothManager.getInstance().getSession();
            if (session != null) {
                // The flag is raised before the read so a failed reply triggers exactly one
                // re-read in onResponse.
                readRequested = true;
                session.readRegister((byte) 0x17, 6);
            }
        }
    }

    // 新协议
    public class NewProtocolController extends LegacyController {
        /**
         * Counts calls to sendEncodedPassword. sendPassword resets it to 0 after the first send,
         * so a failing exchange gets the first send plus up to five retries: retries raise it to 1
         * through 5, and the sixth call stops at 6 > 5.
         */
        private int retryCount;
        /**
         * Last password handed to sendEncodedPassword, resent when a reply fails.
         */
        private String lastPassword;

        /**
         * The session already holds a password, so it goes straight to onPasswordReceived;
         * passwordVerified is still false during construction, so it only becomes pendingPassword.
         */
        public NewProtocolController(BatteryCellView batteryView) {
            super(batteryView);
            BluetoothSession session = BluetoothManager.getInstance().getSession();
            if (session != null) {
                String p = session.getPassword();
                onPasswordReceived(p);
            }
        }

        @Override
        protected void onResponse(DevicePacket packet) {
            // A failed or missing reply resends the last password through the retry counter.
            if (packet == null || packet.getStatus() != 0) {
                // 重试
                if (lastPassword != null) {
                    sendEncodedPassword(lastPassword);
                }
            } else {
                cancelTimer();
                // A successful reply to command 0x60 with length 6 or 0x26 counts as completion;
                // it passes firstInput itself, so the comparison in onPasswordReceived matches
                // whenever firstInput is non-null.
                if (0x60 == packet.getCommand() && (0x6 == packet.getLength() || 0x26 == packet.getLength())) {
                    onPasswordReceived(firstInput);
                }
            }
        }

        @Override
        public void sendPassword(String pass) {
            if (TextUtils.isEmpty(pass)) {
                return;
            }
            sendEncodedPassword(pass);
            retryCount = 0;
        }

        // 前6字节为app密码(旧密码验证时)，后6字节为新密码
        public void sendEncodedPassword(String pass) {
            // Incremented before the limit check, so sending stops once six calls have been
            // counted since the last reset.
            retryCount++;
            if (retryCount > 5) return;
            lastPassword = pass;
            BluetoothSession session = BluetoothManager.getInstance().getSession();
            if (session != null) {
                String appPass = session.getPassword();
                if (TextUtils.isEmpty(appPass)) {
                    appPass = "000000";
                }
                char[] newPass = pass.toCharArray(); // 新密码
                char[] oldPass = appPass.toCharArray(); // app密码
                // With usingOldPassword, bytes 0 to 5 hold the app password and 6 to 11 are zero;
                // otherwise bytes 0 to 5 are zero and 6 to 11 hold the new password, each
                // character cut to its low byte. E.g. new "123456" gives six zeros followed by the
                // byte values of '1' to '6'. The string used must have at least six characters.
                byte[] bytes = new byte[12];
                for (int i = 0; i < bytes.length; i++) {
                    if (usingOldPassword) {
                        if (i < 6) {
                            bytes[i] = (byte) ((int) (oldPass[i]) & 0xff);
                        } else {
                            bytes[i] = 0;
                        }
                    } else {
                        if (i < 6) {
                            bytes[i] = 0;
                        } else {
                            bytes[i] = (byte) ((int) (newPass[i - 6]) & 0xff);
                        }
                    }
                }
                // Sent with the session's target as type and op 1, which also arms the timeout
                // timer in sendBluetoothCommand.
                sendBluetoothCommand(session.getTarget(), (byte) 0x60, (byte) 1, bytes);
            }
        }
    }

    class BackspaceListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DEL) { //监控/拦截/屏蔽删除键
                // Delete is consumed on key-down and acted on only at key-up, so one press moves
                // back at most one step.
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    return true;
                }
                // Scans from the last box down to box 2: a focused box with text is cleared in
                // place, and an empty one hands focus back and clears the previous box. Box 1 is
                // never matched, so delete there is swallowed with no effect.
                for (int i = passEdits.length - 1; i > 0; i--) {
                    if (passEdits[i].isFocused()) {
                        if (!TextUtils.isEmpty(passEdits[i].getText())) {
                            passEdits[i].setText("");
                            focusIndex = i;
                            break;
                        } else {
                            passEdits[i].clearFocus();
                            passEdits[i - 1].requestFocus();
                            passEdits[i - 1].setText("");
                            focusIndex = i - 1;
                            break;
                        }
                    }
                }
                return true;
            }
            return false;
        }
    }
}
