/*
 * initView sets the title, creates a MainClubPresenter bound to this view and calls
 * checkClubStatus. Results arrive through the MainClubView methods openClubPage and refreshClub.
 * openClubPage routes by the stored club id and finishes this screen without a transition. When
 * the screen is destroyed, any visible loading layout is hidden before the presenter is detached.
 */
package cn.valsaro.valsaro.business.club;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.club.mvp.MainClubPresenter;
import cn.valsaro.valsaro.business.club.mvp.MainClubView;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

/**
 * 俱乐部入口，根据是否已加入俱乐部跳转到对应页面
 */
public class MainClubActivity extends BaseActivity implements MainClubView {
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    private MainClubPresenter presenter;

    @Override
    public int getTitleLayoutId() {
        return R.layout.activity_club_main_title;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {
    }

    @Override
    public void initView() {
        mTvTitle.setText(R.string.find_menu_text_club);
        presenter = new MainClubPresenter(this);
        presenter.checkClubStatus();
    }

    @OnClick(R.id.imgLeft)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
        }
    }

    private void resetState() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any visible loading layout before the presenter is detached.
        checkLoginAndNavigate();
        presenter.detachView();
    }

    @Override
    protected boolean hasLoadingLayout() {
        return true;
    }

    public void checkLoginAndNavigate() {
        // hasLoadingLayout returns true in this class, so the outcome depends only on whether the
        // loading layout is visible; if it is, it gets hidden.
        if (hasLoadingLayout() && isLoadingVisible()) {
            showLoading(false);
        }
    }

    @Override
    public void openClubPage() {
        // A non-empty stored club id opens that club's home screen with "club_id"; otherwise
        // ClubActivity opens. Both intents use the no-animation flag, and
        // overridePendingTransition(0, 0) suppresses this screen's closing transition.
        String clubId = ClubUserInfo.getInstance().getClubId();
        if (!StringUtils.isEmpty(clubId)) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("club_id", clubId);
            intent.setClass(context, ClubHomeActivity.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.setClass(this.context, ClubActivity.class);
            startActivity(intent);
        }
        this.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void refreshClub() {
        // Hides the loading layout when one is showing, then calls resetState.
        checkLoginAndNavigate();
        resetState();
    }
}
