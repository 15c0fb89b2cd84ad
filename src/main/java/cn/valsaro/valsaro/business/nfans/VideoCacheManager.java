/*
 * Plays videos from a url and caches them as .mp4 files in a folder on external storage. The
 * listener from createPlayClickListener checks the cache with findCachedVideo and plays the local
 * copy when one exists; otherwise playVideo starts playback from the network and, once the storage
 * permission is granted through the top activity, downloadVideo saves the file. Cache paths come
 * from the last url segment, so findCachedVideo and downloadVideo must keep the same naming for a
 * saved file to be found.
 */
package cn.valsaro.valsaro.business.nfans;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.valsaro.libraries.activity.ActivityStack;
import cn.valsaro.libraries.log.LogUtil;
import cn.valsaro.tools.util.FileUtils;
import cn.valsaro.libraries.util.NetworkUtils;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.libraries.util.ToastUtil;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.retrofit.download.DownloadManager;
import cn.valsaro.valsaro.capability.QiniuUploader;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.a_2;
import fm.jiecao.jcvideoplayer_lib.d_2;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VideoCacheManager {

  private static VideoCacheManager instance;
  private boolean cacheInProgress = false;
  /**
   * Fixed folder; the constructor and downloadVideo both create it, and clearCache deletes it as a
   * whole.
   */
  public String cacheDir = Environment.getExternalStorageDirectory().getPath() + "/Valsaro/Video/";

  public VideoCacheManager() {
    FileUtils.createDirectory(cacheDir);
  }

  public static VideoCacheManager getInstance() {
    if (instance == null) {
      synchronized (QiniuUploader.class) {
        if (instance == null) {
          instance = new VideoCacheManager();
        }
      }
    }
    return instance;
  }


  /**
   * Works only when the top activity is a BaseActivity; a granted permission starts downloadVideo,
   * a denial shows a long toast, and an error from the request is dropped, so callback is reached
   * only through downloadVideo.
   */
  private void checkPermissionAndDownload(final String url, final DownloadCallback callback) {
    final Activity activity = ActivityStack.getInstance().getTopActivity();
    if (activity instanceof BaseActivity) {
      ((BaseActivity) activity).requestPermissionsObservable(R.string.permission_disable_error_sd_card,
        "android.permission.WRITE_EXTERNAL_STORAGE")
        .a(AndroidSchedulers.mainThread()).a(new Action1() {
        @Override
        public void call(Object result) {
          handleGranted((Boolean) result);
        }

        public void handleGranted(Boolean isGranted) {
          if (isGranted) {
            downloadVideo(url, callback);
          } else {
            ToastUtil.showToast(activity, R.string.permission_disable_error_sd_card, Toast.LENGTH_LONG);
          }
        }
      }, new Action1() {
        @Override
        public void call(Object result) {
          handleError((Throwable) result);
        }

        public void handleError(Throwable throwable) {

        }
      });
    }
  }

  public View.OnClickListener createPlayClickListener(final Context context, final String url, final String title) {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // An empty url makes the click do nothing; a url not starting with "http" is passed to
        // JCVideoPlayer.a as is, with no cache lookup.
        if (!StringUtils.isEmpty(url)) {
          if (url.startsWith("http")) {
            findCachedVideo(url, new CacheLookupCallback() {
              @Override
              public void onCached(String cachedPath) {
                // On a cache hit the local file path is passed instead of the network url.
                JCVideoPlayer.a(context, JCVideoPlayerStandard.class, cachedPath, "");
              }

              @Override
              public void onNotCached() {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                  ToastUtil.showToast(context, context.getString(R.string.net_isnot_available));
                } else {
                  // Both branches call playVideo; only this one also sets JCVideoPlayer.f_3 and
                  // starts the watcher thread.
                  if (!d_2.a(context) && !cacheInProgress) {
                    JCVideoPlayer.f_3 = true;
                    playVideo(context, url);
                    //后台线程监听播放情况，根据播放结果给予用户提示
                    new Thread(new Runnable() {
                      @Override
                      public void run() {
                        final int currentPosition;
                        final int duration;
                        try {
                          // Waits three seconds after playback starts before reading
                          // currentPosition and duration; an interrupt only prints the stack trace
                          // and the values are still read.
                          Thread.sleep(3000);
                        } catch (InterruptedException e) {
                          e.printStackTrace();
                        }
                        currentPosition = a_2.a().h;
                        duration = a_2.a().i;

                        // Posted to the main looper because this runs on the watcher thread; the
                        // toast shows only when a_2.a().d is non-null and isPlaying, centered when
                        // currentPosition has reached duration and at the top otherwise, with
                        // title parsed as HTML.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                          @Override
                          public void run() {
                            try {
                              if (a_2.a().d != null && a_2.a().d.isPlaying()) {
                                if (currentPosition >= duration) {
                                  ToastUtil.showCenteredToast(context, Html.fromHtml(title));
                                } else {
                                  ToastUtil.showTopToast(context, Html.fromHtml(title));
                                }
                              }
                            } catch (Exception e) {
                              // An exception while checking status is logged and
                              // ToastUtil.cancelToast is called instead of letting it escape the
                              // posted runnable.
                              LogUtil.error("VideoCacheManager", "mediaPlayer get playing status error");
                              ToastUtil.cancelToast();
                            }
                          }
                        });
                      }
                    }).start();
                  } else {
                    playVideo(context, url);
                  }
                }
              }
            });
          } else {
            JCVideoPlayer.a(context, JCVideoPlayerStandard.class, url, "");
          }
        }

      }
    };
  }

  /**
   * Playback starts from the url right away; the download result, the local path on success or the
   * url on failure, goes to a subscriber whose handlers are all empty, so this method never
   * switches playback to the saved file.
   */
  public void playVideo(final Context context, final String url) {
    JCVideoPlayerStandard.a(context, JCVideoPlayerStandard.class, url, "");
    Observable.c().a(new Observable.OnSubscribe<String>() {
      @Override
      public void call(final Subscriber<? super String> subscriber) {
        checkPermissionAndDownload(url, new DownloadCallback() {
          @Override
          public void onSuccess(String filePath) {
            subscriber.onNext(filePath);
          }

          @Override
          public void onFailure() {
            subscriber.onNext(url);
          }
        });
      }
    }).b(Schedulers.b()).a(AndroidSchedulers.mainThread()).b(new Subscriber<String>() {
      @Override
      public void onCompleted() {
      }

      @Override
      public void onError(Throwable e) {
      }

      @Override
      public void onNext(String s) {
      }
    });
  }

  public void downloadVideo(String url, final DownloadCallback callback) {
    FileUtils.createDirectory(cacheDir);
    // With an empty url nothing is started and callback is never called.
    if (!TextUtils.isEmpty(url)) {
      // The name is everything after the last "/", plus ".mp4"; e.g. a url ending in /v/abc saves
      // to cacheDir + "abc.mp4", and one already ending in ".mp4" gets a second extension.
      String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
      final String filePath = cacheDir + fileName + ".mp4";
      cn.valsaro.valsaro.common.retrofit.download.DownloadInfo videoDownloadInfo = new cn.valsaro.valsaro.common.retrofit.download.DownloadInfo(url, filePath);
      // Only onComplete and onError reach callback; the other download events are ignored.
      DownloadManager.getInstance().start(videoDownloadInfo, new cn.valsaro.valsaro.common.retrofit.download.DownloadManager.DownloadListener() {
        @Override
        public void onError(cn.valsaro.valsaro.common.retrofit.download.DownloadInfo info, Throwable error) {
          callback.onFailure();
        }

        @Override
        public void onFinish(cn.valsaro.valsaro.common.retrofit.download.DownloadInfo info) {

        }

        @Override
        public void onComplete(cn.valsaro.valsaro.common.retrofit.download.DownloadInfo info) {
          callback.onSuccess(filePath);
        }

        @Override
        public void onLengthReceived(cn.valsaro.valsaro.common.retrofit.download.DownloadInfo info, long length) {

        }

        @Override
        public void onProgress(cn.valsaro.valsaro.common.retrofit.download.DownloadInfo info, long progress, long size) {

        }

        @Override
        public void onCancel(cn.valsaro.valsaro.common.retrofit.download.DownloadInfo info) {

        }
      });
    }
  }

  /**
   * Builds the same path as downloadVideo and reports a hit only if that file exists; an empty url
   * calls neither callback method.
   */
  public void findCachedVideo(final String url, final CacheLookupCallback callback) {
    if (!TextUtils.isEmpty(url)) {
      String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
      String filePath = cacheDir + fileName + ".mp4";
      if (FileUtils.isFileExist(filePath)) {
        callback.onCached(filePath);
      } else {
        callback.onNotCached();
      }
    }
  }

  /**
   * Deletes the whole folder; downloadVideo recreates it before its next download.
   */
  public void clearCache() {
    FileUtils.deleteDirectory(cacheDir);
  }

  public interface DownloadCallback {
    void onSuccess(String filePath);

    void onFailure();
  }

  public interface CacheLookupCallback {
    void onCached(String cachedPath);

    void onNotCached();
  }


}
