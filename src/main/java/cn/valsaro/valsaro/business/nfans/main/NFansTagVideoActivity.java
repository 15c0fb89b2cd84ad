/*
 * Shows a feed for one tag: the tag name and id come from the launching intent, an NFansPresenter
 * fetches pages and calls back into the NFansFeedView methods here, and NFansListAdapter renders
 * the shared item list. Refresh callbacks from the SmartRefreshLayout and events from RxBus both
 * lead to loadNextPage or reloadFirstPage. Several other callbacks edit single items in place by
 * position. Callbacks that carry a feed type act only when it equals this screen's feedType. A
 * scroll listener records visible items of feeds type 3 or 4 and calls f.c().s() when a recorded
 * position leaves the tracked window. The RxBus subscription opened in initView is released in
 * onDestroy.
 */
package cn.valsaro.valsaro.business.nfans.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.nfans.adapter.NFansListAdapter;
import cn.valsaro.valsaro.business.nfans.mvp.NFansEvent;
import cn.valsaro.valsaro.business.nfans.mvp.NFansFeedView;
import cn.valsaro.valsaro.business.nfans.mvp.NFansPresenter;
import cn.valsaro.valsaro.capability.InitManager;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansInfoBean;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.f.d_2;

import fm.jiecao.jcvideoplayer_lib.f;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 描述：按标签展示的动态列表
 */
