/*
 * Collects the insured person's details and hands them to the activate presenter to activate a
 * device. The details are name, ID and gender, plus, depending on activate.activateConfig, a phone
 * (with or without a verification code), email and legal consent. initViews builds the views,
 * shows the insurance notice and creates the country-code spinner, and only then applies
 * activateConfig, which fills that spinner and decides which rows are visible. Submit is refused
 * until the presenter calls onDataLoaded, and a confirmation sheet comes before the activate call.
 * The single alertDialog field is shared by the notice and teach-resource prompts, so opening one
 * dismisses the other.
 */
package cn.valsaro.valsaro.business.device.activate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.manager.BluetoothManager;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.account.auth.AuthCodeRequester;
import cn.valsaro.valsaro.business.account.auth.AuthReleaseView;
import cn.valsaro.valsaro.business.device.guide.BaseTeachActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.insurance.ConfirmDialog;
import cn.valsaro.valsaro.common.retrofit.service.beans.ActivateBean;
import cn.valsaro.valsaro.common.widget.NbClickableSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ActivateInsureActivity extends BaseTeachActivity implements AuthReleaseView, activate.ActivateView,InsureView {

    /**
     * Labels from R.array.gender_item; genderIndex points into this array, and the activate call
     * sends that index plus one.
     */
    public String[] genderItems;

    /**
     * Request code for LegalDeclarationActivity; onActivityResult has a parameter with the same
     * name, so it must compare against this.requestCode.
     */
    public int requestCode = 1001;

    @BindView(R.id.tvUserName)
    TextView mTvUserName;

    @BindView(R.id.edtEmail)
    EditText mEdtEmail;

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;

    @BindView(R.id.tvTitle)
    TextView mTvTitle;

    @BindView(R.id.tvSubmit)
    TextView mTvSubmit;

    @BindView(R.id.llPhone)
    LinearLayout mLlPhone;

    @BindView(R.id.llEmail)
    LinearLayout mLlEmail;

    @BindView(R.id.edtRealName)
    EditText mEdtRealName;

    @BindView(R.id.edtID)
    EditText mEdtID;

    @BindView(R.id.edtGender)
    EditText mEdtGender;

    @BindView(R.id.edtPhone)
    EditText mEdtPhone;

    @BindView(R.id.edtUsername)
    EditText mEdtUsername;

    @BindView(R.id.tvGetCode)
    TextView mTvGetCode;

    @BindView(R.id.llOnlyPhone)
    LinearLayout mLlOnlyPhone;

    @BindView(R.id.edtOnlyPhone)
    EditText mEdtOnlyPhone;

    @BindView(R.id.spSpinner)
    Spinner mSpinner;

    @BindView(R.id.edtCode)
    EditText mEdtCode;

    @BindView(R.id.tvLegalDeclare)
    TextView mTvLegalDeclare;

    @BindView(R.id.cbAccept)
    CheckBox mCbLegalAccept;

    @BindView(R.id.llLegalDeclare)
    LinearLayout mLlLegalDeclare;

    /**
     * Raw codes without '+', kept parallel to countryCodeAdapter's '+'-prefixed labels; both are
     * created in initCountryCodeSpinner and filled in setupFieldVisibility.
     */
    private List<String> countryCodes;
    /**
     * Sent with the verify-code request and the activation. It is '86' until config codes arrive,
     * then the first config code, then whatever the spinner picks with '+' stripped.
     */
    private String selectedCountryCode;
    private ArrayAdapter<String> countryCodeAdapter;

    /**
     * Snapshots of the form taken by validateAndConfirm; the confirm button's callback reads these
     * fields, not the views.
     */
    String phoneNumber;
    String verifyCode;
    String email;
    String realName;
    String idNumber;



    /**
     * Starts at 0, but the gender field stays empty until the dialog is used, so validation still
     * forces an explicit choice.
     */
    int genderIndex = 0;

    AlertDialog genderDialog;

    private Context context;
    private Subscription subscription;
    /**
     * Cleared and refilled on every submit, so the confirmation sheet only lists the current
     * values.
     */
    private List<String> insureInfoLines;
    private activate presenter;
    private AuthCodeRequester verifyCodeSender;

    @Override
    public void injectDependencies(ActivityComponent appComponent) {

    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_activate_insure;
    }

    /**
     * Without teach resources, uses the no-teach-resource string with the device name in
     * parentheses. For example, 'X' becomes '(X)', and a null name gives an empty string.
     * Otherwise the base class builds the message.
     */
    @Override
    public String buildActivateMessage(String activateCode, String deviceName) {
        if(!hasTeachResource()) {
            return getString(R.string.activate_activate_no_teach_resource,
                    deviceName == null? "" : "(" + deviceName + ")");
        }
        return super.buildActivateMessage(activateCode, deviceName);
    }

    @Override
    public void initViews() {

        context = this;
        mTvTitle.setText(getString(R.string.activate_title));
        insureInfoLines = new ArrayList<>();
        genderItems = getResources().getStringArray(R.array.gender_item);
        mLlOnlyPhone.setVisibility(View.GONE);
        mLlPhone.setVisibility(View.GONE);
        mLlEmail.setVisibility(View.GONE);
        mLlLegalDeclare.setVisibility(View.GONE);
        // Only the title substring inside the declaration text becomes clickable; if indexOf finds
        // no match, the text is shown without a link.
        String text = getString(R.string.activate_legal_declaration);
        String clickPart = getString(R.string.activate_legal_title);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        int index = text.indexOf(clickPart);
        if(index >= 0) {
            ssb.setSpan(new NbClickableSpan(context,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the declaration for a result; onActivityResult ticks the accept box
                    // when it comes back with agree=true.
                    startActivityForResult(new Intent(context, LegalDeclarationActivity.class),requestCode);

                }
            }), index, index + clickPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Without LinkMovementMethod the clickable span would not receive taps.
        mTvLegalDeclare.setMovementMethod(LinkMovementMethod.getInstance());
        mTvLegalDeclare.setText(ssb);

        // Any touch on the root layout hides the keyboard; returning false leaves the touch
        // unconsumed, so child views still get it.
        findViewById(R.id.llMain).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                StringUtils.hideSoftInput(BaseApplication.inputMethodManager,ActivateInsureActivity.this);
                return false;
            }
        });

        int visiblity = BaseApplication.appConfig.isShowUserName() ? View.VISIBLE : View.GONE;
        mTvUserName.setVisibility(visiblity);
        mEdtUsername.setVisibility(visiblity);
        if(BaseApplication.appConfig.getUserName() != null) {
            mEdtUsername.setText(BaseApplication.appConfig.getUserName());
        }
        // The saved phone fills both phone fields because setupFieldVisibility decides later which
        // of the two rows is visible.
        if(BaseApplication.appConfig.getPhone() != null) {
            mEdtOnlyPhone.setText(BaseApplication.appConfig.getPhone());
            mEdtPhone.setText(BaseApplication.appConfig.getPhone());
        }

        if(BaseApplication.appConfig.getEmail() != null) {
            mEdtEmail.setText(BaseApplication.appConfig.getEmail());
        }
        presenter = activate.create(this);
        presenter.attachView(this);
        verifyCodeSender = new AuthCodeRequester(this);

        // Order matters: setupFieldVisibility adds to countryCodes and countryCodeAdapter, which
        // initCountryCodeSpinner creates, so swapping these two calls would hit null lists.
        showInsureNotice();
        initCountryCodeSpinner();
        setupFieldVisibility();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this screen's own request is handled. A false or missing 'agree'
        // leaves the box as it is and never unchecks it.
        if(resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            boolean isAgree = data.getBooleanExtra("agree", false);
            if(isAgree) {
                mCbLegalAccept.setChecked(true);
            }
        }
    }

    @OnClick({R.id.tvSubmit,R.id.imgLeft,R.id.tvGetCode,
            R.id.tvInsureNotice,R.id.imgGender})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSubmit:
                // dataLoaded becomes true only through onDataLoaded; until then, submit shows a
                // toast asking the user to wait for the device information.
                if(!dataLoaded) {
                    ToastUtils.showToast(this,"正在获取设备相关的信息，请稍候再尝试激活");
                    return;
                }
                validateAndConfirm();
                break;
            case R.id.imgLeft:
                finish();
                break;
            case R.id.tvGetCode:
                StringUtils.hideSoftInput(BaseApplication.inputMethodManager,ActivateInsureActivity.this);
                String phone = mEdtPhone.getText().toString();
                // Sends the phone from the verification-row field with the current country code.
                // The countdown starts at once, whatever the request's outcome.
                verifyCodeSender.requestVerifyCode(phone,selectedCountryCode,"", 1);
                startCountdown();
                break;

            case R.id.tvInsureNotice:
                showInsureNotice();
                break;
            case R.id.imgGender:
                // The dialog preselects the current genderIndex. A pick stores the index, writes
                // its label into the gender field and closes the dialog.
                genderDialog = new AlertDialog.Builder(context)
                        .setGravity(Gravity.START)
                        .setSingleChoiceItems(genderItems,genderIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                genderIndex = which;
                                mEdtGender.setText(genderItems[genderIndex]);
                                genderDialog.dismiss();
                            }
                        }).create();
                genderDialog.show();
                break;

        }
    }

    /**
     * Snapshots the form and requires only the gender and ID fields to be non-empty. It then shows
     * a non-cancelable sheet of name, ID and gender, and only the sheet's positive button calls
     * presenter.activate.
     */
    private void validateAndConfirm() {
        phoneNumber="";
        // Reads the phone from whichever row setupFieldVisibility showed for this same config
        // flag.
        if(activate.activateConfig.isNeedMobileCode()) {
            phoneNumber = mEdtPhone.getText().toString();
        }else {
            phoneNumber = mEdtOnlyPhone.getText().toString();
        }
        verifyCode = mEdtCode.getText().toString();
        email = mEdtEmail.getText().toString();
        realName = mEdtRealName.getText().toString();
        idNumber = mEdtID.getText().toString();

        if(StringUtils.isEmpty(mEdtGender.getText().toString())
                || StringUtils.isEmpty(idNumber)) {
            ToastUtils.showToast(context,getString(R.string.input_tip));
            return;
        }
        insureInfoLines.clear();
        insureInfoLines.add(getString(R.string.activate_sheet_insure_name) + ": " + realName);
        insureInfoLines.add(getString(R.string.activate_sheet_insure_id) + ": " + idNumber);
        insureInfoLines.add(getString(R.string.activate_sheet_insure_gender) + ": " + genderItems[genderIndex]);

        confirmDialog = new ConfirmDialog.Builder(context)
                .builder()
                .setTitle(getString(R.string.activate_sheet_insure_dlg_title))
                .setCancelable(false)
                .setItems(insureInfoLines)
                .setPositiveButton(getString(R.string.window_sure_and_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(presenter != null) {
                            // Gender is sent one-based: the first genderItems entry (index 0) goes
                            // out as 1.
                            presenter.activate(realName, phoneNumber, verifyCode, selectedCountryCode, email, idNumber, genderIndex + 1);
                        }
                    }
                })
                .setNegativeButton(getString(R.string.window_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .build();
        confirmDialog.show();

    }

    /**
     * Seconds left before the code button is re-enabled. startCountdown does not reset it, so it
     * relies on resetCountdown having restored 120.
     */
    private int countdownSeconds = 120;

    Subscription countdownSubscription;
    private void startCountdown() {
        mTvGetCode.setText(countdownSeconds+"s");
        mTvGetCode.setEnabled(false);
        // Each tick decrements the counter and updates the label. "120s" shows first, the first
        // tick shows "119s", and the tick that reaches 0 restores the button.
        countdownSubscription = Observable.b(1L, TimeUnit.SECONDS)
                .b(rx.e.a_2.d())
                .a(AndroidSchedulers.mainThread())
                .a(120L)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // A tick arriving after unsubscription skips the decrement and goes
                        // straight to resetCountdown.
                        if (!countdownSubscription.isUnsubscribed()) {
                            countdownSeconds--;
                            if (countdownSeconds > 0) {
                                mTvGetCode.setText(countdownSeconds + "s");
                                mTvGetCode.setEnabled(false);
                                return;
                            }
                        }
                        resetCountdown();
                    }
                });

    }

    @Override
    protected void onDestroy() {

        // Subscriptions are cancelled before super.onDestroy so no later tick updates views of a
        // destroyed activity; the presenter is released last.
        if(subscription != null && ! subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if(countdownSubscription != null) {
            countdownSubscription.unsubscribe();
        }
        super.onDestroy();
        if(presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onAuthEvent(int event, Object... args) {

    }

    @Override
    protected void onPause() {

        super.onPause();
        if(presenter != null) {
            presenter.onPause();
        }
        StringUtils.hideSoftInput(BaseApplication.inputMethodManager,ActivateInsureActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(presenter != null) {
            presenter.onResume();
        }
    }

    // Only a connected device is checked for teach resources.
    @Override
    public void onDeviceConnectionChanged(boolean connected) {
        // Loads teach resources using the connected device's name and the serial number from
        // BluetoothManager's device data. A null or disconnected device does nothing.
        if(connected) {
            NbBluetoothDevice device = BluetoothManager.getInstance().getConnectedDevice();
            if(device != null) {
                if(!device.isConnected()) {
                    return;
                }
                String serialNumber = BluetoothManager.getInstance().getDeviceData().getSerialNumber();
                loadTeachResource(device.getName(), serialNumber, null);
                return;
            }
        }
    }

    AlertDialog alertDialog;
    @Override
    public void showTeachResourceDialog(boolean show, Object... args) {
        // If show is set but there are no teach resources, the base class handles it. Otherwise
        // any shown alertDialog is dismissed and a non-cancelable prompt appears: confirm requests
        // activation, cancel closes the activation flow.
        if(show) {
            if(!hasTeachResource()) {
                super.showTeachResourceDialog(show,args);
                return;
            }

            if(alertDialog != null) {
                if(alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }

            alertDialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.window_prompt)
                    .setGravity(Gravity.CENTER)
                    .setMessageRes(R.string.activate_activate_teach_resource)
                    .setCancelable(false)
                    .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            confirmActivation();
                        }
                    })
                    .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onCancelActivation();
                        }
                    })
                    .create();
            alertDialog.show();

        }else {

            // When show is false, the same prompt is built and shown as in the branch above.
            if(alertDialog != null) {
                if(alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }

            alertDialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.window_prompt)
                    .setGravity(Gravity.CENTER)
                    .setMessageRes(R.string.activate_activate_teach_resource)
                    .setCancelable(false)
                    .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            confirmActivation();
                        }
                    })
                    .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onCancelActivation();
                        }
                    })
                    .create();
            alertDialog.show();
        }

    }

    @Override
    public void confirmActivation() {
        // Depends on presenter, which is set in initViews, so this must not run before initViews.
        presenter.requestActivation(context);
    }

    @Override
    public void onCancelActivation() {
        // Type 0 is the event ActivateInsureClauseActivity listens for to finish itself, so
        // cancelling here closes both screens.
        RxBus.getInstance().post(new activate.ActivateEvent(0));
        finish();
    }


    /**
     * Applies activateConfig. A phone-only row appears when a phone is needed without a code, and
     * the phone-with-code row when a code is needed. The consent row keeps submit disabled until
     * its box is checked; with legal notice off, no listener is set and submit keeps its layout
     * state.
     */
    public void setupFieldVisibility() {
        if(activate.activateConfig.isNeedMobile()
                 && !activate.activateConfig.isNeedMobileCode()) {
            mLlOnlyPhone.setVisibility(View.VISIBLE);
        }
        if(activate.activateConfig.isNeedMobileCode()) {
            mLlPhone.setVisibility(View.VISIBLE);
        }

        if(activate.activateConfig.isLegalNotice()) {
            mTvSubmit.setEnabled(false);
            mLlLegalDeclare.setVisibility(View.VISIBLE);
            mCbLegalAccept.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mTvSubmit.setEnabled(isChecked);
                }
            });
        }

        // Config codes are appended and the first becomes the selected code, replacing '86'. For
        // example, codes 44 and 1 give items '+44' and '+1', and the selection becomes '44'.
        if(activate.activateConfig.getCountryCode()!= null) {
            List<ActivateBean.DataBean.CountryCodeBean> code = activate.activateConfig.getCountryCode();
            for(int i =0;i< code.size();i++){
                countryCodes.add(code.get(i).getCode());
                countryCodeAdapter.add("+"+code.get(i).getCode());
            }
            countryCodeAdapter.notifyDataSetChanged();
            if(!countryCodes.isEmpty()) {
                selectedCountryCode = countryCodes.get(0);
            }
        }
    }


    public void initCountryCodeSpinner() {
        countryCodes = new ArrayList<>();
        List<String> spinnerList = new ArrayList<>();
        selectedCountryCode = "86";
        countryCodeAdapter = new ArrayAdapter<>(context, R.layout.spinner_list_country_code, spinnerList);
        countryCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(countryCodeAdapter);

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Strips the '+' the adapter labels carry, so '+44' becomes '44'.
                selectedCountryCode = (String) countryCodeAdapter.getItem(position);
                if(selectedCountryCode!=null){
                    selectedCountryCode = selectedCountryCode.replace("+","");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Shows activateConfig's insurance notice in the shared alertDialog after dismissing whatever
     * it held; it runs at start and from the notice link.
     */
    public void showInsureNotice() {

        if(alertDialog != null) {
            if(alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }

        alertDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.activate_insure_notice_title)
                .setMessage(activate.activateConfig.getInsureNoticeMsg())
                .setPositiveButton(R.string.window_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();

    }


    @Override
    public void onShowLoading() {

    }

    @Override
    public void onHideLoading() {

    }

    @Override
    public void onVerifyCodeSent() {

    }

    @Override
    public void onDataLoaded() {
        // This flag is what lets the submit branch of onClick proceed.
        dataLoaded = true;
    }

    private boolean dataLoaded;


    @Override
    public void onVerifyCodeExpired() {
        // Stops the ticks before resetting, so no pending tick decrements the restored counter.
        if(countdownSubscription != null) {
            countdownSubscription.unsubscribe();
        }
        resetCountdown();
    }

    /**
     * Restores the 120-second budget and the original label and re-enables the button; it does not
     * stop the tick subscription itself.
     */
    public void resetCountdown() {
        countdownSeconds = 120;
        mTvGetCode.setText(getString(R.string.verify_get));
        mTvGetCode.setEnabled(true);
    }


    ConfirmDialog confirmDialog;

    @Override
    public Context getContext() {
        return this;
    }
}
