/*
 * Collects a six-digit Bluetooth PIN through six single-character input boxes and writes it to the
 * connected device. In setup mode (intent extra "state" true) the PIN is typed twice and sent only
 * when both entries match. Otherwise the inner presenter first reads the device's current PIN, the
 * user must retype it, and on a match "000000" is sent. pinWatcher moves focus forward and records
 * characters, while PinCodeKeyListener handles backspace, and both work on the shared passEdits,
 * passChars and focusIndex. The presenter is paused, resumed and destroyed along with the
 * activity.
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

import cn.valsaro.libraries.log.LogUtil;
import cn.valsaro.libraries.protocol.BluetoothManager;
import cn.valsaro.libraries.protocol.BluetoothSession;
import cn.valsaro.libraries.protocol.DevicePacket;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.libraries.util.VersionFormatter;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.view.BatteryCellView;
import cn.valsaro.valsaro.business.device.presenter.BaseBatteryPresenter;
import cn.valsaro.valsaro.common.base.BaseActivity2;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

import com.tencent.open.utils.Util;

public class SettingBluetoothPinCodeActivity extends BaseActivity2 implements BatteryCellView{
    @BindView(R.id.tvTitle)         TextView mTvTitle;
    @BindView(R.id.imgLeft)         ImageView mImgLeft;

    @BindView(R.id.tvPassHint)        TextView mTvPassHint;
    @BindView(R.id.edtPass1)        EditText mEdtPass1;
    @BindView(R.id.edtPass2)        EditText mEdtPass2;
    @BindView(R.id.edtPass3)        EditText mEdtPass3;
    @BindView(R.id.edtPass4)        EditText mEdtPass4;
    @BindView(R.id.edtPass5)        EditText mEdtPass5;
    @BindView(R.id.edtPass6)        EditText mEdtPass6;

    private Context context;

    /**
     * true:set pcode false:update pcode
     */
    private boolean setupMode;

    /**
     * 输入的第一个密码
     */
    private String firstPin = "";
    /**
     * 输入的第二个密码
     */
    private String secondPin = "";
    /**
     * 是否是正在输入第一个密码
     */
    private boolean isEnteringFirst;
    /**
     * The six boxes in digit order; index i holds the i-th PIN character, and the watcher and key
     * listener move focus along this order.
     */
    private EditText[] passEdits;
    /**
     * Per-box characters recorded by pinWatcher, null until typed; its length of 6 is what decides
     * when firstPin or secondPin counts as complete.
     */
    private CharSequence[] passChars;

    private int focusIndex;
    /**
     * 记录已经保存数据了
     */
    private boolean pinSaved;

    /**
     * 修改密码时保存旧密码
     * */
    private String oldPin;

    private PinCodePresenter pinCodePresenter;

    @Override
    public int getActionBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_setting_password;
    }

    @Override
    public void initViews() {
        context = this;
        mTvTitle.setText(R.string.settings_other_device_bt_pincode);

        // Without the extra this defaults to false, so the screen runs in update mode and reads
        // the old PIN from the device.
        setupMode = getIntent().getBooleanExtra("state", false);

        passEdits = new EditText[]{mEdtPass1, mEdtPass2, mEdtPass3, mEdtPass4, mEdtPass5, mEdtPass6};
        // Must stay the same size as passEdits, because PIN completion compares the assembled
        // string's length with passChars.length.
        passChars = new CharSequence[6];

        isEnteringFirst = true;
        setupInputs();

        pinCodePresenter = new PinCodePresenter(this);
        pinSaved = false;

        if (setupMode) {
            mTvPassHint.setText(getString(R.string.settings_other_bt_pincode_hint));
        } else {
            mTvPassHint.setText(getString(R.string.settings_other_bt_pincode_old_hint));
            // The reply arrives later through onReceive and setOldPin; until it does, oldPin is
            // null and any retyped PIN is rejected by the isEmpty check in the watcher.
            pinCodePresenter.requestPinCode();
        }
    }

    @Override
    public void injectDependencies(ActivityComponent component) {

    }

    /**
     * add text changed listener to EditText
     */
    private void setupInputs() {
        // The keyboard request goes through messageHandler with a 100 ms delay; handleMessage acts
        // only on what == 1 with a non-null EditText in obj.
        Message message = new Message();
        message.what = 1;
        message.obj = mEdtPass1;
        messageHandler.sendMessageDelayed(message, 100);

        // One listener instance serves all six boxes, since it finds the active box by focus
        // rather than by the View argument.
        PinCodeKeyListener keyListener = new PinCodeKeyListener();
        for(int i = 0; i < passEdits.length; i++){
            passEdits[i].addTextChangedListener(pinWatcher);
            passEdits[i].setOnKeyListener(keyListener);
        }
        mEdtPass1.requestFocus();
    }

    /**
     * clear all inputted texts
     */
    public void clearInputs() {
        // Each setText("") fires pinWatcher with empty text, which is ignored because the watcher
        // only acts on length-1 text.
        for(int i = 0; i < passEdits.length; i++){
            passEdits[i].setText("");
        }
        // A fresh array makes every slot empty, so the next assembly pass stops at slot 0 until
        // digits are typed again.
        passChars = new CharSequence[6];
    }

    /**
     * Returns false, so the message is not reported as consumed by this callback.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1 && msg.obj != null) {
                EditText edt = (EditText) msg.obj;
                BaseApplication.inputMethodManager.showSoftInput(edt, InputMethodManager.SHOW_FORCED);
            }
            return false;
        }
    });

    /**
     * Reads and writes the PIN over the current BluetoothSession as command 23, six values long.
     */
    public class PinCodePresenter extends BaseBatteryPresenter{
        /**
         * Allows a single retry: set by requestPinCode and cleared on the first failed reply.
         */
        private boolean requested = false;
        public PinCodePresenter(BatteryCellView batteryCellView) {
            super(batteryCellView);
        }

        @Override
        protected void onReceive(DevicePacket devicePacket) {
            // A null packet or non-zero status triggers one re-read only if a request is pending;
            // e.g. two failed replies in a row cause one retry, then the second failure is
            // dropped.
            if(devicePacket == null || devicePacket.getStatus() != 0){
                if(requested){
                    requested = false;
                    BluetoothSession btSession = BluetoothManager.getInstance().getSession();
                    if(btSession != null){
                        btSession.read((byte) 23, 6);
                    }
                }
                return;
            }
            int command = devicePacket.getCommand();
            // The PIN comes from keys 23, 24 and 25, each giving two shorts that are cast to
            // characters in order, so three keys yield six characters; shorts (49, 50) would add
            // "12".
            if(command == 23){
                String pin = "";
                for(int i = 0; i < 3; i ++){
                    short[] shorts = VersionFormatter.toShorts(devicePacket.getValue((byte) (23 + i)));
                    char c1 = (char) shorts[0];
                    char c2 = (char) shorts[1];
                    pin = pin + c1;
                    pin = pin + c2;
                }
                // setOldPin ignores this once a PIN has been sent, so a late reply cannot replace
                // the stored value.
                setOldPin(pin);
            }
        }

        /**
         * Each character is masked to its low byte into a fixed 6-byte buffer; shorter input
         * leaves trailing zero bytes.
         */
        public void sendPinCode(String inputPin){
            char[] chars = inputPin.toCharArray();
            byte[] paramBytes = new byte[6];
            for(int i = 0; i < chars.length; i++){
                paramBytes[i] = (byte) (chars[i]&0xFF);
            }
            BluetoothSession btSession = BluetoothManager.getInstance().getSession();
            if(btSession != null){
                btSession.write((byte) 23, paramBytes);
                // Follow-up depends on device type: type 1 toasts (except for "000000"), posts
                // message 2 and finishes; type 2 toasts a restart notice and finishes; other types
                // stay on screen. Without a session nothing is written.
                int deviceType = BluetoothManager.getInstance().getDevice().getType();
                switch (deviceType) {
                    case 1:
                        if (!inputPin.equals("000000")) {
                            ToastUtils.showToast(context, R.string.password_dialog_tip_success);
                        }
                        postMessage(2);
                        finish();
                        break;
                    case 2:
                        ToastUtils.showToast(context,R.string.settings_other_bt_pincode_input_restart_one);
                        finish();
                        break;
                }
            }
        }

        /**
         * requested is set only when a session exists, so without one no read and no retry happen.
         */
        public void requestPinCode(){
            BluetoothSession btSession = BluetoothManager.getInstance().getSession();
            if(btSession != null) {
                requested = true;
                btSession.read((byte) 23, 6);
            }
        }
    }

    /**
     * Guarded by pinSaved so the value compared in update mode cannot change after the PIN has
     * been sent.
     */
    public void setOldPin(String oldPin) {
        if(pinSaved){
            return;
        }
        this.oldPin = oldPin;
    }

    /**
     * Both strings must be non-null, pass Util.isNumeric, be exactly six characters long and be
     * equal; "12345a" twice fails the numeric check and "12345" fails the length check.
     */
    public boolean isPinMatch(String pin1, String pin2){
        if((pin1 == null) || !Util.isNumeric(pin1) || (pin1.length() != 6)){
            return false;
        }
        if((pin2 == null) || !Util.isNumeric(pin2)){
            return false;
        }
        if(pin2.length() != 6){
            return false;
        }
        if(!pin1.equals(pin2)){
            return false;
        }
        return true;
    }

    private TextWatcher pinWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LogUtil.debug("Log","----");
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only a single-character box triggers work; cleared boxes (length 0) are ignored,
            // which keeps clearInputs and backspace from re-entering the assembly below.
            if(s.toString().length()==1){
                // Finds the focused box, stores its text in passChars and moves focus to the next
                // box; the last box only loses focus because it has no successor.
                for(int i=0;i<passEdits.length;i++){
                    if(i==(passEdits.length-1)&&passEdits[i].isFocused()){
                        passEdits[i].clearFocus();
                        focusIndex=i;
                        passChars[i] = s;
                        break;
                    }
                    if(passEdits[i].isFocused()){
                        passEdits[i].clearFocus();
                        passEdits[i+1].requestFocus();
                        focusIndex=i+1;
                        passChars[i] = s;
                        break;
                    }
                }

                // Rebuilds the PIN from passChars in order on every keystroke, resetting it and
                // returning at the first empty slot, so it completes only when all six slots are
                // filled; after five digits slot 5 is empty and the PIN resets to "".
                for(int i=0;i<passChars.length;i++){
                    if (isEnteringFirst) {
                        if (TextUtils.isEmpty(passChars[i])) {
                            firstPin = "";
                            return;
                        }
                        firstPin = firstPin + String.valueOf(passChars[i]);
                        if (firstPin.length() == passChars.length) {
                            // Setup mode keeps firstPin, clears the boxes and switches to
                            // confirmation, so the next six digits build secondPin.
                            if (setupMode) {
                                isEnteringFirst = false;
                                clearInputs();
                                mEdtPass1.requestFocus();
                                mTvPassHint.setText(getString(R.string.settings_other_bt_pincode_again_hint));
                            } else {
                                // Update mode compares against the PIN read from the device; a
                                // match sends "000000", and a mismatch resets firstPin and the
                                // boxes for another try.
                                if (!StringUtils.isEmpty(oldPin) && oldPin.equals(firstPin)) {
                                    pinSaved = true;
                                    pinCodePresenter.sendPinCode("000000");
                                } else {
                                    firstPin = "";
                                    clearInputs();
                                    mEdtPass1.requestFocus();
                                    ToastUtils.showToast(context, R.string.settings_other_bt_pincode_error);
                                }
                            }
                        }
                    } else {
                        if (TextUtils.isEmpty(passChars[i])) {
                            secondPin = "";
                            return;
                        }
                        secondPin = secondPin + String.valueOf(passChars[i]);
                        // A matching second entry is sent only if isPinMatch also passes; a
                        // mismatch sends the user back to the first entry.
                        if (secondPin.length() == passChars.length) {
                            if (firstPin.equals(secondPin)) {
                                if (isPinMatch(firstPin, secondPin)) {
                                    pinSaved = true;
                                    pinCodePresenter.sendPinCode(firstPin);
                                }
                                // Disabling the boxes stops further input from reaching the
                                // watcher after a matching confirmation.
                                for(int j=0;j<passEdits.length;j++){
                                    passEdits[j].setEnabled(false);
                                }
                                secondPin = "";
                            } else {
                                // Both strings and the boxes are reset and isEnteringFirst turns
                                // true again, so the whole two-step entry restarts.
                                clearInputs();
                                firstPin = "";
                                secondPin = "";
                                mEdtPass1.requestFocus();
                                mTvPassHint.setText(getString(R.string.settings_other_bt_pincode_hint));
                                isEnteringFirst = true;
                                ToastUtils.showToast(context, R.string.settings_other_bt_pincode_error_confirm);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * On DEL key-up, scans from the last box: a focused box with text is cleared; a focused empty
     * box passes focus to the previous box and clears it.
     */
    class PinCodeKeyListener implements View.OnKeyListener{
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if(keyCode == KeyEvent.KEYCODE_DEL){
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Scanning backward keeps the lookup aligned with the last focused box; the
                    // first box when empty does nothing, because there is no previous box.
                    for(int i=passEdits.length-1;i>=0;i--){
                        if(passEdits[i].isFocused()){
                            if(!TextUtils.isEmpty(passEdits[i].getText())){
                                passEdits[i].setText("");
                                focusIndex=i;
                                break;
                            }else if(i > 0){
                                passEdits[i].clearFocus();
                                passEdits[i-1].requestFocus();
                                passEdits[i-1].setText("");
                                focusIndex=i-1;
                                break;
                            }
                        }
                    }
                }
                // Both down and up DEL events are consumed, so the default deletion never runs and
                // this listener alone clears the boxes.
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * The keyboard is hidden before finishing so it does not stay open over the previous screen.
     */
    @OnClick(R.id.imgLeft)
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.imgLeft:
                StringUtils.hideSoftInput(BaseApplication.inputMethodManager, this);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed after the activity's own teardown.
        pinCodePresenter.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pinCodePresenter.pause();
        StringUtils.hideSoftInput(BaseApplication.inputMethodManager, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pinCodePresenter.resume();
    }
}
