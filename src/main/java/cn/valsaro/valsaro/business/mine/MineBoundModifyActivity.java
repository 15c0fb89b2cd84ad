/*
 * Shows the currently bound phone or email and leads to the screen that changes it. The
 * "modifyType" extra picks phone (1) or, for any other value, email. That choice fills the labels,
 * image and button text, and later picks which activity to open. The target is started for a
 * result, and only RESULT_OK closes this screen as well.
 */
package cn.valsaro.valsaro.business.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

public class MineBoundModifyActivity extends BaseActivity{

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvKey)
    TextView mTvKey;
    @BindView(R.id.tvValue)
    TextView mTvValue;
    @BindView(R.id.imgBound)
    ImageView mImgBound;
    @BindView(R.id.tvSure)
    TextView mTvSure;

    private Context context;

    private int PHONE_TYPE = 1;
    private int EMAIL_TYPE = 2;
    private int modifyType;




    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_bound_modify;
    }

    @Override
    public void initView() {
        context = this;
        Intent intent = getIntent();
        // The value is -1 when the extra is absent, which falls into the email branch.
        modifyType = intent.getIntExtra("modifyType",-1);

        if(modifyType == PHONE_TYPE){
            String phoneStr = intent.getStringExtra("phone");
            mTvValue.setText(phoneStr);

            mTvTitle.setText(getString(R.string.mine_phone_title));
            mTvKey.setText(getString(R.string.mine_phone_title));
            mImgBound.setImageResource(R.drawable.mine_bound_phone_img);
            mTvSure.setText(getString(R.string.mine_phone_modify_title));

        }else{
            String emailStr = intent.getStringExtra("email");
            mTvValue.setText(emailStr);

            mTvTitle.setText(getString(R.string.mine_email_title));
            mTvKey.setText(getString(R.string.mine_email_title));
            mImgBound.setImageResource(R.drawable.mine_bound_email_img);
            mTvSure.setText(getString(R.string.mine_email_modify_title));

        }


    }

    @OnClick({R.id.imgLeft,R.id.tvSure})
    public void onClick(View view){
        Intent intent = null;
        switch (view.getId()){
            case R.id.imgLeft:
                finish();
                break;
            case R.id.tvSure:
                 String extraKey;

                if(modifyType == PHONE_TYPE){
                         intent = new Intent(context,MineBoundPhoneActivity.class);
                         extraKey = "phoneType";
                }else{
                       intent = new Intent(context,MineBoundEmailActivity.class);
                       extraKey = "emailType";
                }
                // Both targets get 2 under their own type key. In MineBoundEmailActivity, 2 equals
                // MODIFY_TYPE, so that screen opens with the modify title and hint. No "password"
                // extra is passed, so its default of true applies.
                intent.putExtra(extraKey,2);
                // onActivityResult ignores the request code 0; only the result code matters.
                startActivityForResult(intent,0);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MineBoundEmailActivity sets RESULT_OK after either its success dialog or its
        // account-exists dialog, so both outcomes close this screen. Leaving that screen through
        // its back button returns no OK and keeps this one open.
        if(resultCode != RESULT_OK){
            return;
        }
        finish();
    }





}
