/*
 * Shows the find-password screen with two choices, email or phone. Each choice opens its
 * registration screen with type 2 under request code 2000. When that screen returns RESULT_OK,
 * this one finishes too, so the user does not land back on it. The back icon simply finishes.
 */
package cn.valsaro.valsaro.business.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

public class FindPasswordActivity extends BaseActivity {

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void inject(ActivityComponent component) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_pwd;
    }

    @Override
    public void initView() {
        mTvTitle.setText(R.string.find_pwd_title);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 2000 is handled; a cancelled or failed result leaves this screen open for
        // another try.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2000:
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    @OnClick({R.id.imgLeft, R.id.tvFindEmail, R.id.tvFindPhone})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.tvFindEmail: {
                Intent intent = new Intent(FindPasswordActivity.this, RegisterEmailActivity.class);
                // Both targets receive type 2 here, while LoginActivity passes 1 to the same
                // screens.
                intent.putExtra("type", 2);
                startActivityForResult(intent, 2000);
            }
            break;
            case R.id.tvFindPhone: {
                Intent intent = new Intent(FindPasswordActivity.this, RegisterPhoneActivity.class);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 2000);
            }
            break;
        }
    }
}
