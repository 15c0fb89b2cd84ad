package cn.valsaro.valsaro.capability;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.business.login.LoginActivity;
import cn.valsaro.valsaro.user.UserSession;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.MessageApi;
import cn.valsaro.valsaro.common.retrofit.service.beans.MessageUnReadBean;

import me.leolin.shortcutbadger.ShortcutBadger;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * MessageCountManager
 *<br/>
 * 消息接收管理
 */
public class MessageCountManager {

    private static MessageCountManager instance;
    private Context context;
    private int commentCount = 0;            // 评论数量
    private int praiseCount = 0;             // 点赞数量
    private int systemCount = 0;             // 系统消息数量
    private int fansIncreaseCount = 0;       // 新增粉丝数量
    private int fansAllCount = 0;            // 总的粉丝数量
    private int followAllCount = 0;          // 总的关注人的数量

    private Subscription loginSubscription;
    private Subscription bundleSubscription;

    public static MessageCountManager getInstance(){
        if (instance == null){
            synchronized (MessageCountManager.class) {
                if (instance == null) {
                    instance = new MessageCountManager();
                }
            }
        }
        return instance;
    }

    private void fetchUnreadCount(Context context){
        requestUnreadMessages(context);
    }

    /**
     * 请求未读消息
     */
    private void requestUnreadMessages(final Context context){
        MessageApi service = RetrofitManager.getInstance().getRetrofit().create(MessageApi.class);
        RetrofitManager.getInstance().subscribe(service.getUnreadSystemMessages(), new NbSubscriber<MessageUnReadBean>(){

            @Override
            public void onNext(MessageUnReadBean entity) {
                super.onNext(entity);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onUnhandled(MessageUnReadBean bean) {
                super.onUnhandled(bean);
                switch (bean.getCode()){
                    case 1:
                        MessageUnReadBean.DataBean dataBean = bean.getData();
                        MessageCountManager.this.commentCount = dataBean.getCommentMessageUnreadNum();
                        MessageCountManager.this.praiseCount = dataBean.getPraiseMessageUnreadNum();
                        MessageCountManager.this.systemCount = dataBean.getSystemMessageUnreadNum();
                        MessageCountManager.this.fansIncreaseCount = dataBean.getFansIncreaseNum();
                        MessageCountManager.this.fansAllCount = dataBean.getFansAllNum();
                        MessageCountManager.this.followAllCount = dataBean.getFollowAllNum();
                        MessageCountManager.this.updateBadge();
                        break;
                    default:
                        if (!StringUtils.isEmpty(bean.getDescription())) {
                            ToastUtils.showToast(context, bean.getDescription());
                        }
                        break;
                }
            }
        });
    }

    public void init(Context context){
        this.context = context;

        if (!TextUtils.isEmpty(BaseApplication.appComponent.getToken())){
            // 已经登录了的话就请求
            fetchUnreadCount(this.context);
            subscribeEvents();
        }

        if (this.loginSubscription == null){
            this.loginSubscription = RxBus.getInstance().toObservable(LoginActivity.LoginResultEvent.class)
                    .a(AndroidSchedulers.a())
                    .a(new Action1<LoginActivity.LoginResultEvent>() {
                        @Override
                        public void call(LoginActivity.LoginResultEvent loginResultEvent) {
                            if (1000 == loginResultEvent.getCode()){
                                fetchUnreadCount(MessageCountManager.this.context);
                                subscribeEvents();
                            }
                        }
                    });
        }
    }

    public void subscribeEvents(){
        if (this.bundleSubscription == null) {
            this.bundleSubscription = RxBus.getInstance().toObservable(Bundle.class)
                    .a(new Action1<Bundle>() {
                        @Override
                        public void call(Bundle bundle) {
                            int type = bundle.getInt("addNewMessageCount", -1);
                            switch (type) {
                                case 1:
                                    MessageCountManager.this.systemCount++;
                                    break;
                                case 2:
                                    MessageCountManager.this.commentCount++;
                                    break;
                                case 3:
                                    MessageCountManager.this.fansIncreaseCount++;
                                    break;
                                case 4:
                                    MessageCountManager.this.praiseCount++;
                                    break;
                            }
                            MessageCountManager.this.updateBadge();
                        }
                    });
        }
    }

    public void updateBadge(){
        MessageCounts messageCounts = new MessageCounts(commentCount, praiseCount, systemCount, fansIncreaseCount);
        RxBus.getInstance().post(messageCounts);

        // 暂不支持国外的小绿点
        if (!UserSession.getInstance(context).isOverseasRegion()){
            // 更新桌面信息条
            ShortcutBadger.a(context, getTotalUnread());
        }
    }

    /**
     * 返回除去新增粉丝的消息数总和
     */
    public int getTotalExcludingFans(){
        return this.commentCount + this.praiseCount + this.systemCount;
    }

    /**
     * 返回所有消息数总和
     */
    public int getTotalUnread(){
        return this.getTotalExcludingFans() + this.fansIncreaseCount;
    }

    public void resetAll(){
        this.commentCount = 0;
        this.praiseCount = 0;
        this.systemCount = 0;
        this.fansIncreaseCount = 0;
        this.fansAllCount = 0;
        this.followAllCount = 0;
        this.updateBadge();
    }

    public void unsubscribe(){
        if (null != this.loginSubscription && !this.loginSubscription.isUnsubscribed()){
            this.loginSubscription.unsubscribe();
        }
        if (null != this.bundleSubscription && !this.bundleSubscription.isUnsubscribed()){
            this.bundleSubscription.unsubscribe();
        }
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void clearCommentCount() {
        this.commentCount = 0;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void clearPraiseCount() {
        this.praiseCount = 0;
    }

    public int getSystemCount() {
        return systemCount;
    }

    public void clearSystemCount() {
        this.systemCount = 0;
        SettingsStore.getInstance(this.context).setSystemMessageCount(0);
    }

    public int getFansIncreaseCount() {
        return fansIncreaseCount;
    }

    public void clearFansIncreaseCount() {
        this.fansIncreaseCount = 0;
    }

    // 消息总数
    public class MessageCounts{
        private int commentCount;
        private int praiseCount;
        private int systemCount;
        private int newFansCount;
        private int allMessageCount;
        private int allCount;

        public MessageCounts(int commentCount, int praiseCount, int systemCount, int newFansCount){
            this.commentCount = commentCount;
            this.praiseCount = praiseCount;
            this.systemCount = systemCount;
            this.newFansCount = newFansCount;
            this.allMessageCount = commentCount + praiseCount + systemCount;
            this.allCount = allMessageCount + newFansCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        public int getNewFansCount() {
            return newFansCount;
        }

        public int getAllMessageCount() {
            return allMessageCount;
        }

        public int getAllCount() {
            return allCount;
        }

        @Override
        public String toString() {
            return "--commentCount--"+commentCount + "--praiseCount--"+praiseCount + "--systemCount--" + systemCount+"--newFansCount--"+newFansCount
                    +"--allMessageCount--"+allMessageCount+"--allCount--"+allCount;
        }
    }
}
