/*
 * Lets the user change their username. The edit field is capped at maxLength characters, and the
 * done button is enabled only while the field is not empty. Pressing done shows a confirmation
 * dialog that calls LogoutHelper.modifyUserInfo with the "username" key. When the helper reports
 * success through onModifySuccess with that same key, a second dialog appears; confirming it
 * stores the new name in the application config and closes the screen. The username field carries
 * the text from the done press to that success dialog, so it must be set before modifyUserInfo
 * runs.
 */
package cn.valsaro.valsaro.business.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.mine.model.LogoutHelper;
import cn.valsaro.valsaro.business.mine.model.MineAppSettingView;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.UserAuthInfoBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.UserInfoBean;

public class MineUsernameActivity extends BaseActivity implements MineAppSettingView {

    LogoutHelper presenter;

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.edtUsername)
    EditText mEdtUsername;
    @BindView(R.id.tvSend)
    TextView mTvSend;
    private String username;
    /**
     * Used both as the type sent to modifyUserInfo and as the value matched in onModifySuccess, so
     * both sides must agree or the success dialog never appears.
     */
    public final String usernameKey = "username";
    AlertDialog dialog;
    /**
     * Enforced in onTextChanged and also passed into the toast text, so the message always shows
     * the real limit.
     */
    private int maxLength = 32;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_username;
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.activity_complete_title;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    private Context mContext;

    @Override
    public void initView() {
        mContext = this;
        mTvTitle.setText(R.string.mine_setting_username_modify_title);
        mTvSend.setText(R.string.window_complete);
        // Starts disabled because the field begins empty; afterTextChanged turns it on once text
        // exists.
        mTvSend.setEnabled(false);
        // inject does nothing for this screen, so the helper is built here with this activity as
        // its context.
        presenter = new LogoutHelper(mContext);

        findViewById(R.id.llMain).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                StringUtils.hideSoftInput(BaseApplication.inputMethodManager, MineUsernameActivity.this);
                // Returning false leaves the touch unconsumed, so child views still receive it
                // after the keyboard is hidden.
                return false;
            }
        });

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void onUserInfoLoaded(UserInfoBean.DataBean dataBean) {

    }

    @Override
    public void onAuthInfoLoaded(UserAuthInfoBean.DataBean dataBean) {

    }

    @Override
    public void onModifySuccess(String type) {
        // Any other type string is ignored, so only a username change opens this dialog.
        if (type.equals(usernameKey)) {
            dialog = new AlertDialog.Builder(mContext)
                    .setTitle(getString(R.string.window_prompt))
                    .setGravity(Gravity.CENTER)
                    .setMessage(getString(R.string.mine_setting_username_success_dlg))
                    .setPositiveButton(getString(R.string.window_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Saves the name captured when done was pressed, not whatever the
                            // field holds now.
                            BaseApplication.appConfig.setUsername(username);
                            MineUsernameActivity.this.dialog.dismiss();
                            finish();
                        }
                    })
                    .create();
            dialog.show();
        }
    }

    @OnClick({R.id.imgLeft, R.id.tvSend})
    public void onClick(View view) {
        StringUtils.hideSoftInput(BaseApplication.inputMethodManager, this);
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.tvSend:
                // Captured here because both the confirm listener and the later success dialog
                // read this field.
                username = mEdtUsername.getText().toString();
                dialog = new AlertDialog.Builder(mContext)
                        .setGravity(Gravity.CENTER)
                        .setMessage(Html.fromHtml(getResources().getString(R.string.mine_setting_username_dlg, username)))
                        .setPositiveButton(getString(R.string.window_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only sends the request; the screen stays open until
                                // onModifySuccess reports back.
                                presenter.modifyUserInfo(usernameKey, username);
                                MineUsernameActivity.this.dialog.dismiss();
                            }
                        })
                        .setNegativeButton(getString(R.string.window_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MineUsernameActivity.this.dialog.dismiss();
                            }
                        })
                        .create();
                dialog.show();
                break;
        }
    }

    @OnTextChanged(value = R.id.edtUsername, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable editable = mEdtUsername.getText();
        int len = editable.length();
        // Example: 30 characters with the cursor at the end, then 5 more pasted, gives len 35. The
        // text is cut to the first 32, the cursor at 35 is clamped to 32, and the toast is shown.
        if (len > maxLength) {
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            //截取新字符串
            String newStr = str.substring(0, maxLength);
            // setText fires this callback again, but the new length equals maxLength rather than
            // exceeding it, so the check fails and there is no recursion.
            mEdtUsername.setText(newStr);
            // Fetched again because setText replaced the buffer, and the cursor has to be placed
            // on the new one.
            editable = mEdtUsername.getText();
            //新字符串的长度
            int newLen = editable.length();
            //旧光标位置超过字符串长度
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }
            //设置新光标所在的位置
            Selection.setSelection(editable, selEndIndex);
            ToastUtils.showToast(mContext, mContext.getString(R.string.publish_max_tip, maxLength));
        }
    }

    @OnTextChanged(value = R.id.edtUsername, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        // Checks length only, so text made only of spaces still enables the button.
        if (mEdtUsername.length() != 0) {
            mTvSend.setEnabled(true);
        } else {
            mTvSend.setEnabled(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StringUtils.hideSoftInput(BaseApplication.inputMethodManager, this);
    }
}