public class NFansTagVideoActivity extends BaseActivity implements NFansFeedView {
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.srlContent)
    SmartRefreshLayout mSrlContent;

    NFansPresenter presenter;
    List<NFansInfoBean> items;
    NFansListAdapter adapter;
    private Subscription subscription;
    /**
     * Fixed at 6 and never reassigned, so loading goes through loadFeedsByKeyword with tagId, and
     * feed-type checks below pass only for 6.
     */
    private int feedType = 6;
    String tagName;
    String tagId;
    /**
     * Positions of feeds type 3 or 4 recorded by the scroll listener; entries are dropped once
     * they fall outside the tracked window.
     */
    private List<Integer> videoPositions = new ArrayList<>();
    /**
     * Last pair of positions seen by the scroll listener; starting both at 0 means the first
     * scroll that reports any other pair triggers a rescan.
     */
    private int firstVisiblePosition = 0;
    private int lastVisiblePosition = 0;


    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_nfans_top;
    }

    @Override
    public void setDataSnapshot(ActivityComponent component) {

    }


    @Override
    public void showFeeds(int feedType, List<NFansInfoBean> beans, int loadType) {
        // Results for another feed type are ignored. A loadType of 2 empties the adapter and calls
        // a(0) on the list before appending; any other value, such as the 1 from reloadFirstPage,
        // appends to what is shown.
        if (this.feedType == feedType) {
            if (loadType == 2) {
                adapter.clearData();
                mRecyclerView.a(0);
            }
            adapter.addData(beans);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMessage(String msg) {
        // Builds the same type-5 follow event that the subscriber in initView handles, treating
        // msg as a uid, so that subscriber sets follow status 1 on every listed item whose uid
        // equals msg.
        Bundle bundle = new Bundle();
        NFansEvent event = new NFansEvent();
        event.setType(5);
        NFansInfoBean nFansInfoBean = new NFansInfoBean();
        nFansInfoBean.setUid(msg);
        nFansInfoBean.setFollowStatus(1);
        bundle.putSerializable("infobean", nFansInfoBean);
        bundle.putSerializable("operate", "follow");
        event.setBundle(bundle);
        RxBus.getInstance().post(event);
    }

    @Override
    public void onRefreshComplete() {
        // Each finishing call on the layout runs only when its matching state check returns true.
        if (mSrlContent.n()) {
            mSrlContent.l();
        }
        if (mSrlContent.o()) {
            mSrlContent.m();
        }
    }

    @Override
    public void updateCounts(int feedType, int collectStatus, int position) {
        if (this.feedType == feedType) {
            // position indexes the adapter list directly, so an out-of-range value throws
            // IndexOutOfBoundsException.
            adapter.getData().get(position).setCollectStatus(collectStatus);
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void updateLikeState(int feedType, int position) {
        if (this.feedType == feedType) {
            final NFansInfoBean nFansInfoBean = adapter.getData().get(position);
            // Marks the item as praised, adds one to its count and appends the signed-in account
            // to its praise list, then redraws only that row.
            nFansInfoBean.setPraise(true);
            nFansInfoBean.setPraiseNum(nFansInfoBean.getPraiseNum() + 1);

            NFansInfoBean.PraiseBean praiseBean = new NFansInfoBean.PraiseBean();
            praiseBean.setUid(BaseApplication.account.getUid());
            praiseBean.setUsername(BaseApplication.account.getUsername());

            nFansInfoBean.getPraiseList().add(praiseBean);
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void showLikeCount(int position) {

        final NFansInfoBean nFansInfoBean = adapter.getData().get(position);
        // Toggles primeStatus: 0 becomes 1, and any other value, such as 1 or 2, becomes 0.
        nFansInfoBean.setPrimeStatus(nFansInfoBean.getPrimeStatus() == 0 ? 1 : 0);
        adapter.notifyItemChanged(position);

    }

    @Override
    public void showShareCount(int count) {
        // count is a primitive int, so List.remove(int) removes the item at that index rather than
        // a matching value; the whole list is then redrawn.
        adapter.getData().remove(count);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showCommentCount(int position) {
        // The position argument is not used; the request carries loadType 2, the value that
        // showFeeds treats as clear-then-append.
        presenter.loadFeeds(feedType, 2);
    }

    @Override
    public void updateFollowState(int feedPosition, int commentPosition) {

        // Drops one comment from the feed at feedPosition: the count goes down by one and the
        // comment at commentPosition leaves its list. No feed-type check is made here.
        final NFansInfoBean nFansInfoBean = adapter.getData().get(feedPosition);
        nFansInfoBean.setCommentNum(nFansInfoBean.getCommentNum() - 1);
        nFansInfoBean.getCommentList().remove(commentPosition);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void addComment(NFansInfoBean.CommentBean comment, int feedType, int position) {
        if (this.feedType == feedType) {
            NFansInfoBean feedsBean = adapter.getData().get(position);

            feedsBean.setCommentNum(feedsBean.getCommentNum() + 1);
            // The new comment goes to the front of the list, and commentAll is set true before the
            // row is redrawn.
            feedsBean.getCommentList().add(0, comment);
            feedsBean.setCommentList(feedsBean.getCommentList());
            feedsBean.setCommentAll(true);
            adapter.notifyItemChanged(position);
        }
    }


    @Override
    public void initView() {
        mContext = this;
        // Missing keys fall back to empty strings rather than null.
        tagName = getIntent().getExtras().getString("tag_name","");
        tagId = getIntent().getExtras().getString("tag_id","");

        mTvTitle.setText(tagName);
        // The presenter and adapter must exist before the refresh callbacks, the RxBus subscriber
        // and the scroll listener below, since all of them call into both.
        presenter = new NFansPresenter(this);
        items = new ArrayList<>();
        adapter = new NFansListAdapter(mContext, items, this, feedType);
        adapter.setTagId(tagId);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // With no item animator, notifyItemChanged redraws rows without the default change
        // animation.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(adapter);
        mSrlContent.a(new d_2() {
            @Override
            public void a(h refreshLayout) {
                // This callback reloads with loadType 1. The other one requests loadType 2 with
                // the same feed-type split as loadNextPage, but without its InitManager check.
                reloadFirstPage();
            }

            @Override
            public void a_(h refreshLayout) {

                if (feedType == 6){
                    presenter.loadFeedsByKeyword(feedType, tagId, 2);
                    return;
                }
                presenter.loadFeeds(feedType, 2);
            }
        });
        mSrlContent.p();
        // The subscription is kept so onDestroy can unsubscribe. Events are told apart by getType,
        // and the branches read their data from the event bundle.
        subscription = RxBus.getInstance().toObservable(NFansEvent.class).subscribe((Action1<NFansEvent>) event -> {
            if (event.getType() == 8 && feedType == 1) {
                NFansInfoBean nFansInfoBean = (NFansInfoBean) event.getBundle().getSerializable("NfansInfoBean");
                adapter.getData().add(0, nFansInfoBean);
                adapter.notifyDataSetChanged();
                mRecyclerView.a(0);
            } else if (event.getType() == 1 && feedType == 1) {
                if (event.getBundle() != null) {
                    boolean isVideo = event.getBundle().getBoolean("isVideo");
                    if (isVideo) {
                        return;
                    }
                }
                loadNextPage();
            } else if (event.getType() == 3) {
                if (event.getBundle() != null) {
                    NFansInfoBean nFansInfoBean = (NFansInfoBean) event.getBundle().getSerializable("infobean");
                    // Bundle.getInt returns 0 for a missing key, so an event without feed_position
                    // replaces the first item when the types match.
                    int position = event.getBundle().getInt("feed_position");
                    int type = event.getBundle().getInt("feed_type");
                    if (type == feedType) {
                        adapter.getData().set(position, nFansInfoBean);
                        adapter.notifyItemChanged(position);
                    }
                }
            } else if (event.getType() == 4) {
                //删除某一条数据 建立在已拿到数据的基础上
                if (event.getBundle() == null) {
                    return;
                }
                int position = event.getBundle().getInt("feed_position");
                int type = event.getBundle().getInt("feed_type");
                if (type == feedType && adapter != null) {
                    List<NFansInfoBean> list = adapter.getData();
                    // Returns early for a null list or a position outside 0 to size-1, so a
                    // position equal to the size, for example, removes nothing.
                    if (list == null || position < 0 || position >= list.size()) {
                        return;
                    }
                    adapter.getData().remove(position);
                    adapter.notifyDataSetChanged();
                }
            } else if (event.getType() == 5) {
                if (event.getBundle() == null) {
                    return;
                }
                NFansInfoBean nFansInfoBean = (NFansInfoBean) event.getBundle().getSerializable("infobean");
                String operate = event.getBundle().getString("operate");
                int length = adapter.getData().size();
                // Every item with the same uid is updated, not just the first, and
                // TextUtils.equals also counts two null uids as equal. operate "ban" copies the
                // banned flag and "follow" copies the follow status. Any other value changes
                // nothing but still redraws the list.
                for (int i = 0; i < length; i++) {
                    if (TextUtils.equals(nFansInfoBean.getUid(), adapter.getData().get(i).getUid())) {

                        if (operate.equals("ban")) {
                            adapter.getData().get(i).setBanned(nFansInfoBean.isBanned());
                        } else if (operate.equals("follow")) {
                            adapter.getData().get(i).setFollowStatus(nFansInfoBean.getFollowStatus());
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            } else if (event.getType() == 6) {
                loadNextPage();
            } else if (event.getType() == 10) {
                //topic专题
                tagId = event.getBundle().getString("tag_id");
                tagName = event.getBundle().getString("tag_name");
                // With tagId and tagName replaced from the event, the title and adapter are
                // updated before loadNextPage requests the new tag.
                mTvTitle.setText(tagName);
                adapter.setTagId(tagId);
                loadNextPage();
            }
        });
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager gridLayoutManager = (LinearLayoutManager) layoutManager;
                    int firstItemPosition = gridLayoutManager.o();
                    int lastItemPosition = gridLayoutManager.n();
                    // Rescans only when either position from o() or n() differs from the last pair
                    // seen, and stores the new pair first.
                    if (firstVisiblePosition != firstItemPosition || lastVisiblePosition != lastItemPosition) {
                        firstVisiblePosition = firstItemPosition;
                        lastVisiblePosition = lastItemPosition;
                        List<NFansInfoBean> infoBeans = adapter.getData();

                        if(infoBeans == null){
                            return;
                        }
                        if(infoBeans.size() <= 0){
                            return;
                        }
                        String itemPositions = "-----集合---- ";
                        // 记录当前可见范围内的视频动态位置
                        for (int i = lastItemPosition; i < firstItemPosition; i++) {
                            // The loop walks from lastItemPosition up to firstItemPosition, so it
                            // runs only when the former is smaller. Each index below the list size
                            // whose feeds type is 3 or 4 is added to videoPositions, even if
                            // already recorded.
                            if(i < infoBeans.size()) {
                                if (infoBeans.get(i).getFeedsType() == 3 || infoBeans.get(i).getFeedsType() == 4) {
                                    videoPositions.add(i);
                                    itemPositions = itemPositions + " " + i;
                                }
                            }
                        }
                        // 视频滑出可见范围时停止播放
                        for (int i = 0; i < videoPositions.size(); i++) {
                            // An entry is kept only from lastVisiblePosition - 1 up to
                            // firstItemPosition. With firstItemPosition 5 and lastItemPosition 2,
                            // positions 1 to 5 stay, while 0 or 6 are removed after f.c().s() is
                            // called, if f.c() is not null.
                            if (videoPositions.get(i) < lastVisiblePosition - 1 || videoPositions.get(i) > firstItemPosition) {
                                if (f.c() != null) {
                                    f.c().s();
                                }
                                // Passing the Integer object selects remove(Object), which drops
                                // the first equal entry; i-- then revisits the index that the
                                // shift filled.
                                videoPositions.remove(videoPositions.get(i));
                                i--;
                            }
                        }
                    }
                }
            }
        });
    }

    public void loadNextPage(){
        // Loading is skipped only while InitManager reports initialization in progress and not yet
        // finished. If it reports neither state, the request still goes out.
        if (!InitManager.getInstance().isInitialized()
                && InitManager.getInstance().isInitInProgress()) {
            //初始化过程中不执行加载
            return;
        }

        if (feedType == 6){
            presenter.loadFeedsByKeyword(feedType, tagId, 2);
            return;
        }
        presenter.loadFeeds(feedType, 2);
    }

    public void reloadFirstPage(){
        // Same feed-type split as loadNextPage, but with loadType 1 and no InitManager check.
        if (feedType == 6){
            presenter.loadFeedsByKeyword(feedType, tagId, 1);
            return;
        }
        presenter.loadFeeds(feedType, 1);
    }

    @OnClick(R.id.imgLeft)
    public void onClick() {
        finish();
    }

    @Override
    public void onDestroy() {
        // Unsubscribing before super.onDestroy stops RxBus events from reaching this activity's
        // adapter and views once it is torn down.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
