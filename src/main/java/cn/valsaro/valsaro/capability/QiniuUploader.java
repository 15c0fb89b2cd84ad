/*
 * Uploads an image, video or file to Qiniu cloud storage in two steps. It first asks the app
 * server for an upload token through SystemService.getQiniuToken, then puts the data with Qiniu's
 * UploadManager under a generated object key. The singleton holds one UploadManager built with
 * chunked-upload settings. It keeps the attachment id that comes with the token in attachId, which
 * callers read with getAttachId. Results reach the caller only through UploadResultCallback, and
 * token failures, unknown file types and failed puts all end in onUploadFailed.
 */
package cn.valsaro.valsaro.capability;

import android.content.Context;
import android.text.TextUtils;

import cn.valsaro.libraries.util.DateUtil;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.SystemService;
import cn.valsaro.valsaro.common.retrofit.service.beans.QiNiuTokenBean;

import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

/**
 * QiniuUploader
 * <br/>
 * 上传文件到七牛云
 */
public class QiniuUploader {

    private final static String TAG = "h";

    /**
     * One instance is shared, so attachId reflects whichever upload most recently received a
     * token.
     */
    private static QiniuUploader instance;

    private Configuration uploadConfiguration;
    private UploadManager uploadManager;

    // 获取token时返回的附件ID
    private String attachId;

    public static QiniuUploader getInstance(){
        if (instance == null){
            synchronized (QiniuUploader.class) {
                if (instance == null) {
                    instance = new QiniuUploader();
                }
            }
        }
        return instance;
    }

    /**
     * 256 * 1024 = 262144 bytes per piece and 512 * 1024 = 524288 bytes as threshold, so a 1 MB
     * upload is sent in four pieces while a 400 KB one goes whole. The timeouts are in seconds.
     */
    public QiniuUploader(){
        uploadConfiguration = new Configuration.Builder()
                .chunkSize(256 * 1024)  // 分片上传时，每片的大小
                .putThreshhold(512 * 1024)  // 启用分片上传阀值
                .connectTimeout(10) // 链接超时
                .responseTimeout(60) // 服务器响应超时
                .zone(Zone.httpsAutoZone) // 设置区域
                .build();

        uploadManager = new UploadManager(uploadConfiguration);
    }

    /**
     * Key shape is Android/<kind>/<yyyy-MM-dd>/<millis><random> plus .jpg or .mp4. Math.random() *
     * 9000 + 1000 truncates to 1000..9999, always four digits. A non-empty objectName always goes
     * under Android/file/ whatever the fileType. An unknown type with no name gives "".
     */
    private String buildObjectKey(String fileType, String objectName){
        String date = DateUtil.formatDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd");
        String millis = System.currentTimeMillis() + "";
        String random = (int)(Math.random() * 9000 + 1000) + "";
        if (TextUtils.isEmpty(objectName)){
            if (TextUtils.equals(fileType, "img")){
                return "Android/image/" + date + "/"  + millis + random + ".jpg";
            }else if (TextUtils.equals(fileType, "video")){
                return "Android/video/" + date + "/"  + millis + random + ".mp4";
            }else if (TextUtils.equals(fileType, "file")){
                return "Android/file/" + date + "/" + millis + random;
            }else{
                return "";
            }
        } else{
            return "Android/file/" + date + "/" + objectName;
        }
    }

    // 请求上传的token
    private void requestUploadToken(final Context context, String fileType, final UploadTokenCallback callback){
        SystemService service = RetrofitManager.getInstance().getRetrofit().create(SystemService.class);
        RetrofitManager.getInstance().subscribe(service.getQiniuToken(fileType), new NbSubscriber<QiNiuTokenBean>(){

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onTokenFailed();
            }

            @Override
            public void onNext(QiNiuTokenBean entity) {
                super.onNext(entity);

                // Code 1 passes the token and video_attach_id on. Otherwise the server's
                // description is toasted if non-empty, and failure is reported.
                switch (entity.getCode()){
                    case 1:
                        callback.onTokenReceived(entity.getData().getToken(), entity.getData().getVideo_attach_id());
                        break;
                    default:
                        if (!StringUtils.isEmpty(entity.getDescription())) {
                            ToastUtils.showToast(context, entity.getDescription());
                        }
                        callback.onTokenFailed();
                        break;
                }
            }
        });
    }

    // 执行上传
    public void upload(final Context context, final String fileType, final Object dataToUpload, final String objectName, final UploadResultCallback callback){
        // 获取token接口，并设置回调以上传到七牛云
        requestUploadToken(context, fileType, new UploadTokenCallback() {
            @Override
            public void onTokenReceived(String token, final String attachId) {
                // attachId is stored as soon as the token arrives, before the put finishes, so
                // getAttachId returns the new id even if the upload later fails.
                QiniuUploader.this.attachId = attachId;

                // dataToUpload must be a String path for img and video and a File for file; any
                // other runtime type fails with ClassCastException at the cast.
                if (TextUtils.equals(fileType, "img")){
                    uploadManager.put((String)dataToUpload, buildObjectKey("img", objectName), token,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    // resourceKey is the key reported by Qiniu's completion
                                    // handler for the stored object.
                                    if (info.isOK()){
                                        QiniuUploader.this.attachId = attachId;
                                        callback.onUploadSucceeded(key);
                                    }else{
                                        callback.onUploadFailed();
                                    }
                                }
                            }, null);
                }else if (TextUtils.equals(fileType, "video")){
                    uploadManager.put((String)dataToUpload, buildObjectKey("video", objectName), token,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    if (info.isOK()){
                                        QiniuUploader.this.attachId = attachId;
                                        callback.onUploadSucceeded(key);
                                    }else{
                                        callback.onUploadFailed();
                                    }
                                }
                            }, null);
                }else if (TextUtils.equals(fileType, "file")){
                    uploadManager.put((File)dataToUpload, buildObjectKey("file", objectName), token,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    if (info.isOK()){
                                        QiniuUploader.this.attachId = attachId;
                                        callback.onUploadSucceeded(key);
                                    }else{
                                        callback.onUploadFailed();
                                    }
                                }
                            }, null);
                }else{
                    // An unknown fileType fails only after a token has already been fetched from
                    // the server.
                    callback.onUploadFailed();
                }
            }

            @Override
            public void onTokenFailed() {
                callback.onUploadFailed();
            }
        });
    }

    /**
     * Null until a token has been received; afterwards it holds the id from the most recent token.
     */
    public String getAttachId() {
        return attachId;
    }

    // 请求token回调
    public interface UploadTokenCallback {
        /**
         * The second argument carries the server's video_attach_id for every file type, not only
         * video.
         */
        void onTokenReceived(String token, String video_attach_id);
        void onTokenFailed();
    }

    // 上传结果回调
    public interface UploadResultCallback {
        void onUploadSucceeded(String resourceKey);
        void onUploadFailed();
    }
}
