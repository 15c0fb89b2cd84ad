/*
 * Routes car control card requests, chosen by method string, to an AbsControlManager. Visibility
 * and status requests call the manager directly. Control and deeplink requests go to its card
 * click listener, whose IResult builds a reply Bundle for messageCallback. A control result
 * arriving late also triggers a status refresh before the reply.
 */
package com.vivo.car.networking.sdk.nearby.processor;

import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;

import com.vivo.car.networking.MessageCallback;
import com.vivo.car.networking.sdk.nearby.api.ICardOnClickListener;
import com.vivo.car.networking.sdk.nearby.api.control.AbsControlManager;
import com.vivo.car.networking.sdk.util.LogUtil;

public final class ControlProcessor extends DefaultProcessor {
    private static final String TAG = "ControlProcessor";

    private AbsControlManager controlManager;

    public ControlProcessor(AbsControlManager controlManager) {
        this.controlManager = controlManager;
    }

    @Override
    public void request(String method, Bundle param, final MessageCallback messageCallback) throws RemoteException {
        // With no manager, no branch runs and messageCallback is never called.
        if (controlManager == null) {
            return;
        }
        // Final so the anonymous IResult below can capture carUUID for its late status refresh.
        final String carUUID = param.getString("CARUUID");
        final String carTypeCode = param.getString("CAR_TYPE_CODE");
        final String operationCode = param.getString("OPERATION_CODE");

        // The three notice cases never call messageCallback, and unknown methods are ignored the
        // same way.
        switch (method) {
            case "ACTION_CTRL_CARD_VISIBLE":
                controlManager.onCardVisible(carUUID);
                break;
            case "ACTION_CTRL_CARD_INVISIBLE":
                controlManager.onCardInvisible(carUUID);
                break;
            case "ACTION_UPDATE_STATUS":
                controlManager.updateStatus(carUUID);
                break;
            case "ACTION_CAR_NEARBY_CONTROL":
                controlManager.getCardOnClickListener().onClick(carUUID, carTypeCode, operationCode, new ICardOnClickListener.IResult() {
                    // Set when the IResult is created, just before onClick, so it measures how
                    // long the click took to report back.
                    long startControlTime = SystemClock.elapsedRealtime();

                    @Override
                    public void onComplete(int code, String prompt) {
                        // Passes an empty string rather than null, so TTS is always present in the
                        // reply.
                        onComplete(code, prompt, "");
                    }


                    @Override
                    public void onComplete(int code, String prompt, String ttsContent) {
                        // For example, a result arriving 6000 ms after the click calls
                        // updateStatus(carUUID) before replying, while one at 5000 ms or sooner
                        // does not.
                        if ((SystemClock.elapsedRealtime() - startControlTime) > 5000) {
                            controlManager.updateStatus(carUUID);
                        }
                        Bundle res = new Bundle();
                        res.putInt("RESULT_CODE", code);
                        res.putString("TOAST", prompt);
                        res.putString("TTS", ttsContent);
                        try {
                            messageCallback.onComplete(res);
                        } catch (Exception e) {
                            LogUtil.e(TAG, "onComplete fail:", e);
                        }
                    }

                    @Override
                    public void sendUrl(String url) {
                        Bundle res = new Bundle();
                        // A URL result on the control path is reduced to RESULT_CODE 1, and the
                        // URL itself is not sent.
                        res.putInt("RESULT_CODE", 1);
                        try {
                            messageCallback.onComplete(res);
                        } catch (Exception e) {
                            LogUtil.e(TAG, "onComplete fail:", e);
                        }
                    }
                });
                break;
            case "ACTION_CAR_CTRL_DEEPLINK":
                controlManager.getCardOnClickListener().onClick(carUUID, carTypeCode, operationCode, new ICardOnClickListener.IResult() {
                    @Override
                    public void onComplete(int code, String prompt) {
                        try {
                            // Deeplink requests answer non-URL results with an empty Bundle, so
                            // only sendUrl produces a DEEPLINK entry.
                            messageCallback.onComplete(new Bundle());
                        } catch (Exception e) {
                            LogUtil.e(TAG, "onComplete fail:", e);
                        }
                    }

                    @Override
                    public void onComplete(int code, String prompt, String ttsContent) {
                        try {
                            messageCallback.onComplete(new Bundle());
                        } catch (Exception e) {
                            LogUtil.e(TAG, "onComplete fail:", e);
                        }
                    }

                    @Override
                    public void sendUrl(String url) {
                        Bundle res = new Bundle();
                        res.putString("DEEPLINK", url);
                        try {
                            messageCallback.onComplete(res);
                        } catch (Exception e) {
                            LogUtil.e(TAG, "onComplete fail:", e);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }
}
