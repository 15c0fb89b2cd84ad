/*
 * Sends two kinds of member request through ClubService and maps each response to a ClubMemberView
 * callback. Both requests toast any server description first and act only on code 1. The callback
 * is then chosen by an argument of the call, not by the response: the clubId for applyMemberAction
 * and the type for submitClubRequest. Transport errors go only to the base subscriber, so the view
 * is not notified. The class stands alone rather than extending ClubBasePresenter and keeps its
 * own view and application context.
 */
package cn.valsaro.valsaro.business.club.mvp;

import android.content.Context;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.ClubService;
import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

public class ClubMemberPresenter {
    private ClubMemberView view;
    private Context context;

    public ClubMemberPresenter(ClubMemberView view){
        if(this.view == null){
            this.view = view;
        }
        context = BaseApplication.getInstance();
    }

    /**
     * After a code-1 response, an empty clubId leads to onLeaveSucceeded and a non-empty one to
     * onRequestFailed; for example, a call with clubId "" reports a leave.
     */
    public void applyMemberAction(String memberId,String clubId){
        ClubService service = RetrofitManager.getInstance().getRetrofit().create(ClubService.class);
        RetrofitManager.getInstance().subscribe(service.checkActivity(memberId,clubId), new NbSubscriber<CommonResponse>() {
            @Override
            public void onNext(CommonResponse data) {
                super.onNext(data);
            }

            @Override
            public void handleSuccess(CommonResponse data) {
                super.handleSuccess(data);
                // The toast comes before the code check, so the server's message shows on both
                // outcomes.
                if(!StringUtils.isEmpty(data.getDescription())){
                    ToastUtils.showToast(context,data.getDescription());
                }
                if(data.getCode() != 1){
                    return;
                }
                if(StringUtils.isEmpty(clubId)){
                    view.onLeaveSucceeded();
                }else{
                    view.onRequestFailed();
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                // No view callback here, so a failed request leaves the screen as it was.
                super.onError(e);
            }
        });
    }

    /**
     * type is final because the callback reads it: after code 1, type 1 calls onApplySucceeded and
     * any other type calls onRequestFailed.
     */
    public void submitClubRequest(String memberId, String fromClubId, String toClubId, String content, final int type){
        ClubService service = RetrofitManager.getInstance().getRetrofit().create(ClubService.class);
        RetrofitManager.getInstance().subscribe(service.checkActivityJoin(memberId,fromClubId,toClubId,content,type), new NbSubscriber<CommonResponse>() {
            @Override
            public void onNext(CommonResponse data) {
                super.onNext(data);
            }

            @Override
            public void handleSuccess(CommonResponse data) {
                super.handleSuccess(data);
                if(!StringUtils.isEmpty(data.getDescription())){
                    ToastUtils.showToast(context,data.getDescription());
                }
                // A non-1 code stops after the toast without any view callback.
                if(data.getCode() != 1){
                    return;
                }
                if(type == 1){
                    view.onApplySucceeded();
                }else{
                    view.onRequestFailed();
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                // As in applyMemberAction, errors reach no view callback.
                super.onError(e);
            }
        });
    }
}
