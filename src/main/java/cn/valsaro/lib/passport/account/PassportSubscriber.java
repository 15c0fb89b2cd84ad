/*
 * Handles passport API results as a subscriber that counts only code "90000" as success. It keeps
 * the data of the last message it received so getData can return it.
 */
package cn.valsaro.lib.passport.account;

import android.content.Context;

import cn.valsaro.lib.network.core.ServerResponse;
import cn.valsaro.lib.network.core.ServerResponseSubscriber;

/**
 * Passport Api调用时使用的自定义Subscriber
 */
public abstract class PassportSubscriber<T> extends ServerResponseSubscriber<T> {

    private T data = null;

    public PassportSubscriber() {
        // The cast selects the Context overload of the superclass constructor for a null argument.
        super((Context) null);
    }

    public PassportSubscriber(Context context) {
        super(context);
    }

    @Override
    public boolean isSuccess(String code) {
        return PassportResponseCode.SUCCESS.equals(code);
    }

    @Override
    public void onSuccessTip(String message) {
        //暂时不需要
    }

    @Override
    public void onNext(ServerResponse<T> message) {
        try {
            // The data is stored before super.onNext runs, so it is already set while the
            // superclass handles the message. If getData throws, the previous value stays.
            data = message.getData();
        }catch (Exception e) {
            e.printStackTrace();
        }
        super.onNext(message);
    }

    public T getData() {
        return data;
    }
}
