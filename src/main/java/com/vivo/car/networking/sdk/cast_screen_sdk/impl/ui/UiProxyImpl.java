/*
 * Forwards voice-dialog display requests to an IUiService, and each method becomes one
 * showVoiceText or dismissVoiceText call on the held service. Each call is skipped when the
 * service is null. Any exception the service throws, remote or not, is logged and swallowed, so
 * callers never see a failure.
 */
package com.vivo.car.networking.sdk.cast_screen_sdk.impl.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.os.RemoteException;
import android.widget.RemoteViews;

import com.vivo.car.networking.sdk.bean.IUiService;
import com.vivo.car.networking.sdk.bean.UiProxy;
import com.vivo.car.networking.sdk.util.LogUtil;

public class UiProxyImpl implements UiProxy {
    private static final String TAG = "UiProxyImpl";
    private Context mContext;
    /**
     * Set only through the constructor; when it is null, every method below does nothing.
     */
    private IUiService mService;

    public UiProxyImpl(Context context, IUiService iUiService) {
        mContext = context;
        mService = iUiService;
    }

    @Override
    public void showUserVoiceText(String voice) {
        if (mService != null) {
            try {
                // Across the four showVoiceText callers, the fourth argument is true only for the
                // two user-text methods, and the fifth is true only in updateLastUserVoiceText.
                // Text and card arguments never appear together: text calls pass null views and
                // intent.
                mService.showVoiceText(voice, null, null, true, false);
            } catch (RemoteException e) {
                LogUtil.e(TAG,"showUserVoiceText() "+voice+" exception: "+e);
            } catch (Exception e) {
                LogUtil.e(TAG,"showUserVoiceText() "+voice+" exception: "+e);
            }
        }
    }

    @Override
    public void updateLastUserVoiceText(String voice) {
        if (mService != null) {
            try {
                // This is the same call as showUserVoiceText, except that the last flag is true.
                // No other method sets that flag.
                mService.showVoiceText(voice, null, null, true, true);
            } catch (RemoteException e) {
                LogUtil.e(TAG,"updateLastUserVoiceText() "+voice+" exception: "+e);
            } catch (Exception e) {
                LogUtil.e(TAG,"updateLastUserVoiceText() "+voice+" exception: "+e);
            }
        }
    }

    @Override
    public void showResultVoiceText(String voice) {
        if (mService != null) {
            try {
                mService.showVoiceText(voice, null, null, false, false);
            } catch (RemoteException e) {
                LogUtil.e(TAG,"showResultVoiceText() "+voice+" exception: "+e);
            } catch (Exception e) {
                LogUtil.e(TAG,"showResultVoiceText() "+voice+" exception: "+e);
            }
        }
    }

    @Override
    public void showResultVoiceText(RemoteViews remoteViews, PendingIntent pendingIntent) {
        if (mService != null) {
            try {
                // In this card variant the text slot is null, and the view and click intent carry
                // the content. The error log labels it customCard instead of printing the views.
                mService.showVoiceText(null, remoteViews, pendingIntent, false, false);
            } catch (RemoteException e) {
                LogUtil.e(TAG,"showResultVoiceText() customCard exception: "+e);
            } catch (Exception e) {
                LogUtil.e(TAG,"showResultVoiceText() customCard exception: "+e);
            }
        }
    }

    @Override
    public void dismissVoiceDialog() {
        if (mService != null) {
            try {
                mService.dismissVoiceText();
            } catch (RemoteException e) {
                LogUtil.e(TAG,"dismissVoiceDialog()  exception: "+e);
            } catch (Exception e) {
                LogUtil.e(TAG,"dismissVoiceDialog()  exception: "+e);
            }
        }
    }
}
