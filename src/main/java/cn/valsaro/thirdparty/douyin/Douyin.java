/*
 * Shares images or one video to Douyin through its open SDK. init reads the app key from the
 * manifest. share stores the NBShare, configures the SDK and runs shareImpl on a new thread.
 * shareImpl saves the images or downloads the video into the app's external files directory,
 * exposes the files through a FileProvider with read access granted to Douyin, then sends a
 * Share.Request. Results come back through DouYinEntryActivity calling doResultIntent, or through
 * a broadcast that calls doStayInDouyin. mNBShare is shared by all these steps, so each new share
 * replaces the one being tracked.
 */
package cn.valsaro.thirdparty.douyin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import androidx.core.content.FileProvider;

import cn.valsaro.thirdparty.FileUtils;
import cn.valsaro.thirdparty.ImageUtils;
import cn.valsaro.thirdparty.core.AbstractPlatform;
import cn.valsaro.thirdparty.core.NBShare;
import cn.valsaro.thirdparty.core.ShareListener;

import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.ShareParam;
import com.bytedance.sdk.open.aweme.base.TitleObject;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 分享抖音
 *
 */
public class Douyin extends AbstractPlatform{

    // 接口文档中的分享到字节APP
    public static final String ACTION_STAY_IN_TT = "com.aweme.opensdk.action.stay.in.dy";

    /**
     * This is the package granted read access to each shared file URI. It equals the package name
     * listed for Douyin in PlatformType.
     */
    public static final String PACKAGE_NAME_DOUYIN = "com.ss.android.ugc.aweme";

    /**
     * The constructor sets this, so it holds the most recently built instance and stays null until
     * then. The entry activity and the receiver reach this class only through it.
     */
    private static Douyin sInstance = null;

    private String appKey;
    /**
     * The application meta-data key that init reads the client key from.
     */
    private static final String KEY_APP_KEY = "cn.valsaro.douyin.APP_KEY";

    /**
     * Bound to the main looper, so the error callbacks that shareImpl posts run on the UI thread
     * and not on the worker thread.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * The share currently in progress. Each call to share overwrites it, and the later result
     * callbacks read it.
     */
    private NBShare mNBShare;

    /**
     * Created in shareImpl just before the request is sent. While it is null, doResultIntent does
     * nothing.
     */
    DouYinOpenApi douyinOpenApi;

    /**
     * Constructing an instance makes it the one that getInstance returns; a later construction
     * replaces it.
     */
    Douyin() {
        sInstance = this; // 实例供外部调用
    }

    public static Douyin getInstance() {
        return sInstance;
    }

    public DouYinOpenApi getDouyinOpenApi() {
        return douyinOpenApi;
    }

