/*
 * Publishes a feed post of one of three kinds, chosen in publishPost: a video when a url is given,
 * else images when the picker holds photos, else plain text when content is not empty. The video
 * and image paths first upload files through the shared QiniuUploader and then call
 * sendPublishRequest from its success callback with type 3 or 2; text goes there directly with
 * type 1. sendPublishRequest maps the server reply onto PublishCallback, which is the only channel
 * for the publish outcome; publishPost's own subscriber only reports that there was nothing to
 * publish.
 */
package cn.valsaro.valsaro.business.nfans;

import android.content.Context;
import android.text.TextUtils;

import cn.valsaro.libraries.util.ImageUtils;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;
import cn.valsaro.valsaro.common.retrofit.service.NFansApi;
import cn.valsaro.valsaro.config.FilePaths;
import cn.valsaro.valsaro.capability.QiniuUploader;
import cn.valsaro.valsaro.capability.SettingsStore;

import com.king.photo.PhotosBuilder;
import com.king.photo.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 发表动态服务类，负责图片上传、动态发表等
 */

public class NFansPublishManager {
  private static final String TAG = "a";
  private static NFansPublishManager instance;

  /**
   * Double-checked lazy creation that locks on the QiniuUploader class object, the same monitor
   * VideoCacheManager.getInstance uses, so the two singletons are never created at the same time.
   */
  public static NFansPublishManager getInstance() {
    if (instance == null) {
      synchronized (QiniuUploader.class) {
        if (instance == null) {
          instance = new NFansPublishManager();
        }
      }
    }
    return instance;
  }

