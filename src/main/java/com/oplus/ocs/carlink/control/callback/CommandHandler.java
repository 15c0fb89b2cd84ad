/*
 * Parses a JSON command body with Gson and turns its numeric code into card-show, card-hide or
 * unbind notifications, answering with a Bundle. The bundle carries "result_code" 0 for codes 1, 2
 * and 3, and 1 when parsing fails. Code 4 and unknown codes return an empty bundle with no result
 * code.
 */
package com.oplus.ocs.carlink.control.callback;

import android.os.Bundle;

import com.google.gson.Gson;
import com.oplus.ocs.carlink.ICallback;
import com.oplus.ocs.carlink.control.ICarControlCallback;
import com.oplus.ocs.carlink.inner.BundleCaller;
import com.oplus.ocs.carlink.model.Command;
import com.oplus.ocs.carlink.utils.CarLinkLog;
import com.oplus.ocs.carlink.utils.CarLinkUtils;

import java.util.List;

/**
 * 通知SDK回调事件，车控SDK处理指令的类
 */
public class CommandHandler implements BundleCaller {
    private static final String TAG = "c";
    /**
     * Iterated directly by the notify methods below, so each call sees the list as it is at that
     * moment.
     */
    private final List<ICarControlCallback> callbacks;
    private final ICallback serviceCallback;

    public CommandHandler(
        List<ICarControlCallback> callbacks, ICallback serviceCallback) {
        this.callbacks = callbacks;
        this.serviceCallback = serviceCallback;
    }

    private void showCard(Bundle bundle) {
        for (ICarControlCallback cb : callbacks) {
            cb.onShowCard();
        }
        bundle.putInt("result_code", 0);
    }

    private void hideCard(Bundle bundle) {
        for (ICarControlCallback cb : callbacks) {
            cb.onHideCard();
        }
        bundle.putInt("result_code", 0);
    }

    /**
     * The service-level callback is told first, then each control callback.
     */
    private void unbindService(Bundle bundle) {
        serviceCallback.onUnbindService();
        for (ICarControlCallback cb : callbacks) {
            cb.onUnbindService();
        }
        bundle.putInt("result_code", 0);
    }

    @Override
    public Bundle getBundle(String requestBody) {
        Bundle bundle = new Bundle();
        // Stays null when Gson throws, so a malformed body reaches the null branch below and is
        // answered with result code 1 after being reported with code 5.
        Command command = null;
        try {
            Gson gson = new Gson();
            command = gson.fromJson(requestBody, Command.class);
        } catch (Exception e) {
            CarLinkLog.error(TAG, "parse error: " + e.getMessage());
            CarLinkUtils.reportError(5, e.getMessage());
        }
        if (command == null) {
            CarLinkLog.error(TAG, "result or callback is null!");
            bundle.putInt("result_code", 1);
            return bundle;
        }
        // Example: code 1 calls onShowCard on every callback and sets result_code 0; code 4 only
        // logs and returns an empty bundle.
        switch (command.getCode()) {
            case 1:
                showCard(bundle);
                break;
            case 2:
                hideCard(bundle);
                break;
            case 4:
                CarLinkLog.debug(TAG, "binder active.");
                break;
            case 3:
                unbindService(bundle);
                break;
            default:
                CarLinkLog.warn(TAG, "Can't handle this code = " + command.getCode());
                break;
        }
        return bundle;
    }
}
