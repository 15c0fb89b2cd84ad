/*
 * Presenter for reporting users, comments and content: it loads complaint reasons for a type and
 * submits reports, passing the results to a ReportView. Its RetrofitManager and ComplaintApi
 * fields are filled by dependency injection through inject(), which must run before any request
 * method, or retrofitClient is null. Each request is enqueued with an anonymous NbSubscriber.
 * Success (code 1) calls the view with a report type number, while other codes only toast a
 * non-empty server description. The view must be a Context, since every toast casts it.
 */
package cn.valsaro.valsaro.business.common.reportreason.presenter;

import android.content.Context;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.common.base.InjectableBase;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent2;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;
import cn.valsaro.valsaro.common.retrofit.service.ComplaintApi;
import cn.valsaro.valsaro.common.retrofit.service.NFansApi;
import cn.valsaro.valsaro.common.retrofit.service.beans.NbReasonInfo;
import cn.valsaro.valsaro.common.retrofit.service.beans.NbReportInfoBean;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class ReportPresenter extends InjectableBase {
    public ReportPresenter(ReportView reportView) {
        // The field is still null during construction, so the given view is always stored.
        if (this.reportView == null) {
            this.reportView = reportView;
        }
    }

    /**
     * No Context copy is kept; each toast casts this view when the callback runs, so a non-Context
     * view fails only once a toast is shown.
     */
    private ReportView reportView;

    /**
     * Package-private so the injector in this package can assign it; it is null until inject()
     * runs.
     */
    @Inject
    RetrofitManager retrofitClient;
    @Inject
    ComplaintApi reportService;

    /**
     * Posts uid, news and aid to NFansApi.deleteFeeds, and on code 1 the view always receives 5.
     */
    public void reportUser(String uid, String news, String aid, int type) {
        // A new NFansApi proxy is created from the injected Retrofit on every call.
        NFansApi clubService = retrofitClient.getRetrofit().create(NFansApi.class);
        retrofitClient.enqueueCall(
                clubService.deleteFeeds(uid, news, aid),
                new NbSubscriber<CommonResponse>() {
                    public void handleResult(CommonResponse commonResponse) {
                        super.onUnhandled(commonResponse);
                        // The description is toasted before the code check, so a successful reply
                        // shows it too.
                        if (!StringUtils.isEmpty(commonResponse.getDescription())) {
                            ToastUtils.showToast((Context) reportView, commonResponse.getDescription());
                        }
                        if (commonResponse.getCode() == 1) {
                            reportView.onReportTypeSuccess(5);
                        } else {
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
     * Posts uid, the numeric news value, aid and reason to NFansApi.banUser, and on success the
     * view receives 6.
     */
    public void reportComment(String uid, int news, String aid, String reason) {
        NFansApi clubService = retrofitClient.getRetrofit().create(NFansApi.class);
        retrofitClient.enqueueCall(
                clubService.banUser(uid, news, aid, reason),
                new NbSubscriber<CommonResponse>() {
                    public void handleResult(CommonResponse commonResponse) {
                        // As in reportUser, this forwards to the base onUnhandled, toasts any
                        // description, and then notifies the view only for code 1.
                        super.onUnhandled(commonResponse);
                        if (!StringUtils.isEmpty(commonResponse.getDescription())) {
                            ToastUtils.showToast((Context) reportView, commonResponse.getDescription());
                        }
                        if (commonResponse.getCode() == 1) {
                            reportView.onReportTypeSuccess(6);
                        } else {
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
     * loadReasons获取举报的原因
     */
    public void loadReasons(int type) {
        // Uses ComplaintApi.getComplaintReasons: code 1 passes getData() to showReasons as
        // returned, and otherwise only a non-empty description is toasted.
        retrofitClient.enqueueCall(
                reportService.getComplaintReasons(type),
                new NbSubscriber<NbReportInfoBean>() {
                    public void handleReasons(NbReportInfoBean nbReportInfoBean) {
                        super.onNext(nbReportInfoBean);
                        if (nbReportInfoBean.getCode() == 1) {
                            List<NbReasonInfo> reportInfos = nbReportInfoBean.getData();
                            reportView.showReasons(reportInfos);
                        } else {
                            if (!StringUtils.isEmpty(nbReportInfoBean.getDescription())) {
                                ToastUtils.showToast((Context) reportView, nbReportInfoBean.getDescription());
                            }
                        }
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
                    public void onNext(NbReportInfoBean nbReportInfoBean) {
                        handleReasons(nbReportInfoBean);
                    }
                }
        );

    }

    /**
     * 提交举报，type 为 1 时 contentId 作为 feeds_id，为 3 或 4 时作为 news_id
     *
     * @param uid          举报者id
     * @param type         举报类型
     * @param contentId    举报内容的Id，根据type的值而定
     * @param reason       举报理由
     * @param reasonDetail 举报理由的详细说明
     */
    public void reportWithDetail(String uid, int type, String contentId, String reason, String reasonDetail) {
        // The content id key depends on type. For example, type 4 with contentId "88" sends b_uid,
        // type=4, reason, reason_detail and news_id="88"; type 1 uses feeds_id instead; any other
        // type, such as 2, sends no content id.
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("b_uid", uid);
        requestParams.put("type", type);
        requestParams.put("reason", reason);
        requestParams.put("reason_detail", reasonDetail);
        switch (type) {
            case 3:
            case 4:
                requestParams.put("news_id", contentId);
                break;
            case 1:
                requestParams.put("feeds_id", contentId);
                break;
            default:
                break;
        }
        // The type captured here is the value passed back through onReportTypeSuccess on success.
        retrofitClient.enqueueCall(reportService.submitComplaint(requestParams),
                new NbSubscriber<CommonResponse>() {
                    public void handleResult(CommonResponse commonResponse) {
                        super.onUnhandled(commonResponse);
                        // Unlike the other submit methods, this toasts the description only on
                        // failure, so a successful report shows no server text.
                        if (commonResponse.getCode() == 1) {
                            reportView.onReportTypeSuccess(type);
                        } else {
                            if (!StringUtils.isEmpty(commonResponse.getDescription())) {
                                ToastUtils.showToast((Context) reportView, commonResponse.getDescription());
                            }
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

    @Override
    public void inject(ActivityComponent2 component) {
        component.injectCommonPresenter(this);
    }
}
