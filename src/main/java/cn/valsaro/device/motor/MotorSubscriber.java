/*
 * Adapts ServerResponseSubscriber to server responses whose code "1" means success. onNext sends
 * success to the two-argument onSuccess with the description and data, and sends any other code to
 * onServerError as a ServerException built from the code and description. Subclasses must
 * implement onSuccess(String, T); the one-argument onSuccess is final and empty, and onServerError
 * and onSuccessTip do nothing unless overridden.
 */
package cn.valsaro.device.motor;

import android.content.Context;

import cn.valsaro.commonlibs.base.BaseApplication;
import cn.valsaro.lib.network.core.ServerResponse;
import cn.valsaro.lib.network.core.ServerResponseSubscriber;
import cn.valsaro.lib.network.exception.ServerException;

public abstract class MotorSubscriber<T> extends ServerResponseSubscriber<T> {

    public static final String SUCCESS = "1";

    public MotorSubscriber() {
        // Uses the application-wide context, so BaseApplication.appContext must be set before this
        // constructor runs.
        this(BaseApplication.appContext);
    }

    public MotorSubscriber(Context context) {
        super(context);
    }

    @Override
    public boolean isSuccess(String codeTag) {
        // Comparing on the constant means a null code counts as failure instead of throwing.
        return SUCCESS.equals(codeTag);
    }

    @Override
    public void onNext(ServerResponse<T> tServerResponse) {
        if (isSuccess(tServerResponse.getCode())) {
            onSuccess(tServerResponse.getDesc(), tServerResponse.getData());
        } else {
            onServerError(new ServerException(tServerResponse.getCode(), tServerResponse.getDesc()));
        }
    }

    @Override
    public void onServerError(ServerException e) {

    }

    @Override
    public final void onSuccess(T data) {
    }

    public abstract void onSuccess(String desc, T data);

    @Override
    public void onSuccessTip(String tip) {
    }
}
