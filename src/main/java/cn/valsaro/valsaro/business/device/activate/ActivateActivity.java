/*
 * Drives the device activation screen: on resume it checks the connected Bluetooth device, may
 * first offer teach resources, then makes sure the user is logged in, prefills contact fields and
 * asks the presenter to load activation data. When that data arrives, onDataLoaded reveals only
 * the rows, legal notice, insurance prompts and country codes that the shared
 * activate.activateData asks for. Submitting reads the visible phone field, the code, the email
 * and the selected country code and hands them to the presenter, which reports back through the
 * listener callbacks this class implements. RxBus subscriptions for login, network results and
 * activation end are made in initView and released in onRequestFinished or onDestroy. One
 * AlertDialog field holds whichever prompt is current, and each new prompt dismisses the one
 * before it.
 */
package cn.valsaro.valsaro.business.device.activate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.manager.BluetoothManager;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.auth.code.AuthCodeRequester;
import cn.valsaro.valsaro.business.auth.code.AuthReleaseView;
import cn.valsaro.valsaro.business.device.guide.BaseTeachActivity;
import cn.valsaro.valsaro.business.device.view.BatteryCellView;
import cn.valsaro.valsaro.business.login.LoginActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.RetrofitClient;
import cn.valsaro.valsaro.common.retrofit.service.beans.ActivateBean;
import cn.valsaro.valsaro.common.widget.NbClickableSpan;
import cn.valsaro.valsaro.config.settings.AppSettings;

import com.example.thinkpad.dialog.LoadingDialog;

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
 * 设备激活页面。
 */
