/*
 * Shows two tabbed lists in a pager, one fragment per page, and switches pages when the user taps
 * a tab header. initView builds the pager, picks the starting tab, subscribes to message-count
 * events on the bus to drive the right-hand count badge, and then applies the tab through
 * updateTabs. mCurrentTab is the only tab state: initView and onClick set it, and updateTabs turns
 * it into header colours, selection, the pager page and count calls. The bus subscription lasts
 * from initView until onDestroy.
 */
package cn.valsaro.valsaro.business.attent.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.log.LogUtils;
import cn.valsaro.libraries.widget.NoSlidingViewPager;
import cn.valsaro.libraries.widget.viewpager.FragmentListPagerAdapter;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.capability.MessageCountManager;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

import rx.Subscription;
import rx.functions.Action1;

public class AttentMainActivity extends BaseActivity {

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.imgRight)
    ImageView mImgRight;

    @BindView(R.id.llSubTitleLeft)
    LinearLayout mLlSubTitleLeft;
    @BindView(R.id.llSubTitleRight)
    LinearLayout mLlSubTitleRight;
    @BindView(R.id.tvSubTitleLeft)
    TextView mTvSubTitleLeft;
    @BindView(R.id.tvSubTitleRight)
    TextView mTvSubTitleRight;

    @BindView(R.id.tvCountLeft)
    TextView mTvCountLeft;
    @BindView(R.id.tvCountRight)
    TextView mTvCountRight;

    @BindView(R.id.vPager)
    NoSlidingViewPager mVPager;

    private AttentMineFragment mMineFragment;
    private AttentMeFragment mMeFragment;

    private FragmentListPagerAdapter mPagerAdapter;

    // 1 = left tab (mine), 2 = right tab (me)
    private int mCurrentTab;

    private Context mContext;

    private Subscription mSubscription;

    @Override
    public void setDataSnapshot(ActivityComponent activityComponent) {

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_attent_main_v2;
    }

    @Override
    public void initView() {

        mContext = this;

        mTvTitle.setText(R.string.mine_item_attent);

        mMineFragment = new AttentMineFragment();
        mMeFragment = new AttentMeFragment();

        mPagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());
        // Insertion order fixes the page indexes: AttentMineFragment is page 0 (tab 1) and
        // AttentMeFragment is page 1 (tab 2), which are the indexes updateTabs passes to
        // setCurrentItem.
        mPagerAdapter.addFragment(mMineFragment, null);
        mPagerAdapter.addFragment(mMeFragment, null);
        mVPager.setAdapter(mPagerAdapter);

        // Tab 2 opens first when the fans-increase count is positive or the intent extra fromWhere
        // is 2. A missing extra reads as -1, so it falls back to tab 1 unless the count is
        // positive.
        if (MessageCountManager.getInstance().getFansIncreaseCount() > 0
                || getIntent().getIntExtra("fromWhere", -1) == 2) {
            mCurrentTab = 2;
        }else {
            mCurrentTab = 1;
        }


        // The null check keeps a repeated initView from adding a second subscriber that would
        // update the badge twice.
        if(mSubscription == null){
            mSubscription = RxBus.getInstance().toObservable(MessageCountManager.MessageCounts.class)
                    .subscribe(new Action1<MessageCountManager.MessageCounts>() {
                        @Override
                        public void call(MessageCountManager.MessageCounts messageCounts) {
                            LogUtils.info("wj", messageCounts.toString());
                            if (messageCounts.getNewFansCount() > 0) {
                                // The count is turned into a String first because
                                // TextView.setText(int) would treat the number as a resource id.
                                // For example, 3 new fans shows "3", while zero or a negative
                                // count hides the badge with GONE.
                                mTvCountRight.setText("" + messageCounts.getNewFansCount());
                                mTvCountRight.setVisibility(View.VISIBLE);
                            }else {
                                mTvCountRight.setVisibility(View.GONE);
                            }
                        }
                    });
        }


        // Runs after the count check above, since for tab 2 updateTabs calls
        // clearFansIncreaseCount.
        updateTabs();

    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    /**
     * Only 1 and 2 change anything; any other mCurrentTab leaves the headers and the page
     * untouched. The chosen header gets white text and setSelected(true), and the other gets the
     * unselected colour.
     */
    private void updateTabs() {
        switch (mCurrentTab) {
            case 1:
                mTvSubTitleLeft.setTextColor(getResources().getColor(R.color.color_white));
                mTvSubTitleRight.setTextColor(getResources().getColor(R.color.color_message_title_select));
                mLlSubTitleLeft.setSelected(true);
                mLlSubTitleRight.setSelected(false);
                mVPager.setCurrentItem(0);

                MessageCountManager.getInstance().updateBadge();

                break;
            case 2:
                mTvSubTitleLeft.setTextColor(getResources().getColor(R.color.color_message_title_select));
                mTvSubTitleRight.setTextColor(getResources().getColor(R.color.color_white));
                mLlSubTitleLeft.setSelected(false);
                mLlSubTitleRight.setSelected(true);
                mVPager.setCurrentItem(1);

                MessageCountManager.getInstance().updateBadge();
                // updateBadge runs before the fans-increase count is cleared. Both run again each
                // time tab 2 is applied, including a tap on a tab that is already selected.
                MessageCountManager.getInstance().clearFansIncreaseCount();

                break;
            default:
                break;
        }
    }

    @OnClick({R.id.imgLeft, R.id.llSubTitleLeft, R.id.llSubTitleRight})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;

            case R.id.llSubTitleLeft:
                mCurrentTab = 1;
                updateTabs();
                break;

            case R.id.llSubTitleRight:
                mCurrentTab = 2;
                updateTabs();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing before super.onDestroy stops later bus events from updating mTvCountRight
        // once the activity is destroyed.
        if(!mSubscription.isUnsubscribed()){
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
