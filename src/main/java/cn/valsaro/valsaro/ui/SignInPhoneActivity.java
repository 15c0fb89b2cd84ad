/*
 * Signs a user in by phone number in two steps: the send-code button posts the number with
 * send_code "1", and the verify button posts the number with the entered code. Both requests go
 * through sendRequest to PHONE_SIGN_IN_URL on one lazily created HttpClient, and a
 * SendCodeResponseListener tagged with type 0 or 1 receives each reply. validateInput must run
 * first, because it fills phoneNumber and verifyCode, which onClick then passes on. A Handler
 * built around SignInPhoneHandlerCallback receives message 2 after a code request and message 3
 * when no network is available.
 */
package cn.valsaro.valsaro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valsaro.http.HttpClient;
import cn.valsaro.http.RequestParams;
import cn.valsaro.util.NetworkUtils;
import cn.valsaro.util.StringUtils;
import cn.valsaro.valsaro.BaseActivity;
import cn.valsaro.valsaro.BaseApp;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.config.ApiUrls;
import cn.valsaro.widget.EditTextWithDel;
import cn.valsaro.widget.LoadingDialog;

/**
 * 手机号登录
 * Phone number login
 *
 */
public class SignInPhoneActivity extends BaseActivity implements View.OnClickListener {
    static final String TAG = SignInPhoneActivity.class.getSimpleName();

    Handler handler;

    private ImageView backButton;
    private TextView titleView;
    private EditTextWithDel telEdit;
    private EditTextWithDel codeEdit;
    Button sendCodeButton;
    private Button verifyButton;
    private Context context;

    LoadingDialog loadingDialog;
    private String phoneNumber;
    private String verifyCode;
	/**
	 * Set to 120 each time the send-code input passes validation, just before message 2 is posted.
	 */
	int countdownSeconds;

    /**
     * Created by the first sendRequest and reused for every later request of this activity.
     */
    HttpClient requestClient;

    public SignInPhoneActivity() {
        // Built in the constructor, so the handler exists before onCreate and is tied to the
        // thread that constructs the activity.
        handler = new Handler(new SignInPhoneHandlerCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_phone);
        setStatusBarTranslucent();
        context = this;
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
	        case R.id.btnSendCode:
		        // The request goes out before the button is disabled and message 2 is posted; the
		        // number sent comes from validateInput, not straight from the view.
		        if(validateInput(0)){
                    sendRequest(ApiUrls.PHONE_SIGN_IN_URL, phoneNumber, "1", null, 0);
			        sendCodeButton.setEnabled(false);
			        handler.sendEmptyMessage(2);
		        }
		        break;
            case R.id.btnVerify:
                // Type 1 needs both the phone number and the code; send_code is null here, so only
                // tel, code and mac are posted.
                if(validateInput(1)){
                    sendRequest(ApiUrls.PHONE_SIGN_IN_URL, phoneNumber, null, verifyCode, 1);
                }
                break;
            default:
				break;
        }
    }

    private void initViews() {
        TextView tvBlur = (TextView) findViewById(R.id.tvBlueTitle);
        BaseApp.initTitleBar(tvBlur);

        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.title_activity_sign_in_phone);

        backButton = (ImageView) findViewById(R.id.imgBack);
        backButton.setOnClickListener(this);

        telEdit = (EditTextWithDel) findViewById(R.id.edtTel);
        codeEdit = (EditTextWithDel)findViewById(R.id.edtCode);

        sendCodeButton = (Button) findViewById(R.id.btnSendCode);
        sendCodeButton.setOnClickListener(this);

        verifyButton= (Button) findViewById(R.id.btnVerify);
        verifyButton.setOnClickListener(this);

        loadingDialog = new LoadingDialog(context);
    }


    /**
     * verify user input
     * @return boolean
     */
    public boolean validateInput(int type) {

		// phoneNumber is read for every type. Type 0 passes when the number is non-empty. Type 1
		// also needs a non-empty code and reports the number first, so with both fields empty only
		// the phone field shows an error. Any other type returns false.
		boolean ret = false;
        telEdit.setError(null);
        phoneNumber = telEdit.getText().toString();

	    switch (type) {
		    case 0: // send code

			    if(TextUtils.isEmpty(phoneNumber)){
                    telEdit.setError(StringUtils.errorText(getString(R.string.register_phone_number_hint)));
				    break;
			    }

			    countdownSeconds = 120;
			    ret = true;

			    break;
		    case 1:
                codeEdit.setError(null);
                verifyCode = codeEdit.getText().toString();

                if(TextUtils.isEmpty(phoneNumber)){
                    telEdit.setError(StringUtils.errorText(getString(R.string.register_phone_number_hint)));
                    break;
                }

                if (TextUtils.isEmpty(verifyCode)) {
                    codeEdit.setError(StringUtils.errorText(getString(R.string.register_phone_get_identify_code)));
                    break;
                } else {
                    ret = true;
                }
			    break;
	    }

        return ret;
    }

    /**
     * With no network it shows a toast, posts message 3 and returns before building anything. Type
     * 0 sends tel and send_code, and type 1 sends tel and code and shows a cancelable loading
     * dialog. mac is added whatever the type.
     */
    private void sendRequest(String url, String phoneNumber, String msg, String code, int type) {
        if(!NetworkUtils.isNetworkAvailable(context)){
            BaseApp.getInstance().showToast(R.string.network_not_availble);
            handler.sendEmptyMessage(3);
            return;
        }

        if(url == null)
            return;

        if (requestClient == null) {
            requestClient = new HttpClient();
        }
        // This local listener shadows the Handler field of the same name inside this method.
        SendCodeResponseListener handler = new SendCodeResponseListener(this,type);

        RequestParams params = new RequestParams();
        if (type == 0 && phoneNumber != null) {
            params.put("tel", phoneNumber);
            params.put("send_code", msg);
        }
        else if(type==1 && phoneNumber != null && code != null) {
                params.put("tel", phoneNumber);
                params.put("code", code);
                loadingDialog.show(context, getString(R.string.register_loaidng));
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setCancelable(true, new SignInLoadingCancelListener(this));
        }

        params.put("mac", BaseApp.getInstance().getMacAddress());

        requestClient.post(url, params, handler);
    }

    /**
     * Package-private, so other classes in this package can set the result and close the activity
     * in one call.
     */
    final void finishWithResult(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    /**
     * set the status bar to be transparent
     */
    private void setStatusBarTranslucent(){
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