public class ActivateActivity extends BaseTeachActivity implements AuthReleaseView, activate.ActivateListener, ActivateView {
    @BindView(R.id.llLegalDeclare)
    LinearLayout mLlLegalDeclare;
    @BindView(R.id.tvLegalDeclare)
    TextView mTvLegalDeclare;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvEmailNotice)
    TextView mTvEmailNotice;
    @BindView(R.id.edtEmail)
    EditText mEdtEmail;
    @BindView(R.id.edtRealName)
    EditText mEdtRealName;
    @BindView(R.id.edtUsername)
    EditText mEdtUsername;
    @BindView(R.id.tvUserName)
    TextView mTvUserName;
    @BindView(R.id.llEmail)
    LinearLayout mLlEmail;
    @BindView(R.id.edtOnlyPhone)
    EditText mEdtOnlyPhone;
    @BindView(R.id.llOnlyPhone)
    LinearLayout mLlOnlyPhone;
    @BindView(R.id.edtPhone)
    EditText mEdtPhone;
    @BindView(R.id.llPhone)
    LinearLayout mLlPhone;
    @BindView(R.id.tvGetCode)
    TextView mTvGetCode;
    @BindView(R.id.edtCode)
    EditText mEdtCode;
    @BindView(R.id.tvSubmit)
    TextView mTvSubmit;
    @BindView(R.id.cbAccept)
    CheckBox mCbLegalAccept;
    @BindView(R.id.spSpinner)
    Spinner mSpinner;

    /**
     * Request code for LegalDeclarationActivity; onActivityResult matches it and ticks the accept
     * box when the result carries agree set to true.
     */
    public int legalRequestCode = 1000;
    /**
     * The single prompt on screen. Every builder in this class first dismisses a showing one, so
     * prompts never stack, and the insurance refusal handlers close themselves through this field.
     */
    private AlertDialog alertDialog;
    /**
     * Created in initView. Most calls on it assume initView has run, while submitActivation,
     * onDestroy, onPause and onResume check it for null.
     */
    private activate activatePresenter;
    private Context context; //当期页面上下文
    /**
     * Digits only, without a '+'. It starts as 86 in initCountrySpinner, becomes the first server
     * code in showActivateInfo and then follows the spinner selection.
     */
    private String countryCode; // 国家代码
    private ArrayAdapter<String> countryAdapter;
    /**
     * Server country codes in the same order as the adapter items, which carry a '+' prefix
     * instead.
     */
    private List<String> countryCodes;
    private AuthCodeRequester authCodeRequester;
    // 激活结束事件订阅
    private Subscription finishSubscription;
    // 设备信息是否已就绪
    private boolean deviceInfoReady;
    // 记录“编辑中的数据”已经从“活动的数据”中预填过了。
    private boolean prefilled;
    /**
     * Cancelable spinner shown while activation data loads; cancelling it finishes the activity,
     * so backing out of a slow load leaves the screen.
     */
    private LoadingDialog loadingDialog;
    /**
     * Set once onDataLoaded runs, so later onResume passes neither reload the data nor show the
     * spinner again.
     */
    private boolean dataLoaded;

    /**
     * 0: no teach resource download pending;
     * 1: teach resource download was offered, activation continues afterwards
     */
    private int downloadState = 0;

    // 倒计时相关
    private int countdownSeconds = 120;
    /**
     * Read inside its own tick callback, which checks it before touching the counter.
     */
    Subscription timerSubscription;

    // 网络事件
    private Subscription retrofitSubscription;

    // 登录事件
    public Subscription loginSubscription;

    /**
     * 订阅事件
     */
    private void subscribeEvents() {
        // 登录消息
        loginSubscription = RxBus.getInstance().toObservable(LoginActivity.LoginEvent.class).a(AndroidSchedulers.mainThread()).a(new Action1<LoginActivity.LoginEvent>() {
            @Override
            public void call(LoginActivity.LoginEvent loginEvent) {
                // Only login events with code 1000 count; any other code is ignored and the screen
                // keeps waiting. Success is handed to the presenter's onLoggedIn.
                if (1000 == loginEvent.getCode()) {
                    // 通知presenter处理登录成功
                    activatePresenter.onLoggedIn();
                }
            }
        });
        // 网络事件
        if (retrofitSubscription == null) {
            // Created only while the field is null, so repeated calls keep a single network
            // subscription. No main-thread scheduler is passed in this chain, unlike the login
            // chain above.
            retrofitSubscription = RxBus.getInstance().toObservable(RetrofitClient.RetrofitEvent.class).a(new Action1<RetrofitClient.RetrofitEvent>() {
                @Override
                public void call(RetrofitClient.RetrofitEvent retrofitEvent) {
                    // A network event with code 0 is treated the same as a successful login and
                    // also calls onLoggedIn.
                    if (retrofitEvent.getCode() == 0) {
                        // 通知presenter处理登录成功
                        activatePresenter.onLoggedIn();
                    }
                }
            });
        }
    }

    /**
     * 开始获取验证码的倒计时
     */
    private void startCountdown() {
        // The label shows the full count and is disabled at once, before the first tick, so the
        // get-code button cannot be pressed again while counting.
        mTvGetCode.setText(countdownSeconds + "s");
        mTvGetCode.setEnabled(false);
        timerSubscription = Observable.b(1L, TimeUnit.SECONDS).b(Schedulers.d()).a(AndroidSchedulers.mainThread()).a(120L).a(new Action1<Long>() {
            @Override
            public void call(Long tick) {
                // Each delivered value counts down one second. Example: starting at 120, the first
                // tick shows "119s"; the tick that takes the count to 0 falls through to
                // resetCountdown, which restores 120, the get-code text and the enabled state. A
                // tick that arrives after unsubscribing also resets.
                if (!timerSubscription.isUnsubscribed()) {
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

    /**
     * 提交激活信息
     */
    private void submitActivation() {
        // The phone comes from the row showActivateInfo made visible: mEdtPhone when a mobile code
        // is needed, otherwise mEdtOnlyPhone. A hidden field can still hold a prefilled number.
        String phone = (activate.activateData.isNeedMobileCode() ? mEdtPhone : mEdtOnlyPhone).getText().toString();
        String code = mEdtCode.getText().toString();
        String email = mEdtEmail.getText().toString();
        if (activatePresenter != null) {
            // Empty strings and 0 fill the remaining arguments. Nothing is validated here, and
            // without a presenter the tap does nothing.
            activatePresenter.requestActivate("", phone, code, countryCode, email, "", 0);
        }
    }

    /**
     * 检查登录状态，预填用户信息并加载激活数据
     */
    private void checkLoginAndInit() {
        // The app setting decides whether login is mandatory; the session decides whether a user
        // is signed in. Only the combination of mandatory and not signed in blocks the screen.
        boolean loginRequired = AppSettings.getInstance(context).isLoginRequired();
        if (!BaseApplication.userSession.isLoggedIn() && loginRequired) {
            // Clearing prefilled makes the fields refill from the session once the user comes back
            // logged in.
            prefilled = false;
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            if (!isFinishing()) {
                // Non-cancelable, so the user must either start login or leave the screen.
                alertDialog = new AlertDialog.Builder(context).setTitle(R.string.window_prompt)
                        .setMessageGravity(Gravity.CENTER).setMessage(R.string.activate_tip_login).setCancelable(false)
                        .setPositiveButton(R.string.window_login_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BaseApplication.userSession.login();
                            }
                        })
                        .setNegativeButton(R.string.window_login_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).create();
                alertDialog.show();
            }
        }
        else {
            // When login is optional and nobody is signed in, the username row is hidden rather
            // than shown empty.
            if (BaseApplication.userSession.isLoggedIn()) {
                mTvUserName.setVisibility(View.VISIBLE);
                mEdtUsername.setVisibility(View.VISIBLE);
            }
            else {
                mTvUserName.setVisibility(View.GONE);
                mEdtUsername.setVisibility(View.GONE);
            }
            // The username is rewritten on every pass, while phone and email below are copied only
            // once, so numbers or addresses the user typed survive later onResume calls.
            if (BaseApplication.userSession.getUserName() != null) {
                mEdtUsername.setText(BaseApplication.userSession.getUserName());
            }
            if (!prefilled && BaseApplication.userSession.getPhone() != null) {
                mEdtOnlyPhone.setText(BaseApplication.userSession.getPhone());
                mEdtPhone.setText(BaseApplication.userSession.getPhone());
            }
            if (!prefilled && BaseApplication.userSession.getEmail() != null) {
                mEdtEmail.setText(BaseApplication.userSession.getEmail());
            }
            prefilled = true;
            // Data loads only once per activity. This relies on loadingDialog having been created
            // in initView.
            if (!dataLoaded && !isFinishing()) {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                activatePresenter.loadActivateData();
            }
        }
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public String getDownloadPrompt(String prompt, String modelName) {
        // downloadState 1 is set only in onResume, before a resource check. The model name is
        // wrapped in brackets, so a null name gives an empty string.
        if (downloadState == 1) {
            return getString(R.string.drive_source_download_dlg_es2, null == modelName ? "" : "(" + modelName + ")");
        }
        else if (hasTeachResource()) {
            return super.getDownloadPrompt(prompt, modelName);
        }
        else {
            // Without teach resources the prompt names the model without brackets, again using an
            // empty string for null.
            return getString(R.string.activate_activate_no_teach_resource, null == modelName ? "" : modelName);
        }
    }

    @Override
    public void onActivateError(final int errorFlag, final Object... args) {
        // errorFlag and args are final so the subscriber can capture them. Only onCompleted acts,
        // passing them on to showActivateError; onNext and onError are empty.
        Observable.c().a(AndroidSchedulers.mainThread()).b(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                showActivateError(errorFlag, args);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {

            }
        });
    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    @Override
    public void onCheckFinished(boolean command) {
        // A false result, no device or a disconnected device each stop here silently and leave the
        // screen as it is.
        if (!command) {
            return;
        }
        NbBluetoothDevice bluetoothDevice = BluetoothManager.getInstance().getDevice();
        if (null == bluetoothDevice) {
            // 无法获取蓝牙设备
            return;
        }
        if (!bluetoothDevice.isConnected()) {
            return;
        }
        final int productType = bluetoothDevice.getProductType();
        // Product types 52 and 42 skip the teach resource check and activate straight away; every
        // other type first checks resources for its pin code.
        if (productType == 52 || productType == 42) {
            activatePresenter.activateDevice(ActivateActivity.this);
            return;
        }
        String pinCode = BluetoothManager.getInstance().getDeviceInfo().getPinCode();
        checkTeachResource(productType, pinCode, null);
    }

    @Override
    public void onTeachResourceChecked(final boolean installed, Object... args) {
        // With resources installed there are three outcomes: a pending check from onResume
        // continues, a plain check asks the user to confirm first, and a missing resource falls to
        // the base class. When not installed, the same confirmation is shown.
        if (installed) {
            if (downloadState == 1 && hasTeachResource()) {
                continueActivate();
            }
            else if (hasTeachResource()) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                if (isFinishing()) {
                    return;
                }
                // Cancelling leaves the screen. Confirming hands over to continueActivate, whose
                // path depends on downloadState.
                alertDialog = new AlertDialog.Builder(context).setTitle(R.string.window_prompt)
                        .setMessageGravity(Gravity.CENTER).setMessage(R.string.activate_activate_teach_resource).setCancelable(false)
                        .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                continueActivate();
                            }
                        })
                        .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).create();
                alertDialog.show();
            }
            else {
                super.onTeachResourceChecked(installed, args);
            }
        }
        else {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            if (isFinishing()) {
                return;
            }
            // The not-installed case uses the same message and the same confirm and cancel
            // handling as the installed case above.
            alertDialog = new AlertDialog.Builder(context).setTitle(R.string.window_prompt)
                    .setMessageGravity(Gravity.CENTER).setMessage(R.string.activate_activate_teach_resource)
                    .setCancelable(false).setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            continueActivate();
                        }
                    }).setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create();
            alertDialog.show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_activate;
    }

    /**
     * 初始化UI
     */
    @Override
    public void initView() {
        // context must be set first, because the link span, loading dialog and spinner adapter
        // built below all use it.
        context = this;
        mTvTitle.setText(getString(R.string.activate_title));
        // All optional rows start hidden; showActivateInfo reveals the ones the loaded data asks
        // for.
        mLlOnlyPhone.setVisibility(View.GONE);
        mLlPhone.setVisibility(View.GONE);
        mLlEmail.setVisibility(View.GONE);
        mLlLegalDeclare.setVisibility(View.GONE);

        String declareAll = getString(R.string.activate_legal_declaration);
        String linkStr = getString(R.string.activate_legal_title);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(declareAll);
        int startIndex = declareAll.indexOf(linkStr);
        // The link is set wherever the title occurs, including at 0; -1 when absent leaves plain
        // text. Example: "Read the Terms" with title "Terms" gives a
        // span from 9 to 14.
        if (startIndex >= 0) {
            NbClickableSpan policySpan = new NbClickableSpan(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LegalDeclarationActivity.class);
                    startActivityForResult(intent, legalRequestCode);
                }
            });
            spannableStringBuilder.setSpan(policySpan, startIndex, startIndex + linkStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod is what lets the clickable span receive taps inside the TextView.
        mTvLegalDeclare.setMovementMethod(LinkMovementMethod.getInstance());
        mTvLegalDeclare.setText(spannableStringBuilder);
        mTvEmailNotice.setVisibility(View.GONE);

        // Touching the main layout hides the keyboard. Returning false lets the touch continue to
        // the normal handlers.
        findViewById(R.id.llMain).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                StringUtils.hideSoftInput(BaseApplication.inputMethodManager, ActivateActivity.this);
                return false;
            }
        });

        loadingDialog = LoadingDialog.create(context).setStyle(LoadingDialog.Style.SPIN_INDETERMINATE).setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });

        // The activity is passed as both the view and the listener, so presenter results come back
        // to the callbacks below.
        activatePresenter = activate.create((BatteryCellView) this);
        activatePresenter.setListener((activate.ActivateListener) this);
        // 初始化AuthRelease
        authCodeRequester = new AuthCodeRequester(this);
        // 未加载
        dataLoaded = false;
        prefilled = false;

        // Creates countryCodes and countryAdapter, which showActivateInfo later fills. It must run
        // before any data load completes.
        initCountrySpinner();
        // 订阅
        subscribeEvents();
        // 订阅页面结束的消息。
        finishSubscription = RxBus.getInstance().toObservable(activate.ActivateEvent.class).a(new Action1<activate.ActivateEvent>() {
            @Override
            public void call(activate.ActivateEvent activateEvent) {
                // Only code 0 ends the screen; other activation events are ignored.
                if (activateEvent.getCode() == 0) {
                    finish();
                }
            }
        });
    }

    @Override
    public void continueActivate() {
        // downloadState 1 marks the path onResume takes for types 52 and 42 without resources.
        // Clearing it before checkLoginAndInit makes a later continueActivate activate the device
        // instead of returning to the login step.
        if (downloadState == 1) {
            downloadState = 0;
            checkLoginAndInit();
            return;
        }
        activatePresenter.activateDevice(ActivateActivity.this);
    }

    @Override
    public void onTeachCancelled() {
        // After the base handling the activity finishes, so cancelling teaching also ends
        // activation.
        super.onTeachCancelled();
        finish();
    }


    private void showActivateError(int errCode, Object... args) {
        // The numeric code is formatted into the error string shown in the toast.
        ToastUtils.showToast(context, context.getString(R.string.error_tip_active,
                errCode));
        switch (errCode) {
            case -10:
                break;
        }
    }

    /**
     * 根据用户状态显示条目
     */
    public void showActivateInfo() {
        // Product type 0x06 always shows the email row with its statement and ignores the phone
        // flags; other types follow the server's email, phone and code flags.
        if (BluetoothManager.getInstance().getDevice().getProductType() == 0x06) {
            mTvEmailNotice.setText(activate.activateData.getEmailStatement());
            mLlEmail.setVisibility(View.VISIBLE);
            mTvEmailNotice.setVisibility(View.VISIBLE);
        }
        else {
            if (activate.activateData.isNeedEmail()) {
                mTvEmailNotice.setText(activate.activateData.getEmailStatement());
                mLlEmail.setVisibility(View.VISIBLE);
                mTvEmailNotice.setVisibility(View.VISIBLE);
            }
            // At most one phone row is shown: the plain row only when a number is needed without a
            // code, and the row with the get-code button whenever a code is needed.
            if (activate.activateData.isNeedMobile() && !activate.activateData.isNeedMobileCode()) {
                mLlOnlyPhone.setVisibility(View.VISIBLE);
            }
            if (activate.activateData.isNeedMobileCode()) {
                mLlPhone.setVisibility(View.VISIBLE);
            }
        }
        if (activate.activateData.isLegalNotice()) {
            // With a legal notice, submitting stays disabled until the box is ticked, by hand or
            // through onActivityResult; the listener keeps the button in step with the box.
            mTvSubmit.setEnabled(false);
            mLlLegalDeclare.setVisibility(View.VISIBLE);
            mCbLegalAccept.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mTvSubmit.setEnabled(isChecked);
                }
            });
        }
        // The insurance prompt appears only when insurance is required and the user is not yet
        // insured.
        if (activate.activateData.isNeedInsure() && !activate.activateData.isInsure()) {
            showInsureDialog();
        }
        // Server codes are appended to the defaults-free list and the first becomes the initial
        // country. An empty list keeps the current country.
        if (null != activate.activateData.getCountryCode()) {
            List<ActivateBean.DataBean.CountryCodeBean> countryCodeList =
                    activate.activateData.getCountryCode();
            // Example: server codes 1 and 44 add "+1" and "+44" to the adapter, and countryCode
            // becomes "1".
            for (int i = 0; i < countryCodeList.size(); i++) {
                countryCodes.add(countryCodeList.get(i).getCode());
                countryAdapter.add("+" + countryCodeList.get(i).getCode());
            }
            countryAdapter.notifyDataSetChanged();
            if (!countryCodes.isEmpty()) {
                countryCode = countryCodes.get(0);
            }
        }
    }

    /**
     * 初始化国家代码
     */
    public void initCountrySpinner() {
        countryCodes = new ArrayList<>();
        ArrayList<String> list = new ArrayList<>();
        // 86 is the default until the server list arrives; the adapter itself starts empty.
        countryCode = "86";
        countryAdapter = new ArrayAdapter<>(context,
                R.layout.spinner_list_country_code, list);
        // 设置下拉列表的风格
        countryAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(countryAdapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Adapter items carry a '+', so selecting "+44" stores "44". A null item leaves
                // countryCode null.
                countryCode = countryAdapter.getItem(position);
                if (null != countryCode) {
                    countryCode = countryCode.replace("+", "");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    /**
     * 保险对话框
     */

    public void showInsureDialog() {
        // The shared field is replaced, so the refusal handler's alertDialog.dismiss closes this
        // same dialog.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (isFinishing()) {
            return;
        }
        // Neither back nor an outside touch closes it. Accepting opens the insurance clause
        // screen; refusing leads to the second prompt.
        alertDialog = new AlertDialog.Builder(context).setTitle(R.string.window_prompt)
                .setMessage(activate.activateData.getInsurePromptMsg1()).setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton(R.string.activate_insure_accept,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context,
                                        ActivateInsureClauseActivity.class);
                                startActivity(intent);
                            }
                        })
                .setNegativeButton(R.string.activate_insure_refuse,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                                showInsureTwiceDialog();
                            }
                        }).create();
        alertDialog.show();

    }

    /**
     * 保险二次对话框
     */
    public void showInsureTwiceDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (isFinishing()) {
            return;
        }
        // Accepting again opens the clause screen, while the final refusal only closes the dialog.
        alertDialog = new AlertDialog.Builder(context).setTitle(R.string.window_prompt)
                .setMessage(activate.activateData.getInsurePromptMsg2()).setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton(R.string.activate_insure_accept,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context,
                                        ActivateInsureClauseActivity.class);
                                startActivity(intent);
                            }
                        })
                .setNegativeButton(R.string.activate_insure_refuse_twice,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();

                            }
                        }).create();
        alertDialog.show();
    }

    /**
     * 重置倒计时
     */
    public void resetCountdown() {
        // Restores the start value used by startCountdown, so the next request counts a full 120
        // seconds again.
        countdownSeconds = 120;
        mTvGetCode.setText(getString(R.string.verify_get));
        mTvGetCode.setEnabled(true);
    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onDeviceInfoReady() {
        // Submitting is blocked until this flag is set.
        deviceInfoReady = true;
    }

    @Override
    public void onDataLoaded() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Setting dataLoaded before showActivateInfo stops checkLoginAndInit from loading again on
        // later resumes.
        dataLoaded = true;
        showActivateInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == legalRequestCode) {
                // Only an OK result with agree set ticks the box. Ticking fires the checked
                // listener, which enables submit when the legal notice is shown.
                boolean agree = data.getBooleanExtra("agree", false);
                if (agree) {
                    mCbLegalAccept.setChecked(true);
                }
            }
        }
    }

    @OnClick({R.id.imgLeft, R.id.tvGetCode, R.id.tvSubmit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.tvGetCode:
                // The code is requested for mEdtPhone, the field that goes with the get-code
                // button. The countdown starts at once, without waiting for the request result.
                StringUtils.hideSoftInput(BaseApplication.inputMethodManager, ActivateActivity.this);
                String phone;
                phone = mEdtPhone.getText().toString();
                authCodeRequester.requestAuthCode(phone, countryCode, "", 1);
                startCountdown();
                break;
            case R.id.tvSubmit:
                // deviceInfoReady is set by onDeviceInfoReady; until then submitting only shows a
                // waiting toast.
                if (!deviceInfoReady) {
                    ToastUtils.showToast(this, "正在获取设备相关的信息，请稍候再尝试激活");
                    break;
                }

                submitActivation();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The login and network subscriptions are released in onRequestFinished, or here if no
        // request finished.
        if (finishSubscription != null && !finishSubscription.isUnsubscribed()) {
            // Each subscription is released before super.onDestroy, so bus events stop reaching
            // this activity before teardown. The presenter is destroyed last.
            finishSubscription.unsubscribe();
        }
        if (loginSubscription != null && !loginSubscription.isUnsubscribed()) {
            loginSubscription.unsubscribe();
        }
        if (retrofitSubscription != null && !retrofitSubscription.isUnsubscribed()) {
            retrofitSubscription.unsubscribe();
        }
        // The timer may already have been stopped by onRequestFinished; here it is unsubscribed
        // again without checking.
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
        super.onDestroy();
        if (activatePresenter != null) {
            activatePresenter.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (activatePresenter != null) {
            // The presenter is paused along with the activity, and the keyboard is hidden on
            // leaving the screen.
            activatePresenter.pause();
        }
        StringUtils.hideSoftInput(BaseApplication.inputMethodManager, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no device nothing happens, not even presenter.resume; a disconnected device also
        // returns before the resume call.
        NbBluetoothDevice bluetoothDevice = BluetoothManager.getInstance().getDevice();
        if (bluetoothDevice != null) {
            if (!bluetoothDevice.isConnected()) {
                return;
            }
            String pinCode = BluetoothManager.getInstance().getDeviceInfo().getPinCode();
            int productType = bluetoothDevice.getProductType();
            // && binds tighter than ||: types other than 52 and 42 go straight to the login step,
            // and so do 52 and 42 once teach resources exist. Only 52 or 42 without resources set
            // downloadState to 1 and check resources first. Example: type 52 without resources
            // goes to checkTeachResource, and its result later leads through continueActivate back
            // to checkLoginAndInit.
            if (productType != 52 && productType != 42 || hasTeachResource()) {
                checkLoginAndInit();
            }
            else {
                downloadState = 1;
                checkTeachResource(productType, pinCode, null);
            }
            if (activatePresenter != null) {
                activatePresenter.resume();
            }
        }
    }

    @Override
    public void onInitFailed() {
        // A failed init closes the spinner, shows a toast and ends the activity.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ToastUtils.showToast(context, context.getString(R.string.error_tip_active_init));
        finish();
    }

    @Override
    public void onCleared() {
    }

    @Override
    public void onRequestFinished() {
        // A finished request stops the countdown and both login-related subscriptions, then
        // restores the code button. subscribeEvents would not recreate the network subscription
        // afterwards, because the field is no longer null.
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
        }
        if (loginSubscription != null && !loginSubscription.isUnsubscribed()) {
            loginSubscription.unsubscribe();
        }
        if (retrofitSubscription != null && !retrofitSubscription.isUnsubscribed()) {
            retrofitSubscription.unsubscribe();
        }
        resetCountdown();
    }
}
