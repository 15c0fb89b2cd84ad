/*
 * Abstract base that an app subclasses to receive tokens and owner-verification requests; its
 * concrete syncAccount forwards an account-binding request to the remote control service through
 * the RemoteCallback held by ClientHolder. If that callback's binder is alive, the request goes
 * out at once. Otherwise it asks ServiceController to connect, waits up to three seconds for
 * ClientHolder to report an updated callback, then checks once more. Results arrive through a
 * MessageCallback stub that unpacks a Bundle into SyncAccountResult.
 */
package com.vivo.car.networking.sdk.nearby.api.account;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.vivo.car.networking.MessageCallback;
import com.vivo.car.networking.nearby.RemoteCallback;
import com.vivo.car.networking.sdk.nearby.ClientHolder;
import com.vivo.car.networking.sdk.nearby.ServiceController;
import com.vivo.car.networking.sdk.util.LogUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class AbsAccountManager {

    /**
     * Recreated on each call that has to connect; the listener registered with ClientHolder counts
     * it down.
     */
    private CountDownLatch mCountDownLatch;
    private static final String TAG = "AccountManager";
    private static final long BIND_SDK_TIMEOUT_SECONDS = 3L;

    /**
     * 获取token、token类型后的回调
     *
     * @param token     access_token
     * @param tokenType token种类
     */
    public abstract void onReceiveToken(String token, String tokenType);

    /**
     * 启动Activity界面，完成车主验证
     *
     * @param verifyArgs   验证参数
     * @param verifyResult 验证结果回调
     */
    public abstract void onStartOwnerVerifyActivity(VerifyArgs verifyArgs, VerifyResult verifyResult);


    // 响应参数接口
    public interface VerifyArgs {
        String getImgUrl();

        String getModelName();

        String getCarTypeCode();

        String getCarStyleDetail();

        String getAccessToken();
    }

    // 响应参数接口
    public interface VerifyResult {
        void onVerifyFinished(boolean result);
    }

    public interface SyncAccountResult {
        void onResult(int result, String arg);
    }

    /**
     * 同步账号，服务未连接时先连接服务并等待连接完成
     *
     * @param context 上下文
     */
    public boolean syncAccount(Context context, String accessToken, String openId, String vehicleId, String ticketCode, SyncAccountResult syncAccountResult) throws RemoteException {
        // Fast path: a live binder means the service is already bound, so there is no connect and
        // no wait.
        RemoteCallback remoteCallback = ClientHolder.getRemoteCallback();
        if (remoteCallback != null && remoteCallback.asBinder().isBinderAlive()) {
            //远端已经完成绑定
            remoteCallback.isBindAccountAsync(accessToken, openId, vehicleId, ticketCode, buildCallBack(syncAccountResult));
            // True means the request was sent, not that binding succeeded; the outcome comes later
            // through syncAccountResult.
            return true;
        }
        synchronized (AbsAccountManager.class) {
            LogUtil.e(TAG, "connecting... ");
            // The listener is registered after the connect request, but the wait below is followed
            // by a recheck either way, so a missed update only costs the full wait.
            ServiceController.getInstance().connectToControlService(context);
            // 使用countDownLatch等待连接完成，最多等待BIND_SDK_TIMEOUT_SECONDS秒
            mCountDownLatch = new CountDownLatch(1);
            ClientHolder.registerListener(new ClientHolder.IClientUpdateListener() {
                @Override
                public void onUpdateClientCallback(RemoteCallback change) {
                    mCountDownLatch.countDown();
                }
            });
        }
        //这里要先完成countdown完成再进行
        try {
            // The boolean result is ignored; a timeout and an interrupt both fall through to the
            // recheck below.
            mCountDownLatch.await(BIND_SDK_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            LogUtil.e(TAG, "mControlCallback e", e);
        }
        RemoteCallback remoteCallback1 = ClientHolder.getRemoteCallback();
        // Still no live binder after the wait: returns false, and syncAccountResult is never
        // called.
        if (remoteCallback1 != null && remoteCallback1.asBinder().isBinderAlive()) {
            //远端已经完成绑定
            remoteCallback1.isBindAccountAsync(accessToken, openId, vehicleId, ticketCode, buildCallBack(syncAccountResult));
            LogUtil.d(TAG, "count down latch true!");
            return true;
        }
        LogUtil.d(TAG, "count down latch false!");
        return false;
    }

    private MessageCallback buildCallBack(final SyncAccountResult syncAccountResult) {
        return new MessageCallback.Stub() {
            @Override
            public void onComplete(Bundle bundle) throws RemoteException {
                // A missing key yields 0 from getInt and null from getString, and those are passed
                // on as-is.
                int resultCode = bundle.getInt("ACCOUNT_BIND_RESULT_CODE");
                String resultMsg = bundle.getString("ACCOUNT_BIND_RESULT_MSG");
                syncAccountResult.onResult(resultCode, resultMsg);
            }
        };
    }

}
