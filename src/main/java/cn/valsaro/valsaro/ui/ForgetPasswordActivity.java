/*
 * Runs the password-recovery screen in two steps: request a verification code for a username, then
 * submit that code for checking. Both buttons start disabled, and text watchers on the two edit
 * boxes are attached in initViews. A click hides the keyboard, and validate then copies the edit
 * text into the username and code fields. Only after that are requestCode or commit called,
 * because both send those fields. Delayed and timed work goes through a Handler whose callback
 * receives this activity. The network calls share the requestClient field and the single
 * loadingDialog, each with its own callback and cancel listener.
 */
package cn.valsaro.valsaro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valsaro.http.HttpClient;
import cn.valsaro.http.RequestParams;
import cn.valsaro.valsaro.BaseActivity;
import cn.valsaro.valsaro.BaseApp;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.config.ApiUrls;
import cn.valsaro.util.DensityUtil;
import cn.valsaro.util.NetworkUtils;
import cn.valsaro.widget.EditTextWithDel;
import cn.valsaro.widget.LoadingDialog;

/**
 * 找回密码功能
 * 1、通过用户名发送验证码；2、验证验证码是否正确
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to 120 by validate(0) just before message 2 starts the countdown, so the value must be
     * in place before that message is sent.
     */
    int countdown;
    Context context;
    private TextView titleView;
    private ImageView backButton;
    TextView msgView;
    TextView getCodeButton;
    private EditTextWithDel usernameEdit;
    private EditTextWithDel codeEdit;
    TextView commitButton;
    InputMethodManager inputMethodManager;
    HttpClient requestClient;
    /**
     * Seeded from the "username" intent extra and overwritten from the edit box on every validate
     * call, so requests always use the text currently typed.
     */
    String username;
    String code;

    LoadingDialog loadingDialog;

    /**
     * The callback is handed this activity and receives message 10 for the keyboard and message 2
     * for the countdown.
     */
    Handler handler = new Handler(new HandlerMessageCallback(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        context = this;
        Intent intent = getIntent();
        username = intent.getStringExtra("username");

        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        backButton = (ImageView) findViewById(R.id.imgBack);
        titleView.setText(R.string.register_forget_password);
        BaseApp.initBlueTitle((TextView)findViewById(R.id.tvBlueTitle));
        backButton.setOnClickListener(this);

        loadingDialog = new LoadingDialog(context);

        getCodeButton = (TextView) findViewById(R.id.tvGetCode);
        getCodeButton.setOnClickListener(this);
        getCodeButton.setEnabled(false);
        msgView = (TextView) findViewById(R.id.tvMsg);

        commitButton = (TextView) findViewById(R.id.tvCommit);
        commitButton.setOnClickListener(this);
        commitButton.setEnabled(false);

        usernameEdit = (EditTextWithDel) findViewById(R.id.edtUsername);
        usernameEdit.addTextChangedListener(new UsernameTextWatcher(this));

        codeEdit = (EditTextWithDel) findViewById(R.id.edtCode);
        codeEdit.addTextChangedListener(new CodeTextWatcher(this));

        // A blank or whitespace-only extra leaves the username box empty.
        if (username != null && !"".equals(username.trim())) {
            usernameEdit.setText(username);
        }
        usernameEdit.setFocusable(true);
        usernameEdit.setFocusableInTouchMode(true);
        usernameEdit.requestFocus();

        // 延迟发送消息以弹出软键盘，需要delay一下才能正常调用软键盘。
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Message 10 carries the username box as its obj, so the callback knows which view to
        // target.
        Message msg = new Message();
        msg.what = 10;
        msg.obj = usernameEdit;
        handler.sendMessageDelayed(msg, 100);
    }

    @Override
    public void onClick(View view) {
        // Both boxes are cleared from the keyboard before any action, so an error hint or the
        // loading dialog is not hidden behind it.
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(usernameEdit.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
        }
        switch (view.getId()) {
        case R.id.tvGetCode:
            if( validate(0) ){ 
                requestCode();
                // The button is disabled only after validation passes; an empty username leaves it
                // clickable and no countdown starts.
                getCodeButton.setEnabled(false);
                // 开始倒计时
                handler.sendEmptyMessage( 2 );
            }
            break;
        case R.id.tvCommit:
            if( validate(1) ){ commit(); }
            break;
        case R.id.imgBack:
            this.finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //暂停时隐藏软键盘
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(usernameEdit.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
        }
    }

    private void requestCode() {

        if( NetworkUtils.isNetworkAvailable( context ) ){
            // A new client is created for each request and stored in requestClient, replacing any
            // earlier one.
            requestClient = new HttpClient();
            SendCodeCallback requestCallback = new SendCodeCallback(this);
            RequestParams params = new RequestParams();
            params.put( "username" , username);
            //获取验证码的请求
            requestClient.sendRequest( context , ApiUrls.FORGET_PASSWORD_SEND_CODE , params, requestCallback );
            // The dialog is shown after sending, can be cancelled by Back but not by touching
            // outside, and SendCodeCancelListener handles cancellation.
            loadingDialog.show( context , getString( R.string.forget_password_sending_code ) );
            loadingDialog.setCanceledOnTouchOutside( false );
            loadingDialog.setCancelable( true , new SendCodeCancelListener(this) );
        }else{
            // Offline, only a toast is shown. Note that onClick has already disabled the get-code
            // button and started the countdown by this point.
            BaseApp.getInstance().showToast( R.string.network_not_availble );
        }
    }

    //提交
    public void commit() {
        if( NetworkUtils.isNetworkAvailable( context ) ){
            requestClient = new HttpClient();
            CommitCallback commitCallback = new CommitCallback(this);
            RequestParams params = new RequestParams();
            params.put( "username" , username );
            params.put( "code" , code );
            requestClient.sendRequest( context , ApiUrls.FORGET_PASSWORD_CHECK_CODE , params , commitCallback );
            loadingDialog.show( context , getString( R.string.find_password_checking ) );
            loadingDialog.setCanceledOnTouchOutside( false );
            loadingDialog.setCancelable( true , new CommitCancelListener(this) );
        }else{
            BaseApp.getInstance().showToast( R.string.network_not_availble );
        }
    }

    //验证用户名与验证码是否符合要求，0：获取验证码，1：校验验证码
    public boolean validate(int validate_type ) {
        boolean valid = true;
        usernameEdit.setError(null);
        codeEdit.setError(null);
        
        // Holds the last failing field. If both are empty in mode 1, the code box wins, because
        // its check runs second.
        View focusView = null;
        username = usernameEdit.getText().toString();
        switch( validate_type ){
        case 0: //获取验证码的验证
            if (TextUtils.isEmpty(username)) {
                usernameEdit.setError( DensityUtil.toErrorText( getString(R.string.register_email_hint_count) ) );
                focusView = usernameEdit;
                valid = false;
            }else{
                countdown = 120;
            }
            break;
        case 1:
            if (TextUtils.isEmpty(username)) {
                usernameEdit.setError( DensityUtil.toErrorText( getString(R.string.register_email_hint_count) ) );
                focusView = usernameEdit;
                valid = false;
            }
            code = codeEdit.getText().toString();
            if (TextUtils.isEmpty(code)) {
                codeEdit.setError( DensityUtil.toErrorText( getString(R.string.register_phone_identify_code_hint) ) );
                focusView = codeEdit;
                valid = false;
            }
            break;
        default:
            break;
        }
        // focusView is non-null here, because valid only becomes false in a branch that also
        // assigns it.
        if (!valid) {
            focusView.requestFocus();
        }
        return valid;
    }

    public String maskEmail(String email){
        int postion = email.lastIndexOf( "@" );
        String stars = "";

        for(int i = 0; i < postion - 2; i ++){
            stars += "*";
        }
        return email.substring( 0 , 1 ) + stars + email.substring( postion - 1 , email.length() );
    }
}
