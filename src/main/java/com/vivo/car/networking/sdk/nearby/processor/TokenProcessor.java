/*
 * Passes access and refresh tokens from the request Bundle to the SDK account manager. It ignores
 * the method name and never calls messageCallback.
 */
package com.vivo.car.networking.sdk.nearby.processor;

import android.os.Bundle;
import android.os.RemoteException;

import com.vivo.car.networking.MessageCallback;
import com.vivo.car.networking.sdk.CarLinkSDK;
import com.vivo.car.networking.sdk.nearby.api.account.AbsAccountManager;
import com.vivo.car.networking.sdk.util.LogUtil;

public final class TokenProcessor extends DefaultProcessor {
    private static final String TAG = "TokenProcessor";

    @Override
    public void request(String method, Bundle param, MessageCallback messageCallback) throws RemoteException {
        if (param == null) {
            return;
        }
        // A missing key gives null, which is forwarded unchanged.
        String accessToken = param.getString("TOKEN_ACCESS");
        String refreshToken = param.getString("TOKEN_REFRESH");
        LogUtil.d(TAG, "onGet Token");
        AbsAccountManager accountManager = CarLinkSDK.getInstance().getAccountManager();
        // Tokens are dropped when no account manager is registered.
        if (accountManager != null) {
            accountManager.onReceiveToken(accessToken, refreshToken);
        }
    }

}
