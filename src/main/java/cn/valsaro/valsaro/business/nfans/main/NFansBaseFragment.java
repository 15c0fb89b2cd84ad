/*
 * Shows one feed list whose kind is held in feedType, and all loading goes through NFansPresenter.
 * Feed type 5 loads by keyword with the cursor, and every other type loads by type; action 2
 * replaces the list and action 1 appends to it. Results come back through the NFansFeedView
 * callbacks, which edit the adapter's data list in place, and most of them ignore calls whose type
 * differs from feedType. RxBus subscriptions made in initView listen for init completion, for the
 * request counter reaching zero and for NFansEvent posts, which keeps the list in step with
 * changes made elsewhere. onDestroy unsubscribes all three.
 */
package cn.valsaro.valsaro.business.nfans.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.nfans.adapter.NFansListAdapter;
import cn.valsaro.valsaro.business.nfans.mvp.NFansEvent;
import cn.valsaro.valsaro.business.nfans.mvp.NFansFeedView;
import cn.valsaro.valsaro.business.nfans.mvp.NFansPresenter;
import cn.valsaro.valsaro.capability.InitManager;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.base.LazyFragment;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansInfoBean;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;

import fm.jiecao.jcvideoplayer_lib.f;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 信息流列表页的基类
 */
public class NFansBaseFragment extends LazyFragment implements NFansFeedView {


    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.srlContent)
    SmartRefreshLayout mSrlContent;

    NFansListAdapter adapter;
    /**
     * The list handed to the adapter in initView; later code reaches the items through
     * adapter.getData().
     */
    List<NFansInfoBean> infoList;
    NFansPresenter presenter;
    //标记这个类是什么类型页面
    private int feedType;

    /**
     * All three are created in initView and unsubscribed in onDestroy.
     */
    private Subscription eventSubscription;
    private Subscription retrofitSubscription;
    private Subscription initSubscription;

    /**
     * Holds positions of items whose feedsType is 3 or 4, gathered while scrolling. An entry can
     * appear more than once, because positions are added without a check.
     */
    private List<Integer> videoPositions = new ArrayList<>();
    /**
     * Nothing shown here changes it from "0"; it is passed to every keyword load.
     */
    private String cursor = "0";

    /**
     * The last range seen by onScrolled, so that the scroll work runs only when the range changes.
     */
    private int firstPosition = 0;
    private int lastPosition = 0;

    /**
     * Does nothing while initialization is running and not yet finished; the InitEvent
     * subscription calls refresh again when an event of type 0 arrives. Action 2 makes
     * onFeedsLoaded clear the list before adding the new items.
     */
    public void refresh(){
        if (!InitManager.getInstance().isInitialized() && InitManager.getInstance().isInitInProgress()) {
            return;
        }
        if (feedType == 5) {
            presenter.loadFeedsByKeyword(feedType, cursor, 2);
        } else {
            presenter.loadFeeds(feedType, 2);
        }
    }

    /**
     * 点赞
     * @param type
     * @param index
     */
    @Override
    public void onPraised(int type, int index) {
        // Drops callbacks meant for a different feed type.
        if (feedType != type) {
            return;
        }
        // The index is a position in the adapter's data, so an out-of-range index throws
        // IndexOutOfBoundsException.
        NFansInfoBean itemInfo = adapter.getData().get(index);
        itemInfo.setPraise(true);
        // Marks the item as praised, adds one to its count and appends the current user from
        // appComponent, so the like shows without a reload.
        itemInfo.setPraiseNum(itemInfo.getPraiseNum() + 1);
        NFansInfoBean.PraiseBean praiseBean = new NFansInfoBean.PraiseBean();
        praiseBean.setUid(BaseApplication.appComponent.getUid());
        praiseBean.setUsername(BaseApplication.appComponent.getUsername());
        itemInfo.getPraiseList().add(praiseBean);
        adapter.c(index);
    }

    @Override
    public void onCollectStatusChanged(int type, int status, int position) {
        if (feedType != type) {
            return;
        }
        NFansInfoBean itemInfo = adapter.getData().get(position);
        itemInfo.setCollectStatus(status);
        adapter.c(position);
    }

    //信息流加载完成
    @Override
    public void onFeedsLoaded(int type, List<NFansInfoBean> services, int action) {
        if (feedType != type) {
            return;
        }
        // Action 2 empties the adapter before the new items go in, so a refresh replaces the list;
        // action 1 keeps the existing items and appends.
        if (action == 2) {
            adapter.clearData();
            mRecyclerView.a(0);
        }
        // An empty result adds nothing, so an empty refresh leaves the list cleared.
        if (services.size() > 0) {
            adapter.addData(services);
            adapter.e();
        }

    }

    //将新评论添加到对应的帖子
    @Override
    public void onCommentAdded(NFansInfoBean.CommentBean comentInfo, int action, int index) {
        // Here the action argument is what gets compared against feedType.
        if (feedType != action) {
            return;
        }
        NFansInfoBean itemInfo = adapter.getData().get(index);
        itemInfo.setCommentNum(itemInfo.getCommentNum() + 1);
        // The new comment is inserted at index 0, so the newest comment comes first.
        itemInfo.getCommentList().add(0, comentInfo);
        itemInfo.setCommentList(itemInfo.getCommentList());
        itemInfo.setCommentAll(true);
        adapter.c(index);
    }

    // 关注功能
    @Override
    public void onFollowed(String userid) {
        // Does not touch the list directly. It posts a type 5 event with operate "follow", and
        // every subscribed fragment, this one included, sets followStatus 1 on each item whose uid
        // matches.
        Bundle b = new Bundle();
        NFansEvent event = new NFansEvent();
        event.setType(5);
        NFansInfoBean info = new NFansInfoBean();
        info.setUid(userid);
        info.setFollowStatus(1);
        b.putSerializable("infobean",info);
        b.putSerializable("operate","follow");
        event.setBundle(b);
        RxBus.getInstance().post(event);
    }


    /**
     * 上拉加载更多
     */
    public void loadMore() {
        // Action 1 asks for items to append after the current ones.
        if (feedType == 5) {
            presenter.loadFeedsByKeyword(feedType, cursor, 1);
        } else {
            //上拉加载更多，action为foot
            presenter.loadFeeds(feedType, 1);
        }
    }

    @Override
    public void onPrimeStatusChanged(int index) {
        // Toggles between 0 and 1, and any nonzero value becomes 0: 0 gives 1, 1 gives 0, and 2
        // gives 0.
        NFansInfoBean itemInfo = adapter.getData().get(index);
        itemInfo.setPrimeStatus(itemInfo.getPrimeStatus() == 0 ? 1 : 0);
        adapter.c(index);
    }

    @Override
    public void onCommentDeleted(int index, int commentIndex) {
        // Unlike the type-checked callbacks, this has no feed type guard; commentIndex is a
        // position in that item's comment list.
        NFansInfoBean itemInfo = adapter.getData().get(index);
        itemInfo.setCommentNum(itemInfo.getCommentNum() - 1);
        itemInfo.getCommentList().remove(commentIndex);
        adapter.e();
    }

    /**
     * 未在顶部时滚动到顶部并刷新
     */
    public void scrollToTopAndRefresh() {
        if (mRecyclerView.getLayoutManager().w() == 0) {
            return;
        }
        View firstView = mRecyclerView.getLayoutManager().i(0);
        // When the first child is not at y 0, the list is scrolled and p() is called, the same
        // call initView makes right after wiring the refresh listener.
        if (firstView.getY() != 0) {
            mRecyclerView.c(0);
            mSrlContent.p();
        }
    }

    @Override
    public void onReloadRequested(int index) {
        // The index is not used, and the whole feed is reloaded with action 2 through loadFeeds.
        presenter.loadFeeds(feedType, 2);
    }

    @Override
    public void onFeedDeleted(int index) {
        // The item is removed directly from the adapter's own data list.
        List<NFansInfoBean> data = adapter.getData();
        data.remove(index);
        adapter.e();
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_nfans_top;
    }

    @Override
    public void initView() {
        // The adapter receives the current feedType here, so a later setFeedType changes the
        // guards in this class but not the value the adapter got.
        presenter = new NFansPresenter(this);
        infoList = new ArrayList<>();
        adapter = new NFansListAdapter(context,infoList,this, feedType);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A null item animator turns off RecyclerView's item animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(adapter);
        mSrlContent.a(new com.scwang.smartrefresh.layout.f.d_2() {
            @Override
            public void a_(h refreshlayout) {//下拉刷新
                // Pull-to-refresh chooses the request the same way refresh does, but it skips
                // refresh's initialization check.
                if (feedType == 5) {
                    presenter.loadFeedsByKeyword(feedType, cursor, 2);
                } else {
                    presenter.loadFeeds(feedType, 2);
                }
            }

            @Override
            public void a(h refreshLayout) {//上拉加载更多
                loadMore();
            }

        });
        mSrlContent.p();
        // Only init events of type 0 trigger a refresh, and errors reach an empty handler and are
        // dropped.
        initSubscription = RxBus.getInstance().toObservable(InitManager.InitEvent.class)
                .a(new Action1<InitManager.InitEvent>() {
                    @Override
                    public void call(InitManager.InitEvent e) {
                        if (e.getType() == 0) {
                            //这里是为了初始化完成之后拉取信息
                            refresh();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        // The null check keeps this to a single counter subscription; a counter value of 0
        // triggers a refresh.
        if (retrofitSubscription == null) {
            //获取初始化所有网络请求完成后初始化数据
            retrofitSubscription = RxBus.getInstance()
                    .toObservable(RetrofitManager.Counter.class)
                    .a(new Action1<RetrofitManager.Counter>() {
                        @Override
                        public void call(RetrofitManager.Counter counter) {
                            if (counter.getValue() == 0) {
                                refresh();
                            }
                        }
                    });
        }

        // Type 8 on feed 1 inserts the posted item at the top. Otherwise, unless both the event
        // type and feedType are 1, the handler acts on type 3 (replace an item), 4 (remove an
        // item), 5 (sync by uid) and 6 or 11 (refresh). For example, a type 1 event on feed 2
        // enters that branch, matches none of these types and does nothing.
        eventSubscription = RxBus.getInstance()
                .toObservable(NFansEvent.class)
                .a(new Action1<NFansEvent>() {
                    @Override
                    public void call(NFansEvent nFansEvent) {
                        //发帖的事件
                        if(nFansEvent.getType() == 8 && feedType == 1){
                            // This key, "NfansInfoBean", differs in case from the "infobean" key
                            // read by the other event types.
                            NFansInfoBean infoBean = (NFansInfoBean) nFansEvent.getBundle().getSerializable("NfansInfoBean");
                            adapter.getData().add(0,infoBean);
                            adapter.e();
                            mRecyclerView.a(0);
                        }else if (nFansEvent.getType() != 1 || feedType != 1) {
                            if (nFansEvent.getType() == 3){
                                if(nFansEvent.getBundle() == null){
                                    return;
                                }
                                NFansInfoBean info = (NFansInfoBean) nFansEvent.getBundle().getSerializable("infobean");
                                // Bundle.getInt returns 0 when the key is absent, so a missing
                                // feed_position targets the first item.
                                int index = nFansEvent.getBundle().getInt("feed_position");
                                if(nFansEvent.getBundle().getInt("feed_type") != feedType){
                                    return;
                                }
                                adapter.getData().set(index,info);
                                adapter.c(index);
                            }else if(nFansEvent.getType() == 4){
                                if (nFansEvent.getBundle() == null){
                                    return;
                                }
                                int index = nFansEvent.getBundle().getInt("feed_position");
                                if (nFansEvent.getBundle().getInt("feed_type") != feedType){
                                    return;
                                }
                                // Removal happens only for an index from 0 to size-1; for example,
                                // -1 or a value equal to the size is ignored.
                                if(adapter != null){
                                    List<NFansInfoBean> data = adapter.getData();
                                    if(data != null){
                                        if(index >= 0){
                                            if(index < data.size()){
                                                adapter.getData().remove(index);
                                                adapter.e();
                                            }
                                        }
                                    }
                                }
                            }else if(nFansEvent.getType() == 5){//同步块数据
                                if(nFansEvent.getBundle() == null){
                                    return;
                                }
                                NFansInfoBean info = (NFansInfoBean) nFansEvent.getBundle().getSerializable("infobean");
                                String operate = (String) nFansEvent.getBundle().getString("operate");
                                // Every item with a matching uid is updated, so a user with
                                // several posts has all of them changed. TextUtils.equals treats
                                // two nulls as equal, and an operate value other than "ban" or
                                // "follow" changes nothing.
                                int size = adapter.getData().size();
                                for (int i =0;i<size;i++ ){
                                    if (TextUtils.equals(info.getUid(), adapter.getData().get(i).getUid())){
                                        if (operate.equals("ban")){
                                            adapter.getData().get(i).setBanned(info.isBanned());
                                        }else if (operate.equals("follow")){
                                            adapter.getData().get(i).setFollowStatus(info.getFollowStatus());
                                        }
                                    }
                                }
                                adapter.e();
                            }else if(nFansEvent.getType() == 6 || nFansEvent.getType() == 11){
                                refresh();
                            }
                        } else if (nFansEvent.getBundle() == null || !nFansEvent.getBundle().getBoolean("isVideo")) {
                            refresh();
                        }
                    }
                });
        //滚动监听，用于控制视频播放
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
                    LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                    final int firstPo = manager.o();
                    final int lastPo = manager.n();
                    // Skips all work while the range from o() and n() is the same as on the last
                    // call.
                    if(firstPosition != firstPo || lastPosition != lastPo) {
                        firstPosition = firstPo;
                        lastPosition = lastPo;
                        List<NFansInfoBean> data = adapter.getData();

                        if (data != null) {
                            if (data.size() <= 0) {
                                return;
                            }
                            String t = "-----集合---- ";
                            // Runs from lastPo up to but not including firstPo, so it adds nothing
                            // unless lastPo is less than firstPo.
                            for (int i = lastPo; i < firstPo; i++) {
                                if (i < data.size()) {
                                    if (data.get(i).getFeedsType() == 3 || data.get(i).getFeedsType() == 4) {
                                        videoPositions.add(Integer.valueOf(i));
                                        t += " " + i;
                                    }
                                }
                            }

                            for (int n = 0; n < videoPositions.size(); n++) {
                                // Keeps entries from lastPosition-1 through firstPo. With
                                // lastPosition 5 and firstPo 10, entry 3 is removed, 4 is kept and
                                // 11 is removed.
                                if (videoPositions.get(n) < lastPosition - 1 || videoPositions.get(n) > firstPo) {
                                    //如果当前播放的视频对应的position在播放范围之外，就停止当前视频
                                    if (f.c() != null) {
                                        f.c().s();
                                    }
                                    // Passing an Integer selects remove(Object), which removes the
                                    // first equal value rather than an index, and n-- makes the
                                    // next pass read the element that moved into slot n.
                                    videoPositions.remove(videoPositions.get(n));
                                    n--;
                                }
                            }

                        }
                    }
                }
            }
        });
    }

    @Override
    public void onLoadComplete() {
        if(mSrlContent.n()){
            mSrlContent.l();
        }
        if(mSrlContent.o()){
            mSrlContent.m();
        }
    }

    @Override
    public void onDestroy() {
        // The anonymous listeners refer to this fragment, so unsubscribing stops events from
        // reaching it after destroy.
        if(eventSubscription != null && !eventSubscription.isUnsubscribed()){
            eventSubscription.unsubscribe();
        }
        if (initSubscription != null && !initSubscription.isUnsubscribed()) {
            initSubscription.unsubscribe();
        }
        if (!retrofitSubscription.isUnsubscribed()) {
            retrofitSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Sets the value that the callback guards and the loads use.
     */
    public void setFeedType(int type) {
        feedType = type;
    }
}
