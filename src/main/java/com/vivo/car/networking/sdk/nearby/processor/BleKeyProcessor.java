/*
 * Routes BLE key requests, chosen by method string, to an AbsBleDetector. Visibility notices
 * become direct detector calls. Control and deeplink requests go to the detector's card click
 * listener with an IResult that turns each outcome into a Bundle for messageCallback. CARUUID,
 * CAR_TYPE_CODE and OPERATION_CODE are read once up front and shared by all branches, and a key
 * that is absent reads as null.
 */
package com.vivo.car.networking.sdk.nearby.processor;

import android.os.Bundle;
import android.os.RemoteException;

import com.vivo.car.networking.MessageCallback;
import com.vivo.car.networking.sdk.nearby.api.ICardOnClickListener;
import com.vivo.car.networking.sdk.nearby.api.ble.AbsBleDetector;
import com.vivo.car.networking.sdk.util.LogUtil;

public final class BleKeyProcessor extends DefaultProcessor {
    private static final String TAG = "BleKeyProcessor";
    private AbsBleDetector bleDetector;

    private static final String P_TYPE = "p_type";
    private static final int P_TYPE_BLE_CARD_VISISBLE = 0;
    private static final int P_TYPE_BLE_CARD_INVISIBLE = 1;


    public BleKeyProcessor(AbsBleDetector bleDetector) {
        this.bleDetector = bleDetector;
    }

    @Override
    public void request(String method, Bundle param, MessageCallback messageCallback) throws RemoteException {
        // Without a detector the request returns without calling messageCallback, so the caller
        // never gets a reply.
        if (bleDetector == null) {
            return;
        }
        String carUUID = param.getString("CARUUID");
        String carTypeCode = param.getString("CAR_TYPE_CODE");
        String operationCode = param.getString("OPERATION_CODE");

        // A method name matching no case does nothing and sends no reply, and a null method throws
        // NullPointerException from the string switch.
        switch (method) {
            case "ACTION_NOTIFY_BLE_CARD_VIS_STATUS": {
                // getInt yields 0 when p_type is absent, which equals P_TYPE_BLE_CARD_VISISBLE, so
                // a notice without p_type counts as visible.
                final int type = param.getInt(P_TYPE);
                if (type == P_TYPE_BLE_CARD_VISISBLE) {
                    bleDetector.onBleCardVisible();
                }
                break;
            }
            case "ACTION_NOTIFY_BLE_CARD_VIS_STATUS_WITH_CARUUID": {
                final int type = param.getInt(P_TYPE);
                if (type == P_TYPE_BLE_CARD_VISISBLE) {
                    bleDetector.onBleCardVisible(carUUID);
                }
                break;
            }
            case "ACTION_NOTIFY_BLE_CARD_IN_VIS_STATUS": {
                final int type = param.getInt(P_TYPE);
                // Only p_type 1 triggers onBleCardInvisible, so a missing p_type, which reads as
                // 0, is ignored here.
                if (type == P_TYPE_BLE_CARD_INVISIBLE) {
                    bleDetector.onBleCardInvisible(carUUID);
                }
                break;
            }
            case "ACTION_BLE_KEY_CTRL":
                bleDetector.getCardOnClickListener().onClick(carUUID, carTypeCode, operationCode, new ICardOnClickListener.IResult() {
                    @Override
                    public void onComplete(int code, String prompt) {
                        // The two-argument form delegates with a null TTS, so the reply's TTS
                        // entry is null.
                        onComplete(code, prompt, null);
                    }

                    @Override
                    public void onComplete(int code, String prompt, String ttsContent) {
                        Bundle res = new Bundle();
                        res.putInt("RESULT_CODE", code);
                        res.putString("TOAST", prompt);
                        res.putString("TTS", ttsContent);
                        try {
                            messageCallback.onComplete(res);
                        } catch (RemoteException e) {
                            // A failed callback is only logged, and the click listener is not told
                            // that the reply was lost.
                            LogUtil.e(TAG, "onComplete fail:", e);
                        }
                    }

                    @Override
                    public void sendUrl(String url) {
                        Bundle res = new Bundle();
                        // In the control branch a URL result is not forwarded: the caller only
                        // sees RESULT_CODE 1.
                        res.putInt("RESULT_CODE", 1);
                        try {
                            messageCallback.onComplete(res);
                        } catch (RemoteException e) {
                            LogUtil.e(TAG, "onComplete fail:", e);
                        }
                    }
                });

                break;
            case "ACTION_BLE_KEY_DEEPLINK":
                bleDetector.getCardOnClickListener().onClick(carUUID, carTypeCode, operationCode, new ICardOnClickListener.IResult() {

                    @Override
                    public void onComplete(int code, String prompt) {
                        try {
                            // The deeplink branch answers plain results with an empty Bundle and
                            // drops code and prompt, so the caller can tell a link result only by
                            // the presence of DEEPLINK.
                            messageCallback.onComplete(new Bundle());
                        } catch (RemoteException e) {
                            LogUtil.e(TAG, "onComplete fail:", e);
                        }
                    }

                    @Override
                    public void onComplete(int code, String prompt, String ttsContent) {
                        try {
                            messageCallback.onComplete(new Bundle());
                        } catch (RemoteException e) {
                            LogUtil.e(TAG, "onComplete fail:", e);
                        }
                    }

                    @Override
                    public void sendUrl(String url) {
                        Bundle res = new Bundle();
                        // Only this path carries the URL back to the caller.
                        res.putString("DEEPLINK", url);
                        try {
                            messageCallback.onComplete(res);
                        } catch (RemoteException e) {
                            LogUtil.e(TAG, "onComplete fail:", e);
                        }
                    }

                });
                break;
        }
    }
}
