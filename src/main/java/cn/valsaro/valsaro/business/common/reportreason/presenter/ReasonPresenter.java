/*
 * Presenter for the report-reason screen: it fetches the reasons for a report type from
 * ClubReportApi and passes them to a ReasonView, and it sends user or content reports through
 * ClubService. Each request is enqueued on the RetrofitManager singleton with an anonymous
 * NbSubscriber whose onNext or onUnhandled routes into a local handler. A reply code of 1 counts
 * as success, and any other code only toasts the server description when it is non-empty. The view
 * object must also be a Context, because the constructor casts it and every toast uses it.
 */
package cn.valsaro.valsaro.business.common.reportreason.presenter;

import android.content.Context;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.ClubReportApi;
import cn.valsaro.valsaro.common.retrofit.service.ClubService;
import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;
import cn.valsaro.valsaro.common.retrofit.service.beans.NbReasonInfo;
import cn.valsaro.valsaro.common.retrofit.service.beans.NbReportInfoBean;

import java.util.List;

public class ReasonPresenter {

    public ReasonPresenter(ReasonView reasonView) {
        // The field is still null while the constructor runs, so the given view is always stored.
        if (this.reasonView == null) {
            this.reasonView = reasonView;
        }

        // Throws ClassCastException unless the view implementation is also a Context, such as an
        // Activity; the submit toasts use this context.
        this.context = (Context) reasonView;
        this.retrofitClient = RetrofitManager.getInstance();
        // The reason API proxy is built once here and reused by every loadReasons call, whereas
        // each submit method builds a new ClubService proxy.
        this.reasonService = retrofitClient.getRetrofit().create(ClubReportApi.class);
    }

    private ReasonView reasonView;
    private Context context;
    RetrofitManager retrofitClient;
    ClubReportApi reasonService;


    /**
     * loadReasons获取举报的原因
     */
    public void loadReasons(int type){
        // The type goes unchanged to getReportReasons, and the reply is handled in onNext.
        retrofitClient.enqueueCall(
                reasonService.getReportReasons(type),
                new NbSubscriber<NbReportInfoBean>() {
                    public void handleReasons(NbReportInfoBean nbReportInfoBean) {
                        // The bean first goes to the base onNext, then code 1 passes getData() to
                        // the view exactly as returned.
                        super.onNext(nbReportInfoBean);
                        if (nbReportInfoBean.getCode() == 1) {
                            List<NbReasonInfo> reportInfos = nbReportInfoBean.getData();
                            reasonView.showReasons(reportInfos);
                        } else {
                            // A failure with an empty description shows nothing, and the view gets
                            // no callback either.
                            if (!StringUtils.isEmpty(nbReportInfoBean.getDescription())) {
                                ToastUtils.showToast((Context) reasonView, nbReportInfoBean.getDescription());
                            }
                        }
                    }

                    // These overrides add nothing to NbSubscriber's handling, so the view gets no
                    // callback on completion or error from here.
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(NbReportInfoBean nbReportInfoBean) {
                        handleReasons(nbReportInfoBean);
                    }
                }
        );

    }

    /**
     * Sends uid, aid, userId and reason to ClubService.cancelClubActivity; the view hears
     * onReportSuccess only when the reply code is 1.
     */
    public void submitUserReport(String uid, String aid, String userId, String reason){
        ClubService clubService = RetrofitManager.getInstance().getRetrofit().create(ClubService.class);

        RetrofitManager.getInstance().enqueueCall(
                clubService.cancelClubActivity(uid, aid, userId, reason),
                new NbSubscriber<CommonResponse>() {
                    // This runs only from onUnhandled, because onNext just forwards to the base
                    // class through handleNext, so the result is acted on only when NbSubscriber
                    // passes the response to onUnhandled.
                    public void handleResult(CommonResponse commonResponse) {
                        super.onUnhandled(commonResponse);
                        // The description is toasted before the code check, so it appears on
                        // success and on failure alike.
                        if (!StringUtils.isEmpty(commonResponse.getDescription())){
                            ToastUtils.showToast(context, commonResponse.getDescription());
                        }
                        if (commonResponse.getCode() == 1){
                            reasonView.onReportSuccess();
                        }else {
                            // Codes other than 1 end here with no view callback, leaving the toast
                            // as the only feedback.
                            return;
                        }
                    }

                    @Override
                    public void onUnhandled(CommonResponse commonResponse) {
                        handleResult(commonResponse);
                    }

                    public void handleNext(CommonResponse relateJoinedResponse) {
                        super.onNext(relateJoinedResponse);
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
                    public void onNext(CommonResponse customerLevelResponse) {
                        handleNext(customerLevelResponse);
                    }
                }
        );

    }


    /**
     * Same flow as submitUserReport, but it posts uid, aid, itemId and reason to
     * ClubService.quitActivity.
     */
    public void submitContentReport(String uid, String aid, String itemId, String reason){
        ClubService clubService = RetrofitManager.getInstance().getRetrofit().create(ClubService.class);

        RetrofitManager.getInstance().enqueueCall(
                clubService.quitActivity(uid, aid, itemId, reason),
                new NbSubscriber<CommonResponse>() {
                    // Forwards to the base onUnhandled, toasts any description, and then calls
                    // onReportSuccess only for code 1; other codes stop after the toast.
                    public void handleResult(CommonResponse commonResponse) {
                        super.onUnhandled(commonResponse);
                        if (!StringUtils.isEmpty(commonResponse.getDescription())){
                            ToastUtils.showToast(context, commonResponse.getDescription());
                        }
                        if (commonResponse.getCode() == 1){
                            reasonView.onReportSuccess();
                        }else {
                            return;
                        }
                    }

                    @Override
                    public void onUnhandled(CommonResponse commonResponse) {
                        handleResult(commonResponse);
                    }

                    public void handleNext(CommonResponse relateJoinedResponse) {
                        super.onNext(relateJoinedResponse);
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
                    public void onNext(CommonResponse customerLevelResponse) {
                        handleNext(customerLevelResponse);
                    }
                }
        );

    }

}
