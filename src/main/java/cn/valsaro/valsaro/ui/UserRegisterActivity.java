/*
 * Registers a new account. validateInput reads the four fields into the String fields and checks
 * them in a fixed order, and onClick calls register only when that check passes. register posts
 * username, email, both passwords and the device MAC to REGISTER_URL and shows a cancelable
 * loading dialog holding the HttpClient. A RegisterResponseListener given the email receives the
 * reply. saveUserAndFinish stores authKey, authSecret and the entered password and user name, then
 * closes with result 10002.
 */
package cn.valsaro.valsaro.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.valsaro.http.HttpClient;
import cn.valsaro.http.RequestParams;
import cn.valsaro.util.NetworkUtils;
import cn.valsaro.util.StringUtils;
import cn.valsaro.valsaro.BaseActivity;
import cn.valsaro.valsaro.BaseApp;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.config.ApiUrls;
import cn.valsaro.widget.LoadingDialog;

/**
 * 注册页面
 *
 */
public class UserRegisterActivity extends BaseActivity implements View.OnClickListener{

    private EditText userNameEdit;
    private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	private EditText emailEdit;

	private Button registerButton;

    LoadingDialog loadingDialog;

    private String userName;
    private String password;
	private String confirmPassword;
	private String email;

    /**
     * Package-visible, so classes in this package can fill them. authKey starts as an empty
     * string, so saveUserAndFinish saves unless authKey has been set to null.
     */
    int statusCode = 0;
    String authKey = "";
    String authSecret = null;
    Handler handler;
	private Context context;
    private TextView titleView;


    public UserRegisterActivity() {
        // Built in the constructor, so the handler exists before onCreate runs.
        handler = new Handler(new RegisterHandlerCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);
        context = this;
        initViews();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgBack:
				finish();
				break;
			case R.id.btnSignIn:
				// register receives the values captured by validateInput, not fresh text read from
				// the views.
				if(validateInput()){
					register(userName, password,confirmPassword,email);
				}
				break;
		}
    }

    private void initViews() {
        loadingDialog =  new LoadingDialog(context);
        
        userNameEdit = (EditText) findViewById(R.id.edtUserName);

        passwordEdit = (EditText) findViewById(R.id.edtPassword);
        passwordEdit.setTypeface(Typeface.SANS_SERIF);

	    confirmPasswordEdit = (EditText) findViewById(R.id.edtConfirmPass);
	    confirmPasswordEdit.setTypeface(Typeface.SANS_SERIF);

	    emailEdit = (EditText) findViewById(R.id.edtEmail);

        confirmPasswordEdit.setOnEditorActionListener(new ConfirmPasswordEditorActionListener(this));
        findViewById(R.id.imgBack).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(getString(R.string.register_email_text_register));

		TextView tvBlur = (TextView) findViewById(R.id.tvBlueTitle);
		BaseApp.initTitleBar(tvBlur);

        registerButton = (Button)findViewById(R.id.btnSignIn);
        registerButton.setOnClickListener(this);
    }

	/**
	 * verify user input
	 * @return boolean
	 */
	public boolean validateInput(){
		// Checks stop at the first failure, so only one field shows an error and takes focus. The
		// user name must be 1 to 20 characters with no space, and the email must pass
		// StringUtils.isEmail. The password must be 6 to 12 characters with nothing
		// StringUtils.hasIllegalChars rejects, and the confirmation must equal it.
		boolean cancel = false;
		View focusView = null;

        userNameEdit.setError(null);
        passwordEdit.setError(null);

        userName = userNameEdit.getText().toString();
		password = passwordEdit.getText().toString();
		confirmPassword = confirmPasswordEdit.getText().toString();
		email = emailEdit.getText().toString();

        if (TextUtils.isEmpty(userName)) {
            userNameEdit.setError(StringUtils.errorText(getString(R.string.register_email_error_count)));
            focusView = userNameEdit;
            cancel = true;
        } else if(userName.length() > 20){
            userNameEdit.setError(StringUtils.errorText(getString(R.string.error_new_register_5)));
            focusView = userNameEdit;
            cancel = true;
        } else if(userName.contains(" ")){
            userNameEdit.setError(StringUtils.errorText(getString(R.string.error_new_register_4)));
            focusView = userNameEdit;
            cancel = true;
        } else if(TextUtils.isEmpty(email) || !StringUtils.isEmail(email)){
			emailEdit.setError(StringUtils.errorText(getString(R.string.register_email_error_email)));
			focusView = emailEdit;
			cancel = true;
		} else if (TextUtils.isEmpty(password)) {
            passwordEdit.setError(StringUtils.errorText(getString(R.string.register_email_error_password)));
            focusView = passwordEdit;
            cancel = true;
        } else if (StringUtils.hasIllegalChars(password) || password.length() < 6 || password.length() > 12) {
            passwordEdit.setError(StringUtils.errorText(getString(R.string.register_email_hint_password_new)));
            focusView = passwordEdit;
            cancel = true;
        } else if(TextUtils.isEmpty(confirmPassword)) {
			confirmPasswordEdit.setError(StringUtils.errorText(getString(R.string.register_email_error_passagain)));
			focusView = confirmPasswordEdit;
			cancel = true;
		} else if(!confirmPassword.equals(password)) {
			confirmPasswordEdit.setError(StringUtils.errorText(getString(R.string.register_email_error_pw_different)));
			focusView = confirmPasswordEdit;
			cancel = true;
		}

        // focusView is set in every branch that sets cancel, so it is non-null here.
        if(cancel){
            focusView.requestFocus();
        }
		return !cancel;
	}

	public void register( String userName,String password,String confirmPassword ,String email) {
		if(!NetworkUtils.isNetworkAvailable(this))
		{
            BaseApp.getInstance().showToast(R.string.network_not_availble);
			return;
		}

		// A new HttpClient is made for each call, and the dialog's cancel listener receives this
		// same client.
		HttpClient requestClient = new HttpClient();
		RegisterResponseListener handler = new RegisterResponseListener(this,email);

        RequestParams params = new RequestParams();
		params.put("username", userName);
		params.put("email", email);
		params.put("password", password);
		params.put("password2", confirmPassword);
		params.put("mac", BaseApp.getInstance().getMacAddress());

		loadingDialog.show(this, getResources().getString(R.string.network_posting));
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true, new RegisterLoadingCancelListener(this, requestClient));

		requestClient.postWithContext(this, ApiUrls.REGISTER_URL, params, handler);
	}
    
    final void saveUserAndFinish(){
        // password and userName come from the last validateInput call; on success the caller gets
        // result code 10002.
        if (authKey != null) {
			BaseApp.getInstance().saveUserInfo(authKey, authSecret,password,userName);
            setResult(10002);
            finish();
        } else {
            BaseApp.getInstance().showToastText("Save user information failed!");
        }
    }
  
}