  /**
   * 发表动态：有视频时发表视频，有图片时先上传图片，否则发表纯文字
   */
  public void publishPost(final Context context, final String content, final PhotosBuilder imagePicker,
                          final String url, final PublishCallback callback) {
    Observable.a(new Observable.OnSubscribe<Object>() {
      @Override
      public void call(Subscriber<? super Object> subscriber) {
        //开启子线程发表动态，发表动态结果通过callback回调
        if (!TextUtils.isEmpty(url)) {
          publishVideo(context, content, url, callback);
        } else if (imagePicker != null && imagePicker.getPhotos().size() > 0) {
          uploadImagesThenPublish(context, content, imagePicker, callback);
        } else if (!StringUtils.isEmpty(content)) {
          publishText(context, content, callback);
        } else {
          // The handler below ignores the throwable and only shows a toast.
          subscriber.onError(new IllegalStateException());
          return;
        }
        // Completion only means a path was started; uploads and the request finish later and
        // report through callback, so nothing here waits for them.
        subscriber.onCompleted();
      }
    }).b(Schedulers.b())//放在子线程
      .a(AndroidSchedulers.mainThread())//UI线程消费
      .b(new Subscriber<Object>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
          ToastUtils.showToast(context, context.getString(R.string.nfans_publish_error_null_tip));
        }

        @Override
        public void onNext(Object o) {
        }
      });

  }


  /**
   * Uploads the file at thumnailUrl as "video", then publishes type 3 with the uploaded url. A
   * failed upload shows a toast and reports failure through callback.
   */
  public void publishVideo(Context context, final String contents, final String thumnailUrl, final PublishCallback callback) {
    QiniuUploader.getInstance().upload(context, "video", thumnailUrl, null, new QiniuUploader.UploadResultCallback() {
      @Override
      public void onUploadFailed() {
        ToastUtils.showToast(context, context.getString(R.string.nfans_publish_fail));
        callback.onFailure("");
      }

      @Override
      public void onUploadSucceeded(String resultUrl) {
        // The video id sent with the post is read from the uploader singleton's getAttachId at
        // this point, not taken from the callback arguments.
        sendPublishRequest(context, 3, contents, null, resultUrl, QiniuUploader.getInstance().getAttachId(), callback);
      }
    });
  }


  /**
   * 发表纯文字动态
   */
  private void publishText(final Context context, final String content, final PublishCallback callback) {
    sendPublishRequest(context, 1, content, null, null, null,callback);
  }


  /**
   * 先上传图片，全部上传成功后发表动态
   */
  private void uploadImagesThenPublish(final Context context, final String contents, final PhotosBuilder imagePicker,
                                       final PublishCallback callback) {
    // Filled from upload callbacks in the order they fire, so each entry carries its picker
    // position for rebuilding the order later.
    final List<ImageInfo> images = new ArrayList<>();
    final int count = imagePicker.getPhotos().size();
    for (int i = 0; i < count; i++) {
      final String path = ((PhotoItem) imagePicker.getPhotos().get(i)).getPath();
      // Each photo gets its own compressed target named by its position, e.g. compress_0.jpg and
      // compress_1.jpg; whichever path the helper returns is the one uploaded.
      String saveCompressFile = ImageUtils.getCompressedPathOrOriginal(path,
        FilePaths.compressDir + "/compress_" + i + ".jpg");
      final int index = i;
      QiniuUploader.getInstance().upload(context, "img", saveCompressFile, null, new QiniuUploader.UploadResultCallback() {
        @Override
        public void onUploadFailed() {
          // After a failed image upload the count is never reached, so nothing is published and
          // failure is reported through callback.
          ToastUtils.showToast(context, context.getString(R.string.nfans_publish_fail));
          callback.onFailure("");
        }

        @Override
        public void onUploadSucceeded(String url) {
          // Width and height come from the original picker file, not from the uploaded one.
          int[] imageSize = ImageUtils.getImageSize(path);
          images.add(new ImageInfo(index, url, imageSize[0], imageSize[1]));
          // Only the callback that brings the list up to count builds and sends the post; earlier
          // successes just record their entry.
          if (images.size() >= count) {
            String imageList = "";
            // Rebuilds picker order by finding, for each position i, the entry with that index and
            // appending "url?width=W&height=H||". Example: two photos finishing second-first, u1
            // at 300x400 then u0 at 100x200, give
            // "u0?width=100&height=200||u1?width=300&height=400||".
            for (int i = 0; i < count; i++) {
              for (int j = 0; j < count; j++) {
                ImageInfo image = images.get(j);
                if (image.getIndex() == i) {
                  imageList = imageList + image.getUrl() + "?width=" + image.getWidth() + "&height=" + image.getHeight() + "||";
                  break;
                }
              }
            }
            // Drops the trailing "||"; publishPost takes this path only for a non-empty picker, so
            // at least one entry was appended and the string is long enough.
            imageList = imageList.substring(0, imageList.length() - 2);
            sendPublishRequest(context, 2, contents, imageList, null, null,callback);
          }
        }
      });
    }
  }


  /**
   * type is 1 for text, 2 for images and 3 for video, and only the fields that belong to that type
   * are non-null.
   */
  private void sendPublishRequest(final Context context, final int type, final String contents, String imageInfo, String videoInfo,
                                  String videoId, final PublishCallback callback) {
    NFansApi api = RetrofitManager.instance.getRetrofit().create(NFansApi.class);
    // Stays empty unless the session's isGroup37 value is non-empty, in which case that value is
    // sent as deviceSn.
    String deviceSn = "";
    if (!StringUtils.isEmpty(SettingsStore.getUserSession(context).isGroup37())) {
      deviceSn = SettingsStore.getUserSession(context).isGroup37();
    }
    Observable<CommonResponse> observable = api.addFeeds(type, contents, imageInfo, videoInfo, videoId, deviceSn);

    NbSubscriber<CommonResponse> nbSubscriber = new NbSubscriber<CommonResponse>() {
      @Override
      public void onNext(CommonResponse result) {
        // Codes 1001 to 1007 are reported to callback with the server description before the base
        // class sees the result; other codes go straight on to super.onNext.
        switch (result.getCode()) {
          case 1001:
          case 1002:
          case 1003:
          case 1004:
          case 1005:
          case 1006:
          case 1007:
            callback.onFailure(result.getDescription());
            break;
          default:
        }
        super.onNext(result);
      }

      @Override
      public void handleSuccess(final CommonResponse result) {
        super.handleSuccess(result);
        if (!StringUtils.isEmpty(result.getDescription())) {
          //弹提示框
          Observable.c().b(AndroidSchedulers.mainThread()).a(new Action0() {
            @Override
            public void call() {
              ToastUtils.showToast(context, result.getDescription());
            }
          });
        }
        // Code 1 is the only success; any other code fails with the server description, which may
        // be empty.
        if (result.getCode() != 1) {
          callback.onFailure(result.getDescription());
          return;
        }
        callback.onSuccess();
      }

      @Override
      public void onCompleted() {
        super.onCompleted();
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        // Errors on the request stream reach callback with an empty message, the same as a failed
        // upload.
        callback.onFailure("");
      }
    };
    RetrofitManager.instance.execute(observable, nbSubscriber);
  }

  /**
   * onFailure gets the server description for a rejected post and an empty string for upload or
   * request errors.
   */
  public interface PublishCallback {
    void onSuccess();

    void onFailure(String errorMsg);
  }

  /**
   * Pairs an uploaded url with its picker position and original pixel size so the image list can
   * be rebuilt in picker order.
   */
  private class ImageInfo {
    private int index;
    private String url;
    private int width;
    private int height;

    public ImageInfo(int index, String url, int width, int height) {
      this.index = index;
      this.url = url;
      this.width = width;
      this.height = height;
    }

    public int getIndex() {
      return index;
    }

    public String getUrl() {
      return url;
    }

    public int getWidth() {
      return width;
    }

    public int getHeight() {
      return height;
    }
  }

}
