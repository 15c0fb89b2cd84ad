/*
 * Drives the vehicle authorization screen: each public method builds a VehicleAuthService from the
 * shared Retrofit instance, subscribes to one request and maps the reply onto AuthView or a toast.
 * A reply code of 1 is the only success value and leads to the matching view method; any other
 * code only toasts the server description, when it is non-empty. Completion and errors go straight
 * to the NbSubscriber base handlers with nothing added.
 */
package cn.valsaro.valsaro.business.mine.account;

import android.content.Context;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.base.InjectableBase;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent2;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;
import cn.valsaro.valsaro.common.retrofit.service.VehicleAuthService;
import cn.valsaro.valsaro.common.retrofit.service.beans.AuthListBean;

public class AuthPresenter extends InjectableBase {
    private AuthView view;
    private Context context;

    public AuthPresenter(AuthView view) {
        if (this.view == null) {
            this.view = view;
        }
        // Toasts use the application context from BaseApplication rather than the view, so toasts
        // do not depend on the view object.
        this.context = BaseApplication.getInstance();
    }

    /**
     * Left empty: this presenter creates its service per call instead of receiving it through
     * injection.
     */
    @Override
    public void inject(ActivityComponent2 component) {

    }

    public void loadAuthList(String userId) {
        // A new service proxy is created on every call; nothing is cached between requests.
        VehicleAuthService authService = RetrofitManager.getInstance().getRetrofit().create(VehicleAuthService.class);
        RetrofitManager.getInstance().subscribe(authService.getAuthList(userId), new NbSubscriber<AuthListBean>() {
            @Override
            public void onUnhandled(AuthListBean data) {
                super.onUnhandled(data);

            }

            @Override
            public void onNext(AuthListBean authListBean) {
                super.onNext(authListBean);
                // On any code other than 1 the list is not shown; a toast appears only if the
                // description is non-empty.
                if (authListBean.getCode() != 1) {
                     if (!StringUtils.isEmpty(authListBean.getDescription())) {
                        ToastUtils.showToast(context, authListBean.getDescription());
                    }
                } else {
                    // getData() is used without a null check, so a success reply must carry data;
                    // getIsAuthed() becomes the authedId argument.
                    view.showAuthList(authListBean.getData().getIsAuthed(), authListBean.getData().getAuthList());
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
        });
    }

    public void cancelAuth(String sn, String userId, String code, String verifyMsgCode) {
        VehicleAuthService authService = RetrofitManager.getInstance().getRetrofit().create(VehicleAuthService.class);
        RetrofitManager.getInstance().subscribe(authService.unauthVehicle(sn, userId, code, verifyMsgCode), new NbSubscriber<CommonResponse>() {
            @Override
            public void onUnhandled(CommonResponse data) {
                super.onUnhandled(data);
            }

            @Override
            public void onNext(CommonResponse response) {
                super.onNext(response);

                // Unlike loadAuthList, the description is toasted before the code is checked, so
                // it shows on success and failure alike.
                if (!StringUtils.isEmpty(response.getDescription())){
                    ToastUtils.showToast(context, response.getDescription());
                }

                if (response.getCode() != 1) {
                    return;
                }

                // Reached only when the code is 1.
                view.onCancelSuccess();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Parameter order differs from cancelAuth: auth comes second and userId fourth, matching the
     * order authVehicle takes them.
     */
    public void submitAuth(String sn, int auth, String code, String userId, String verifyMsgCode) {
        VehicleAuthService authService = RetrofitManager.getInstance().getRetrofit().create(VehicleAuthService.class);
        RetrofitManager.getInstance().subscribe(authService.authVehicle(sn, auth, code, userId, verifyMsgCode), new NbSubscriber<CommonResponse>() {
            @Override
            public void onUnhandled(CommonResponse data) {
                super.onUnhandled(data);
            }

            @Override
            public void onNext(CommonResponse authListBean) {
                super.onNext(authListBean);
                // On code 1 the description is toasted here and onSubmitSuccess follows; on other
                // codes the branch below toasts it instead, so each reply shows at most one toast.
                if (authListBean.getCode() == 1 && !StringUtils.isEmpty(authListBean.getDescription())) {
                    ToastUtils.showToast(context, authListBean.getDescription());
                }
                if (authListBean.getCode() != 1) {
                     if (!StringUtils.isEmpty(authListBean.getDescription())) {
                        ToastUtils.showToast(context, authListBean.getDescription());
                    }
                } else {
                    view.onSubmitSuccess();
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
        });
    }
}
