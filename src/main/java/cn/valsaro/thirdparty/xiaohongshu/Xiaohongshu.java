/*
 * Shares a note to Xiaohongshu through its share SDK, built from the data in an NBShare. share
 * stores the request and calls shareInner, which registers the app with the SDK using the key set
 * in init. When registration succeeds, a new thread runs shareImpl: it builds an XhsNote from the
 * title or text plus the extra Bundle (images win over a video), installs the result callback
 * through doResultIntent, and calls shareNote. mSessionId is shared by the worker thread and the
 * SDK callbacks, so a second share cannot start while one is in flight, and outcomes go to the
 * NBShare's ShareListener.
 */
package cn.valsaro.thirdparty.xiaohongshu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.valsaro.thirdparty.core.AbstractPlatform;
import cn.valsaro.thirdparty.core.NBShare;
import cn.valsaro.thirdparty.core.ShareListener;

import com.lorvodex.xhssharesdk.callback.XhsShareCallback;
import com.lorvodex.xhssharesdk.callback.XhsShareRegisterCallback;
import com.lorvodex.xhssharesdk.core.XhsShareSdk;
import com.lorvodex.xhssharesdk.model.config.XhsShareGlobalConfig;
import com.lorvodex.xhssharesdk.model.sharedata.XhsImageInfo;
import com.lorvodex.xhssharesdk.model.sharedata.XhsImageResourceBean;
import com.lorvodex.xhssharesdk.model.sharedata.XhsNote;
import com.lorvodex.xhssharesdk.model.sharedata.XhsVideoInfo;
import com.lorvodex.xhssharesdk.model.sharedata.XhsVideoResourceBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class Xiaohongshu extends AbstractPlatform {
    /**
     * Set by the constructor, so getInstance returns the most recently constructed instance, or
     * null if none has been built yet.
     */
    private static Xiaohongshu sInstance;
    Xiaohongshu() {
        sInstance = this;
    }

    private static final String KEY_APP_KEY = "cn.valsaro.xiaohongshu.APP_KEY";
    /**
     * The request being shared, set by share and read later by the worker thread and the SDK
     * callbacks; a new share replaces the request that those callbacks report on.
     */
    private NBShare mNBShare;
    private String appKey;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static Xiaohongshu getInstance() {
        return sInstance;
    }

    @Override
    public void init(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            // Reads the manifest meta-data stored under KEY_APP_KEY; a missing package is only
            // logged.
            Bundle bundle = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            if (bundle != null) {
                appKey = bundle.getString(KEY_APP_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The built-in key takes precedence over the manifest value
        appKey = "YOUR_XHS_APP_KEY";
        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("No weibo appKey in manifest");
        }
    }

    @Override
    public String getName() {
        return "xiaohongshu";
    }

    @Override
    public void share(NBShare nbShare) {
        this.mNBShare = nbShare;
        shareInner(nbShare.getActivity());
    }

    /**
     * The FileProvider authority is the activity's package plus ".fileprovider", so package
     * com.example gives com.example.fileprovider; nothing happens if share has not set mNBShare.
     */
    void shareInner(final Activity callbackActivity) {
        Log.d("xhs", "share: start");
        if (mNBShare != null) {
            XhsShareGlobalConfig config = new XhsShareGlobalConfig()
                    .setEnableLog(true)
                    .setFileProviderAuthority(callbackActivity.getPackageName() + ".fileprovider")
                    .setClearCacheWhenShareComplete(true);
            XhsShareSdk.registerApp(callbackActivity, appKey, config, new XhsShareRegisterCallback() {
                @Override
                public void onSuccess() {
                    Log.i("xhs", "onSuccess: 注册成功！");
                    // shareImpl runs off the main thread, and any exception it throws is passed to
                    // the listener's onError instead of escaping the thread.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                shareImpl(mNBShare, callbackActivity);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (mNBShare.getListener() != null) {
                                    mNBShare.getListener().onError(mNBShare, e);
                                }
                            }
                        }
                    });
                    thread.start();
                }

                @Override
                public void onError(int errorCode, String errorMessage, Exception exception) {
                    Log.i("xhs", "onError: 注册失败！errorCode: " + errorCode + " errorMessage: " + errorMessage + " exception: " + exception);
                    // On a registration failure, the activity is finished before the listener
                    // hears of the error.
                    callbackActivity.finish();
                    if (mNBShare.getListener() != null) {
                        mNBShare.getListener().onError(mNBShare, new Throwable(errorMessage));
                    }
                }
            });
        }
    }

    /**
     * null means idle and the empty string means a shareNote call is in flight; it is volatile
     * because the worker thread and the SDK callbacks both write it.
     */
    private volatile String mSessionId;
    void shareImpl(NBShare nbShare, final Activity activity) {
        // A share that is already in flight makes later calls return at once, without any listener
        // callback.
        if (mSessionId != null) {
            return;
        }
        XhsNote xhsNote = new XhsNote();
        // The title is used when it is non-empty; otherwise the text is used, which may itself be
        // null.
        String text;
        if (!TextUtils.isEmpty(nbShare.getTitle())) {
            text = nbShare.getTitle();
        } else {
            text = nbShare.getText();
        }
        final Bundle bundle = nbShare.getExtra();
        if (bundle != null) {
            Log.d("xhs", "shareImpl: " + bundle.toString());
            String tags = bundle.getString("tags");
            String[] images = bundle.getStringArray("imageUrls");
            if (!TextUtils.isEmpty(tags) || !TextUtils.isEmpty(text)) {
                // Text and tags are joined with no separator, and a null part becomes empty; for
                // example, text "Hi" with tags "#a" gives "Hi#a".
                xhsNote.setContent((text != null ? text : "") + (tags != null ? tags : ""));
            }
            if (images != null && images.length > 0) {
                ArrayList<XhsImageResourceBean> xhsImageResourceBeans = new ArrayList<>();
                for (String s : images) {
                    Log.d("xhs", "shareImpl: " + s);
                    if (!TextUtils.isEmpty(s)) {
                        if (s.startsWith("content://")) {
                            xhsImageResourceBeans.add(new XhsImageResourceBean(Uri.parse(s)));
                        } else {
                            xhsImageResourceBeans.add(XhsImageResourceBean.fromUrl(s));
                        }
                    }
                }
                xhsNote.setImageInfo(new XhsImageInfo(xhsImageResourceBeans));
            } else {
                // The video is read only when imageUrls is missing or empty. The thumbnail is
                // optional and is passed as null when absent, and without a videoUrl the note
                // carries only its content.
                String videoUrl = bundle.getString("videoUrl");
                String thumbUrl = bundle.getString("videoThumbnail");
                if (videoUrl != null) {
                    XhsVideoResourceBean videoResourceBean;
                    if (videoUrl.startsWith("content://")) {
                        videoResourceBean = new XhsVideoResourceBean(Uri.parse(videoUrl));
                    } else {
                        videoResourceBean = XhsVideoResourceBean.fromUrl(videoUrl);
                    }
                    XhsImageResourceBean imageInfo = null;
                    if (thumbUrl != null) {
                        if (thumbUrl.startsWith("content://")) {
                            imageInfo = new XhsImageResourceBean(Uri.parse(thumbUrl));
                        } else {
                            imageInfo = XhsImageResourceBean.fromUrl(thumbUrl);
                        }
                    }
                    XhsVideoInfo xhsVideoInfo = new XhsVideoInfo(videoResourceBean, imageInfo);
                    xhsNote.setVideoInfo(xhsVideoInfo);
                }
            }
            // The callback is installed before shareNote, so a result that arrives during the call
            // reaches this request's listener.
            doResultIntent();
            if (mSessionId == null) {
                // Marked in flight before the call, since the result callback may clear it before
                // shareNote returns.
                mSessionId = "";
                String sessionId = null;
                try {
                    sessionId = XhsShareSdk.shareNote(activity, xhsNote);
                } finally {
                    // A null session id, or an exception from shareNote, clears the marker so that
                    // a later share can run; on success the result callback clears it.
                    if (sessionId == null) {
                        mSessionId = null;
                    }
                }
            }
        } else {
            // Without an extra Bundle nothing is shared, and the listener receives an error
            // instead.
            ShareListener shareListener = mNBShare.getListener();
            if (shareListener != null) {
                shareListener.onError(mNBShare, new Throwable("暂不支持此类分享"));
            }
        }


    }

    private void saveBitmap(Bitmap bitmap,String filePath, String fileName, int quality){
        saveBitmap(bitmap, new File(filePath, fileName), quality);
    }
    /**
     * Deletes an existing file, or creates the missing parent directories, and then writes a JPEG
     * at the given quality. It returns the result of compress, or false if any exception is
     * thrown.
     */
    private boolean saveBitmap(Bitmap bitmap, File file, int quality) {
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            } else {
                file.delete();
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, quality,  fileOutputStream);
                return isSuccess;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * The listener is captured once here, so every callback reports to the listener of the request
     * that was current when this ran.
     */
    void doResultIntent() {
        final ShareListener shareListener = mNBShare.getListener();
        XhsShareCallback xhsShareCallback = new XhsShareCallback() {

            @Override
            public void onSuccess(String s) {
                Log.i("xhs", "onSuccess: 分享成功！！！");
                // Clearing the marker lets the next shareImpl call proceed.
                mSessionId = null;
                if (shareListener != null) {
                    shareListener.onComplete(mNBShare);
                }
            }

            @Override
            public void onError(String s, int i, String s1, Throwable throwable) {
                Log.i("xhs", "onError: 分享失败!! " + s + " " + i + " " + s1 + " " + throwable);
                // This error variant only logs and clears the marker; it does not call the
                // listener.
                mSessionId = null;
            }

            @Override
            public void onError2(String s, int i, int i1, String s1, Throwable throwable) {
                Log.i("xhs", "onError: 分享失败!! " + s + " " + i + " " + i1 + " " + s1 + " " + throwable);
                mSessionId = null;
                if (shareListener != null) {
                    // The listener's error uses the s1 argument as its message.
                    shareListener.onError(mNBShare, new Throwable(s1));
                }
            }
        };

        XhsShareSdk.setShareCallback(xhsShareCallback);
    }

    @Override
    public void getUserInfo(Activity activity) {

    }
}
