/*
 * Turns one JSON string from the car-control channel into a Result and dispatches it by type to
 * the ICarControlCallback given at construction. Parse failures are reported through
 * CarLinkUtils.reportError with code 5, and unknown types with code 4. A null result or null
 * callback only logs and returns. A COMPLETE result also sets the global CarControl init flag,
 * tells the app-wide ICallback and then notifies CarLinkManager2 listeners, in that order.
 */
package com.oplus.ocs.carlink.control.callback;

import com.google.gson.Gson;
import com.oplus.ocs.carlink.CarLink;
import com.oplus.ocs.carlink.ICallback;
import com.oplus.ocs.carlink.control.CarControl;
import com.oplus.ocs.carlink.control.ICarControlCallback;
import com.oplus.ocs.carlink.inner.CarLinkManager2;
import com.oplus.ocs.carlink.inner.StringListener;
import com.oplus.ocs.carlink.model.Result;
import com.oplus.ocs.carlink.utils.CarLinkLog;
import com.oplus.ocs.carlink.utils.CarLinkUtils;

/**
 * Process the result for car control
 */
public final class CarControlResultHandler implements StringListener {
    private static final String TAG = "f";

    /**
     * May be null, in which case accept drops every message after parsing it.
     */
    private final ICarControlCallback callback;

    public CarControlResultHandler(ICarControlCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(String messageValue) {
        Gson gson = new Gson();
        Result result = null;
        // A new Gson is built per call, and any exception from malformed JSON leaves result null,
        // which the check below turns into an early return.
        try {
            result = gson.fromJson(messageValue, Result.class);
        } catch (Exception e) {
            CarLinkLog.error(TAG, "parse error: " + e.getMessage());
            CarLinkUtils.reportError(5, e.getMessage());
        }
        if (result == null || callback == null) {
            CarLinkLog.error(TAG, "result or callback is null!");
            return;
        }
        CarLinkLog.debug(TAG, "process result type: " + result);
        switch (result.getType()) {
            case COMPLETE:
                CarLinkLog.info(TAG, "callback with complete.");
                callback.onComplete();
                CarControl.setInitComplete(true);
                ICallback iCallback = CarLink.getCallback();
                if (iCallback != null) {
                    iCallback.onCarControlSdkInitComplete();
                }
                CarLinkManager2.getInstance().notifyListenersDisconnecting();
                break;
            case ERROR:
                // ERROR, UNBIND, AUTH and SUBSCRIBE forward only the result code (plus the message
                // for ERROR), while VERIFY forwards the data payload.
                callback.onError(result.getCode(), result.getMessage());
                break;
            case VERIFY:
                callback.onVerify(result.getData());
                break;
            case UNBIND:
                callback.onUnbindResult(result.getCode());
                break;
            case AUTH:
                callback.onAuthResult(result.getCode());
                break;
            case SUBSCRIBE:
                callback.onSubscribeResult(result.getCode());
                break;
            // Any other type never reaches the callback and is only reported with code 4.
            default:
                CarLinkUtils.reportError(4, "unknown result type: " + result.getType());
                break;
        }
    }
}
