package cn.valsaro.valsaro.business.message;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.widget.NoSlidingViewPager;
import cn.valsaro.libraries.widget.viewpager.FragmentListPagerAdapter;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.message.comment.MessageCommentFragment;
import cn.valsaro.valsaro.business.message.praise.MessagePraiseFragment;
import cn.valsaro.valsaro.business.message.system.MessageSystemFragment;
import cn.valsaro.valsaro.capability.MessageCountManager;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

import rx.Subscription;
import rx.functions.Action1;

public class MessageMainActivity extends BaseActivity {

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.imgRight)
    ImageView mImgRight;
    @BindView(R.id.tvSubTitleLeft)
    TextView mTvSubTitleLeft;
    @BindView(R.id.tvSubTitleMiddle1)
    TextView mTvSubTitleMiddle1;
    @BindView(R.id.tvSubTitleRight)
    TextView mTvSubTitleRight;
    @BindView(R.id.tvCountLeft)
    TextView mTvCountLeft;
    @BindView(R.id.tvCountMiddle1)
    TextView mTvCountMiddle1;
    @BindView(R.id.tvCountRight)
    TextView mTvCountRight;
    @BindView(R.id.llSubTitleLeft)
    LinearLayout mLlSubTitleLeft;
    @BindView(R.id.llSubTitleMiddle1)
    LinearLayout mLlSubTitleMiddle1;
    @BindView(R.id.llSubTitleRight)
    LinearLayout mLlSubTitleRight;
    @BindView(R.id.vPager)
    NoSlidingViewPager mVPager;
    private Context activityContext;

    private int                   selectedTab;//选中的Tab项
    private MessageCommentFragment  commentFragment;
    private MessagePraiseFragment   praiseFragment;
    private MessageSystemFragment   systemFragment;
    private FragmentListPagerAdapter pagerAdapter;

    private Subscription countSubscription;
    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_message_main_v2;
    }

    @Override
    public void setDataSnapshot(ActivityComponent activityComponent) {

    }

    @Override
    public void initView() {
        activityContext = this;

        mTvTitle.setText(R.string.mine_item_message);

        mImgRight.setImageResource(R.drawable.nb_default_header);
        mImgRight.setVisibility(View.INVISIBLE);
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());
        selectedTab = getIntent().getIntExtra("fromWhere",-1);
        commentFragment = new MessageCommentFragment();
        praiseFragment = new MessagePraiseFragment();
        systemFragment = new MessageSystemFragment();
        pagerAdapter.addFragment(commentFragment, "");
        pagerAdapter.addFragment(praiseFragment, "");
        pagerAdapter.addFragment(systemFragment, "");

        mVPager.setAdapter(pagerAdapter);
        mVPager.setOffscreenPageLimit(3);

        if(selectedTab == -1) {
            //检查哪个tab有新消息
            if (MessageCountManager.getInstance().getCommentCount()>0) {
                selectedTab = 1;
            } else if (MessageCountManager.getInstance().getPraiseCount()>0) {
                selectedTab = 2;
            } else if (MessageCountManager.getInstance().getSystemCount()>0) {
                selectedTab = 3;
            } else {
                selectedTab = 1;
            }
        }

        //根据RxBus响应未读消息数量更新
        if (countSubscription == null) {
            countSubscription = RxBus.getInstance().toObservable(MessageCountManager.MessageCounts.class).subscribe(new Action1<MessageCountManager.MessageCounts>() {
                @Override
                public void call(MessageCountManager.MessageCounts messageCounts) {
                    //刷新标题栏中的未读数
                    if (messageCounts.getCommentCount() > 0) {
                        mTvCountLeft.setText(""+messageCounts.getCommentCount());
                        mTvCountLeft.setVisibility(View.VISIBLE);
                    } else {
                        mTvCountLeft.setVisibility(View.GONE);
                    }

                    if (messageCounts.getPraiseCount() > 0) {
                        mTvCountMiddle1.setText(""+messageCounts.getPraiseCount());
                        mTvCountMiddle1.setVisibility(View.VISIBLE);
                    } else {
                        mTvCountMiddle1.setVisibility(View.GONE);
                    }
                }
            });
        }

        updateTabState();
        MessageCountManager.getInstance().updateBadge();

        new Handler().postDelayed(new Runnable(){
            public void run() {
                switch (selectedTab) {
                    case 1:
                        //自动刷新新消息
                        commentFragment.onRefresh();
                        break;
                    case 2:
                        //自动刷新新消息
                        praiseFragment.onRefresh();
                        break;
                    case 3:
                        //自动刷新新消息
                        systemFragment.onRefresh();
                        break;
                    default:
                        break;
                }
            }
        }, 500);
    }

    @OnClick({R.id.imgLeft, R.id.llSubTitleLeft, R.id.llSubTitleMiddle1, R.id.llSubTitleRight,R.id.imgRight})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.llSubTitleLeft:
                selectedTab = 1;
                updateTabState();
                commentFragment.onRefresh();
                break;
            case R.id.llSubTitleMiddle1:
                selectedTab = 2;
                updateTabState();
                praiseFragment.onRefresh();
                break;
            case R.id.llSubTitleRight:
                selectedTab = 3;
                updateTabState();
                systemFragment.onRefresh();
                break;
            default:
                break;
        }
    }

    private void updateTabState() {
        switch (selectedTab) {
            //根据当前选中的Tab改变对应背景
            case 1:
                mTvSubTitleLeft.setTextColor(getResources().getColor(R.color.color_white));
                mTvSubTitleMiddle1.setTextColor(getResources().getColor(R.color.color_message_title_select));
                mTvSubTitleRight.setTextColor(getResources().getColor(R.color.color_message_title_select));

                mLlSubTitleLeft.setSelected(true);
                mLlSubTitleMiddle1.setSelected(false);
                mLlSubTitleRight.setSelected(false);

                mVPager.setCurrentItem(0);
                break;
            case 2:
                mTvSubTitleLeft.setTextColor(getResources().getColor(R.color.color_message_title_select));
                mTvSubTitleMiddle1.setTextColor(getResources().getColor(R.color.color_white));
                mTvSubTitleRight.setTextColor(getResources().getColor(R.color.color_message_title_select));

                mLlSubTitleLeft.setSelected(false);
                mLlSubTitleMiddle1.setSelected(true);
                mLlSubTitleRight.setSelected(false);

                mVPager.setCurrentItem(1);
                break;
            case 3:
                mTvSubTitleLeft.setTextColor(getResources().getColor(R.color.color_message_title_select));
                mTvSubTitleMiddle1.setTextColor(getResources().getColor(R.color.color_message_title_select));
                mTvSubTitleRight.setTextColor(getResources().getColor(R.color.color_white));

                mLlSubTitleLeft.setSelected(false);
                mLlSubTitleMiddle1.setSelected(false);
                mLlSubTitleRight.setSelected(true);

                mVPager.setCurrentItem(2);
                break;
            case 4:
                mTvSubTitleLeft.setTextColor(getResources().getColor(R.color.color_message_title_select));
                mTvSubTitleMiddle1.setTextColor(getResources().getColor(R.color.color_message_title_select));
                mTvSubTitleRight.setTextColor(getResources().getColor(R.color.color_white));

                mLlSubTitleLeft.setSelected(false);
                mLlSubTitleMiddle1.setSelected(false);
                mLlSubTitleRight.setSelected(true);

                mVPager.setCurrentItem(3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (!countSubscription.isUnsubscribed()) {
            countSubscription.unsubscribe();
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (selectedTab == 4) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    MessageCountManager.getInstance().updateBadge();
                }
            }, 500);
        }
    }
}