    @Override
    public void init(Context context) {
        // Reads the key from the application meta-data. A missing bundle or key leaves appKey
        // null, and the check below then throws IllegalArgumentException.
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            ApplicationInfo appinfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle bundle = appinfo.metaData;
            if (bundle != null) {
                appKey = bundle.getString(KEY_APP_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only printed; the empty-key check that follows still throws.
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("No douyin appKey in manifest");
        }
    }

    @Override
    public String getName() {
        return "douyin";
    }

    /**
     * Empty, so no listener callback is made for user information.
     */
    @Override
    public void getUserInfo(Activity callbackActivity) {
        // 抖音只支持分享的api
    }

    @Override
    public void share(NBShare nbShare) {
        // Stored first because share(Activity), the worker thread and every later callback read
        // mNBShare. The activity comes from NBShare.show.
        this.mNBShare = nbShare;
        share(nbShare.getActivity());
    }


    void share(Activity callbackActivity){

        if (mNBShare != null) {

            try {
                // The SDK config is rebuilt with the current activity on every share. A failure
                // here is only printed, and the share thread still starts.
                DouYinOpenSDKConfig douYinConfig = new DouYinOpenSDKConfig.Builder()
                        .context(callbackActivity)
                        .clientKey(appKey)
                        .autoStartTracker(false) // 设置不自动初始化集成抖音埋点模块
                        .build();
                DouYinOpenApiFactory.initConfig(douYinConfig);
            }catch (Exception e){
                e.printStackTrace();
            }



            // shareImpl runs off the main thread. If it throws, the calling activity is finished
            // and onError is called directly on this worker thread, not through mUIHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        shareImpl(mNBShare,callbackActivity);
                    } catch (Exception e) {
                        callbackActivity.finish();
                        e.printStackTrace();
                        ShareListener listener = mNBShare.getListener();
                        if (listener != null) {
                            listener.onError(mNBShare,e);
                        }
                    }
                }
            }).start();
        }
    }

    void shareImpl(NBShare nbShare,Activity callbackActivity){
        // Without an extra bundle nothing is sent, and onError reports that only images or video
        // can be shared.
        Bundle extra = nbShare.getExtra();
        if (extra != null){
            //创建请求实例
            Share.Request request = new Share.Request();
            ArrayList<String> fileLists = new ArrayList<>();
            //设置mediaContent
            request.mMediaContent = new MediaContent();
            // A non-empty "imageUrls" array takes precedence; the "videoUrl" entry is read only
            // when the array is null or empty.
            String[] images = extra.getStringArray("imageUrls");
            if (images != null && images.length > 0){
                ArrayList<String> fileLists1=new ArrayList<>();
                for (String pic : images) {
                    // An image that fails to load is skipped. If every image fails, an error is
                    // reported and no request is sent.
                    Bitmap bitmap = ImageUtils.load(callbackActivity,pic, 0, 0);
                    if (bitmap == null) {
                        continue;
                    }
                    Bitmap scaledBitmap = ImageUtils.compressImage(bitmap, 2048);
                    // The file name is the last URL segment prefixed with the image's position, so
                    // ".../a/x.png" and ".../b/x.png" do not overwrite each other. The content is
                    // always JPEG.
                    String name = fileLists1.size() + "_" + pic.substring(pic.lastIndexOf("/") + 1);
                    // The prefix is the number of images saved so far, not the input position. If
                    // the first URL fails to load, the second is saved as "0_x.png".
                    File path = new File(callbackActivity.getExternalFilesDir(null),name);
                    // Written as JPEG at quality 100. saveBitmap returns false on any exception or
                    // failed compress, and that image is then skipped.
                    boolean saved = saveBitmap(scaledBitmap, path, 100);
                    scaledBitmap.recycle();
                    if (!saved) {
                        bitmap.recycle();
                        continue;
                    }
                    //必须要使用FileProvider转换
                    Uri uri = FileProvider.getUriForFile(callbackActivity, callbackActivity.getPackageName() + ".fileprovider", path);
                    // The authority is the app package plus ".fileprovider" and has to match a
                    // provider the app declares. Douyin gets read permission on the URI itself.
                    callbackActivity.grantUriPermission(PACKAGE_NAME_DOUYIN, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    fileLists1.add(uri.toString());
                    bitmap.recycle();
                }
                // No request is sent and no receiver is registered. The error is posted to the
                // main thread.
                if (fileLists1.isEmpty()) {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ShareListener listener = mNBShare.getListener();
                            if (listener != null) {
                                listener.onError(mNBShare, new Throwable("加载图片失败，请重试"));
                            }
                        }
                    });
                    return;
                }
                //设置image
                ImageObject imageObject = new ImageObject();
                //必需要带UriPermission的图片路径
                imageObject.mImagePaths=fileLists1;
                request.mMediaContent.mMediaObject=imageObject;
            }else {
                // The video comes from the extra bundle's "videoUrl" entry; NBShare.getVideoUrl is
                // not read here.
                String video = extra.getString("videoUrl");
                Log.d("douyin", "shareImpl: "+video);
                if (video == null){
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ShareListener listener = mNBShare.getListener();
                            if (listener != null) {
                                listener.onError(mNBShare, new Throwable("只能分享图片或视频"));
                            }
                        }
                    });
                    return;
                }
                // 高清分享
                // 从网络地址下载，保存到沙盒，然后再转换为Uri分享
                Uri videoUri;
                if (URLUtil.isHttpUrl(video)){
                    // The file is named after the last URL segment, with ".mp4" added when
                    // missing. For example, ".../clip" becomes "clip.mp4", while "a.mp4" stays
                    // unchanged.
                    String name = video.substring(video.lastIndexOf("/") + 1);
                    if (!name.endsWith(".mp4")){
                        name = name + ".mp4";
                    }
                    File file = new File(callbackActivity.getExternalFilesDir(null), name);
                    try {
                        // When the download fails, an error is posted and the method returns
                        // before any request is built.
                        FileUtils.downloadVideo(video, file);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d("douyin", "shareImpl:IOException "+video);
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ShareListener listener = mNBShare.getListener();
                                if (listener != null) {
                                    listener.onError(mNBShare, new Throwable("下载视频失败，请重试"));
                                }
                            }
                        });
                        return;
                    }
                    videoUri = FileProvider.getUriForFile(callbackActivity, callbackActivity.getPackageName() + ".fileprovider", file);
                    callbackActivity.grantUriPermission(PACKAGE_NAME_DOUYIN, videoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }else {
                    videoUri = Uri.parse(video);
                }
                fileLists.add(videoUri.toString());
                //设置Video
                VideoObject videoObject = new VideoObject();
                //分享的本地视频文件列表
                videoObject.mVideoPaths=fileLists;
                request.mMediaContent.mMediaObject=videoObject;
            }

            // The tags are appended to the title with no separator. For example, title "Hi" and
            // tags "#a" give "Hi#a".
            String tag = extra.getString("tags");
            //生成唯一标识
            request.mState= String.valueOf(System.currentTimeMillis());
            //新接口
            request.newShare=true;
            //设置ShareParam
            request.shareParam=new ShareParam();
            //设置标题
            request.shareParam.titleObject = new TitleObject();
            String title;
            // The title falls back to the share text when the title is null or empty.
            if (!TextUtils.isEmpty(nbShare.getTitle())){
                title=nbShare.getTitle();
            }else {
                title=nbShare.getText();
            }
            // The title is set only when the title or the tags are non-empty; a null part then
            // counts as "".
            if (!TextUtils.isEmpty(tag) || !TextUtils.isEmpty(title)){
                request.shareParam.titleObject.title= (title == null ? "" : title) + (tag == null ? "" : tag);
            }
            // 入口Activity
            request.callerLocalEntry= DouYinEntryActivity.class.getCanonicalName();
            //  分享后的落地页
            request.shareToPublish=true;
            //调用OpenApi分享
            douyinOpenApi = DouYinOpenApiFactory.create(callbackActivity);
            // After the request is sent, the receiver is registered on the NBShare activity so
            // that the stay broadcast can report the result.
            douyinOpenApi.share(request);
            // 注册抖音广播
            registerDynamicReceiver(mNBShare.getActivity());
        }else {
            // Posted to the main thread because this branch runs on the worker thread.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    ShareListener listener = mNBShare.getListener();
                    if (listener != null) {
                        listener.onError(mNBShare, new Throwable("只能分享图片或视频"));
                    }
                }
            });
        }
    }

    private void saveBitmap(Bitmap bitmap, String path, String filename, int quality) {
        File file = new File(path, filename);
        saveBitmap(bitmap, file, quality);
    }

    // 将传递的bitmap保存到指定文件中
    private boolean saveBitmap(Bitmap bitmap, File file, int quality) {
        // When the file is missing, the parent directories are created; an existing file is
        // deleted and then rewritten. Any exception, including a failure to open the stream,
        // returns false.
        try {
            if (!file.exists()) {
                // 如果要写入的文件不存在就创建所在目录，否则的话删除
                File fileFolder = file.getParentFile();
                fileFolder.mkdirs();
            } else {
                file.delete();
            }

            // try-with-resources closes the stream on every path. The result is whether compress
            // succeeded.
            try (FileOutputStream out = new FileOutputStream(file)) {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 监听前台状态 官方要求
     */
    private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the stay action is handled. The static instance and the stored share's activity
            // are used, so both have to still be set.
            if (ACTION_STAY_IN_TT.equals(intent.getAction())){
                // 调用分享时需要在 Activity 中注册以下广播
                Douyin.getInstance().doStayInDouyin(mNBShare.getActivity());
            }
        }
    };

    /**
     * Registered on the activity that was passed to NBShare.show; doStayInDouyin and
     * doResultIntent both unregister it from that same activity.
     */
    void registerDynamicReceiver(Activity activity){
        Log.d("douyin", "registerDynamicReceiver: ");
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction(ACTION_STAY_IN_TT);
        // 广播由抖音发出，接收器需要导出
        activity.registerReceiver(dynamicReceiver, intentFilter1, Context.RECEIVER_EXPORTED);
    }

    /**
     * Treats the stay broadcast as a successful share. It reports onComplete, unregisters the
     * receiver and finishes the given activity, which the receiver passes as the NBShare activity.
     */
    void doStayInDouyin(Activity activity){
        Log.d("douyin", "doStayInDouyin: ");
        ShareListener listener = mNBShare.getListener();
        if (listener != null) {
            listener.onComplete(mNBShare);
        }
        mNBShare.getActivity().unregisterReceiver(dynamicReceiver);
        activity.finish();
    }

    /**
     * 处理抖音的分享结果回调
     */
    void doResultIntent(Intent intent, Activity activity) {
        // The listener is read from the current share before handling starts. When no request was
        // ever sent, douyinOpenApi is null, so neither the listener nor the activity is touched.
        Log.d("douyin", "doResultIntent: ");
        ShareListener shareListener = mNBShare.getListener();
        if (douyinOpenApi != null) {
            douyinOpenApi.handleIntent(intent, new IApiEventHandler() {
                @Override
                public void onReq(BaseReq baseReq) {

                }

                @Override
                public void onResp(BaseResp baseResp) {
                    Log.d("douyin", "doResultIntent: "+baseResp.errorCode);
                    // Only a Share.Response reaches the listener: error code 0 means success, and
                    // any other code passes errorMsg to onError. Every response still unregisters
                    // the receiver and closes the entry activity.
                    if (baseResp instanceof Share.Response) {
                        Share.Response shareResponse = (Share.Response) baseResp;
                        if (shareResponse.errorCode == 0){
                            if (shareListener!=null) {
                                shareListener.onComplete(mNBShare);
                            }
                        }else {
                            if (shareListener!=null) {
                                shareListener.onError(mNBShare, new Throwable(shareResponse.errorMsg));
                            }
                        }
                    }
                    // 注销抖音广播
                    mNBShare.getActivity().unregisterReceiver(dynamicReceiver);
                    // 关闭activity
                    if (activity instanceof DouYinEntryActivity) {
                        activity.finish();
                    }
                }

                @Override
                public void onErrorIntent(Intent intent) {
                    // Reports an error but neither unregisters the receiver nor finishes the
                    // activity.
                    Log.d("douyin", "onErrorIntent: ");
                    if (shareListener!=null) {
                        shareListener.onError(mNBShare, new Throwable("Intent 出错"));
                    }
                }
            });
        }
    }


}
