/*
 * Collects a new password twice and sends it to the reset-password endpoint, together with the
 * username and code taken from the launching Intent. A loading dialog covers the screen while the
 * request runs. onCreate reads the extras and initViews wires the click handling, focuses the
 * first field and posts a delayed message to the handler. On a commit click, validateInputs copies
 * the field text into newPassword and verifyPassword, the keyboard is hidden, and submitReset
 * posts those stored values. The response goes to ResetPasswordResponseCallback and a back-key
 * cancel goes to ResetPasswordCancelListener; both are given this activity.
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
import cn.valsaro.util.DensityUtil;
import cn.valsaro.util.NetworkUtils;
import cn.valsaro.valsaro.BaseActivity;
import cn.valsaro.valsaro.BaseApp;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.config.ApiUrls;
import cn.valsaro.widget.EditTextWithDel;
import cn.valsaro.widget.LoadingDialog;

/**
 * Title: ResetPasswordActivity<br>
 * Description: 修改密码页面
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private Context context;

    private TextView titleView, commitButton;
    private ImageView backButton;

    private EditTextWithDel newPasswordEdit;
    private EditTextWithDel verifyPasswordEdit;

    InputMethodManager inputMethodManager;

    HttpClient apiClient;
    LoadingDialog loadingDialog;

    /**
     * username and code come from Intent extras and stay null when absent. newPassword and
     * verifyPassword are only filled by validateInputs, so submitReset must run after a successful
     * validation.
     */
    private String username, newPassword, verifyPassword, code;

    /**
     * The callback gets this activity, so messages sent here can act on its views.
     */
    private Handler handler = new Handler(new ResetPasswordHandlerCallback(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reset_password);

        context = this;

        Intent intent = getIntent();
        // A missing "username" extra leaves username null, and submitReset then sends the request
        // with no parameters.
        username = intent.getStringExtra("username");
        code = intent.getStringExtra("code");

        initViews();
    }

    private void initViews() {
        BaseApp.setBlueTitle((TextView) findViewById(R.id.tvBlueTitle));

        titleView = (TextView) findViewById(R.id.tvTitle);
        backButton = (ImageView) findViewById(R.id.imgBack);

        titleView.setText(R.string.reset_password_title);

        backButton.setOnClickListener(this);

        newPasswordEdit = (EditTextWithDel) findViewById(R.id.edtNewPassword);
        verifyPasswordEdit = (EditTextWithDel) findViewById(R.id.edtVerifyPassword);
        commitButton = (TextView) findViewById(R.id.tvCommit);

        commitButton.setOnClickListener(this);

        // Making the field focusable in touch mode before requestFocus lets it take focus without
        // the user touching it.
        newPasswordEdit.setFocusable(true);
        newPasswordEdit.setFocusableInTouchMode(true);
        newPasswordEdit.requestFocus();

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // delayed message carrying the focused field, handled by ResetPasswordHandlerCallback
        Message msg = new Message();
        msg.what = 2;
        msg.obj = newPasswordEdit;

        // The message is delivered 100 ms later on the thread that created the handler.
        handler.sendMessageDelayed(msg, 100);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.tvCommit:
                if (validateInputs()) {
                    // Both fields' window tokens are passed because either field may be holding
                    // the keyboard when commit is tapped.
                    if (inputMethodManager != null && inputMethodManager.isActive()) {

                        inputMethodManager.hideSoftInputFromWindow(newPasswordEdit.getWindowToken(), 0);
                        inputMethodManager.hideSoftInputFromWindow(verifyPasswordEdit.getWindowToken(), 0);

                    }

                    submitReset();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {

        super.onPause();

        // Hiding the keyboard when the activity pauses keeps it from staying open over the next
        // screen.
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(newPasswordEdit.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(verifyPasswordEdit.getWindowToken(), 0);
        }

    }

    private void submitReset() {
        if (!NetworkUtils.isNetworkAvailable(context))
            BaseApp.getInstance().showToast(R.string.network_not_availble);
        else {
            // The client is created on the first submit and reused for later ones.
            if (apiClient == null)
                apiClient = new HttpClient();

            ResetPasswordResponseCallback callback = new ResetPasswordResponseCallback(this);

            RequestParams params = new RequestParams();
            // All four parameters depend on username alone, so a null username sends an empty
            // parameter set.
            if (null != username) {
                params.put("username", username);
                params.put("password", newPassword);
                params.put("repassword", verifyPassword);
                params.put("code", code);
            }

            apiClient.post(context, ApiUrls.RESET_PASSWORD_URL, params, callback);

            // The dialog is built once, ignores outside taps and lets the back key cancel through
            // ResetPasswordCancelListener. On later submits it is reused and shown again only if
            // it is not already showing.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
                loadingDialog.setOutsideCancelable(false);
                loadingDialog.setBackCancelable(true, new ResetPasswordCancelListener(this));
                loadingDialog.show(context, getString(R.string.product_committing));
            } else {
                if (!loadingDialog.isShowing())
                    loadingDialog.show(context, getString(R.string.product_committing));
            }
        }
    }

    /**
     * Only the first empty field is flagged and focused. For example, if both are empty, only the
     * new-password field gets an error. The method returns true when both fields have text.
     */
    public boolean validateInputs() {
        boolean cancel = false;
        View focusView = null;

        // Errors from an earlier attempt are cleared first so a corrected field no longer shows
        // one.
        newPasswordEdit.setError(null);
        verifyPasswordEdit.setError(null);

        newPassword = newPasswordEdit.getText().toString();
        verifyPassword = verifyPasswordEdit.getText().toString();

        if (TextUtils.isEmpty(newPassword)) {
            newPasswordEdit.setError(DensityUtil.formatError(getString(R.string.modify_error_newpassword_null)));
            focusView = newPasswordEdit;
            cancel = true;
        } else if (TextUtils.isEmpty(verifyPassword)) {
            verifyPasswordEdit.setError(DensityUtil.formatError(getString(R.string.modify_error_verifypassword_null)));
            focusView = verifyPasswordEdit;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        }

        return !cancel;
    }

}
