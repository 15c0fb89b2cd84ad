/*
 * Starts owner verification through the SDK account manager. The OwnerVerificationArgs parcelable
 * is taken from the request Bundle, and the boolean verdict is sent back through messageCallback
 * as RESULT once verification finishes. The method name is not examined.
 */
package com.vivo.car.networking.sdk.nearby.processor;

import android.os.Bundle;
import android.os.RemoteException;

import com.vivo.car.networking.MessageCallback;
import com.vivo.car.networking.sdk.CarLinkSDK;
import com.vivo.car.networking.sdk.bean.OwnerVerificationArgs;
import com.vivo.car.networking.sdk.nearby.api.account.AbsAccountManager;
import com.vivo.car.networking.sdk.util.LogUtil;

public final class OwnerVerificationProcessor extends DefaultProcessor {
    private static final String TAG = "OwnerVerification";

    @Override
    public void request(String method, Bundle param, final MessageCallback messageCallback) throws RemoteException {
        // A null param, or a missing account manager below, ends the request with no reply to the
        // caller.
        if (param == null) {
            return;
        }
        LogUtil.d(TAG, "on start owner verify");
        final AbsAccountManager accountManager = CarLinkSDK.getInstance().getAccountManager();
        if (accountManager != null) {
            // Without this class loader, unmarshalling OwnerVerificationArgs, a class of this SDK,
            // could fail under the Bundle's default loader.
            param.setClassLoader(getClass().getClassLoader());
            // A missing OWNER_VERIFICATION_ARGS entry yields null, which is passed on to the
            // account manager as is.
            accountManager.onStartOwnerVerifyActivity((OwnerVerificationArgs) param.getParcelable("OWNER_VERIFICATION_ARGS"), new AbsAccountManager.VerifyResult(){

                @Override
                public void onVerifyFinished(boolean result) {
                    try {
                        Bundle res = new Bundle();
                        res.putBoolean("RESULT", result);
                        messageCallback.onComplete(res);
                    } catch (RemoteException e) {
                        LogUtil.e(TAG, "onActivityFinished err", e);
                    }
                }
            });
        }
    }
}
