/*
 * Drives a camera screen from numbered events delivered through the Wi-Fi helper, and turns the
 * screen's actions into device commands. onEvent switches on the event number, reads any JSON
 * reply in obj, and hands view updates to the main thread, mostly by subscribing to an Observable
 * that only completes. Event 23 sets wifiConnected; the command methods send nothing until it is
 * set, and onStart keeps retrying while the link is down. Each file listing picks one newest media
 * entry, whose thumbnail is reused from the local database, made on the phone, or fetched from the
 * camera. Motion frames are throttled by a 1500 ms window that sendSpeed, its timer and event 80
 * share under this object's lock.
 */
package cn.valsaro.valsaro.business.device.nbvio.thumbnail;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cn.valsaro.libraries.connectivity.CameraController;
import cn.valsaro.libraries.connectivity.EventListener;
import cn.valsaro.libraries.connectivity.entities.CameraState;
import cn.valsaro.libraries.connectivity.entities.NbMediaFile;
import cn.valsaro.libraries.connectivity.entities.NbMediaThumbFile;
import cn.valsaro.libraries.log.LogUtils;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.util.DateUtil;
import cn.valsaro.valsaro.business.device.nbvio.CloudCameraView;
import cn.valsaro.valsaro.common.database.MediaFileManager;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent2;

import com.fimi.soul.media.player.FimiMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class VideoPresenter extends WifiDeviceBase {
  private static final String logTag = "c";
  /**
   * Local folder for thumbnails on external storage. isInThumbDir checks every destination path
   * against it before a thumbnail path is set.
   */
  private static final String thumbDir = Environment.getExternalStorageDirectory() + File.separator + "Valsaro/Thumbs/";
  private CloudCameraView view7;
  private Context context;
  /**
   * Set by onListing to the newest type 2 or type 3 entry, or null. Event 37 and event 514 read it
   * later.
   */
  private NbMediaFile selectedFile;
  /**
   * 标记当前是否正在录像
   */
  private boolean recording;
  /**
   * Retry ticker started by onStart while the link is down. Event 23, onStop, or its own tick
   * after the fifth ends it.
   */
  private Subscription timeoutTimer;
  /**
   * Closes the 1500 ms window opened by sendSpeed; while that window is open, moving stays true.
   */
  private Subscription resetTimer;
  /**
   * Counts timeoutTimer ticks. Only event 23 resets it to 0, so a second onStart without a
   * connection continues from the old count.
   */
  private int retryCount3;
  /**
   * True while a speed frame's window is open; sendSpeed drops every frame sent in that time. It
   * is read and written only under this object's lock.
   */
  private boolean moving;
  /**
   * Set by stopMoving when a stop comes in during an open window, so that a zero frame goes out as
   * soon as the window closes.
   */
  private boolean deferredReset;
  /**
   * Local database of media files, looked up by URL so that a thumbnail already on disk is shown
   * without asking the camera.
   */
  private MediaFileManager thumbCache;
  /**
   * Created when event 23 marks the link up; sendRotation writes the clamped values into it.
   */
  private SpeedVector lastSpeed;

  public VideoPresenter(CloudCameraView view) {
    super(view);
    // The super call has to come first, so a null view still reaches the base constructor before
    // this check throws.
    if (view == null) {
      throw new IllegalArgumentException("VideoView can not be null!");
    }
    this.view7 = view;
    context = this.view7.getContext();
    thumbCache = MediaFileManager.getInstance(context);
  }

  @Override
  protected void onStateChanged(Response2 data) {

  }

  @Override
  public void inject(ActivityComponent2 activityComponent) {

  }

  @Override
  public void onEvent(int event, Object obj, String... msgs) {
    super.onEvent(event, obj, msgs);
    // After onStop sets view7 to null, every event returns here, once super.onEvent has already
    // handled it.
    if (view7 == null) return;
    switch (event) {
      case 9:
        Observable.empty().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
          @Override
          public void onCompleted() {
            if (view7 != null) {
              view7.dismissPicker();
            }
          }

          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onNext(Object o) {

          }
        });
        break;
      case 10:
        // The values come from the shared CameraState singleton, not from obj. The view reads them
        // on the main thread, while the card check below runs at once on the calling thread.
        final CameraState state = CameraState.getInstance();
        Observable.just(state).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CameraState>() {
          @Override
          public void call(CameraState settings) {
            view7.showInfo(settings.getVideoMode().getValue(), settings.getVideoWb().getValue(), settings.getAeBias().getValue(),
                    settings.getIsoSet().getValue(), settings.getVideoResolution().getValue(), settings.getPhotoSize().getValue(), settings.isCardInserted());
          }
        }, new Action1<Throwable>() {

          @Override
          public void call(Throwable throwable) {
            LogUtils.error(logTag, "[CMD_CHANNEL_EVENT_GET_ALL_SETTINGS] Throwable:" + throwable.toString());
          }
        });
        // With no card, only the SD status is requested. The file listing follows later, from the
        // sd_status reply in event 40.
        if (!state.isCardInserted()) {
          wifiHelper.requestSdStatus();

        } else if (CameraState.getInstance().isCardInserted()) {
          requestFile("/tmp/fuse_d/DCIM/100MEDIA/");
        }

        // These six calls run on every event 10, whichever branch above was taken.
        wifiHelper.cancelVideoWb();
        wifiHelper.cancelVideoResolution();
        wifiHelper.cancelPhotoSize();
        wifiHelper.cancelAeBias();
        wifiHelper.cancelIso();
        wifiHelper.cancelValsaroRes();

        break;
      case 5:
        if (obj != null && obj instanceof JSONObject) {
          onListing((JSONObject) obj);
        }
        break;
      // These three events need nothing here beyond what super.onEvent already did.
      case 4:
      case 512:
      case 513:
        break;
      // After the view starts its recording timer, the file list is requested again so the newest
      // file can be picked up.
      case 49:
        Observable.empty().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
          @Override
          public void onCompleted() {
            if (view7 != null) {
              view7.startRecordingTimer();
            }
          }

          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onNext(Object o) {

          }
        });
        requestFile("/tmp/fuse_d/DCIM/100MEDIA/");
        break;
      case 37:
        if (obj != null && obj instanceof JSONObject) {
          try {
            final JSONObject json = (JSONObject) obj;
            // A non-zero rval ends the whole onEvent call, so the thumbnail is ignored.
            int _rval = ((JSONObject) obj).getInt("rval");
            if (_rval != 0) return;
            NbMediaThumbFile thumb = NbMediaThumbFile.fromJson(json);
            // Only a type 2 entry downloads its thumbnail from the camera here; onListing makes a
            // type 3 thumbnail on the phone.
            int fileType = selectedFile.getType();
            if (fileType == 2) {
              // The camera's file name is appended to thumbDir. A name that canonicalizes outside
              // the folder, such as one containing ../, makes isInThumbDir return false, and then
              // nothing is set or downloaded.
              String dstPath = thumbDir + selectedFile.getName();
              if (!isInThumbDir(dstPath)) return;
              thumb.setLocalPath(dstPath);
              selectedFile.setThumb(thumb);
              wifiHelper.downloadThumbnail(dstPath, thumb.getSize());
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
        break;
      case 40:
        if (obj != null) {
          if (!(obj instanceof JSONObject)) return;
          try {
            final JSONObject json = (JSONObject) obj;
            int _rval = json.getInt("rval");
            if (_rval != 0) return;
            String type = json.getString("type");
            final String param = json.optString("param", null);
            if (type == null || TextUtils.isEmpty(type))
              return;
            // Only the type chooses which field to refresh; the value itself is read from the
            // CameraState singleton on the main thread.
            Observable.just(type).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
              @Override
              public void call(String type) {
                final CameraState state = CameraState.getInstance();
                if ("ae_bias".equals(type)) {
                  view7.setAeBias(state.getAeBias());
                } else if ("video_wb".equals(type)) {
                  view7.setVideoWb(state.getVideoWb());
                } else if ("iso_set".equals(type)) {
                  view7.setIso(state.getIsoSet());
                } else if ("video_resolution".equals(type)) {
                  view7.showTitle(state.getVideoResolution());
                } else if ("photo_size".equals(type)) {
                  view7.setPhotoSize(state.getPhotoSize());
                } else if ("sd_status".equals(type)) {
                  view7.setSdStatus(state.getSdStatus());
                  //获取视频列表
                  if (CameraState.getInstance().isCardInserted()) {
                    requestFile("/tmp/fuse_d/DCIM/100MEDIA/");
                  }
                } else if ("video_mode".equals(type)) {
                  view7.setVideoMode(state.getVideoMode());
                } else if ("valsaro_res".equals(type)) {
                  view7.setValsaroRes(state.getValsaroRes());
                }
              }
            }, new Action1<Throwable>() {

              @Override
              public void call(Throwable throwable) {
                LogUtils.error(logTag, "[CMD_CHANNEL_EVENT_GET_SETTING] throwable:" + throwable.toString());
              }
            });
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
        break;
      case 11:
        if (obj != null) {
          if (!(obj instanceof JSONObject)) return;
          try {
            final JSONObject json = (JSONObject) obj;
            int _rval = json.getInt("rval");
            if (_rval != 0) return;
            // Here the setting name comes from param, not type. getString throws JSONException
            // when param is missing, and the catch below handles that.
            final String param = json.getString("param");
            if (param != null && !TextUtils.isEmpty(param)) {
              Observable.just(param).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                @Override
                public void call(String type) {
                  final CameraState state = CameraState.getInstance();
                  if ("ae_bias".equals(type)) {
                    view7.setAeBias(state.getAeBias());
                  } else if ("video_wb".equals(type)) {
                    view7.setVideoWb(state.getVideoWb());
                  } else if ("iso_set".equals(type)) {
                    view7.setIso(state.getIsoSet());
                  } else if ("video_resolution".equals(type)) {
                    view7.showTitle(state.getVideoResolution());
                  } else if ("photo_size".equals(type)) {
                    view7.setPhotoSize(state.getPhotoSize());

                  } else if ("valsaro_res".equals(type)) {
                    view7.setValsaroRes(state.getValsaroRes());
                  }
                }
              }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                  LogUtils.error(logTag, "[CMD_CHANNEL_EVENT_GET_OPTIONS] Throwable:" + throwable.toString());
                }
              });
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
        break;
      case 80:
        // Event 80 closes the motion window early. It takes the same lock as sendSpeed and the
        // window timer, so moving and deferredReset change together.
        synchronized (this) {
          if (moving) {
            // moving is cleared before the deferred zero frame because sendSpeed drops frames
            // while moving is true; that frame then opens a new window.
            moving = false;
            if (resetTimer != null && !resetTimer.isUnsubscribed()) {
              resetTimer.unsubscribe();
              resetTimer = null;
            }
            if (deferredReset) {
              sendSpeed(0, 0, 0);
              deferredReset = false;
            }
          }
        }
        break;
      // A setting accepted with rval 0 is read back so the view refreshes from CameraState. For
      // ap_ssid and ap_passwd the rval itself is shown. valsaro_res is re-read whatever the rval.
      case 12:
        if (obj != null) {
          if (!(obj instanceof JSONObject)) return;
          try {
            final JSONObject json = (JSONObject) obj;
            int _rval = json.getInt("rval");
            // type is optional, so a missing type ends handling quietly; a missing rval throws
            // JSONException, which is caught below.
            String type = json.optString("type", null);
            if (type == null || TextUtils.isEmpty(type))
              return;
            if ("ae_bias".equals(type)) {
              if (_rval == 0) {
                wifiHelper.requestAeBiasValue();
              }
            } else if ("video_wb".equals(type)) {
              if (_rval == 0)
                wifiHelper.requestVideoWb();
            } else if ("iso_set".equals(type)) {
              if (_rval == 0)
                wifiHelper.requestIsoValue();
            } else if ("video_resolution".equals(type)) {
              if (_rval == 0)
                wifiHelper.requestVideoResolution();
            } else if ("photo_size".equals(type)) {
              if (_rval == 0)
                wifiHelper.requestPhotoSize();
            } else if ("video_mode".equals(type)) {
              if (_rval == 0)
                wifiHelper.requestVideoMode();
            } else if ("ap_ssid".equals(type)) {
              view7.setRecording((_rval == 0) ? true : false);
            } else if ("ap_passwd".equals(type)) {
              view7.setCloudStart((_rval == 0) ? true : false);
            } else if ("valsaro_res".equals(type)) {
              wifiHelper.requestValsaroRes();
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
        break;
      case 22:
        Observable.empty().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
          @Override
          public void onCompleted() {
            if (view7 != null) {
              view7.showPicker();
            }
          }

          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onNext(Object o) {

          }
        });
        break;
      case 50:
        Observable.empty().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
          @Override
          public void onCompleted() {
            if (view7 != null) {
              view7.showEmptyState();
            }
          }

          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onNext(Object o) {

          }
        });
        break;
      case 514:
        // Unlike most cases, this runs on the event's own thread. It passes null when no listing
        // has picked a file yet.
        view7.showMediaFile(selectedFile);
        break;
      case 51:
        Observable.empty().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
          @Override
          public void onCompleted() {
            if (view7 != null) {
              view7.showTeachStep();
            }
          }

          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onNext(Object o) {

          }
        });
        requestFile("/tmp/fuse_d/DCIM/100MEDIA/");
        break;
      case 23:
        // The command methods below send nothing until this is set.
        wifiConnected = true;
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        // The phone's current time is formatted with this pattern and sent as the camera clock.
        String date = DateUtil.format(curDate, "yyyy-MM-dd HH:mm:ss");
        wifiHelper.setCameraClock(date);
        wifiHelper.startRecording();
        // Event 23 rebuilds lastSpeed and the retry count on each connect.
        lastSpeed = new SpeedVector(0, 0, 0);
        retryCount3 = 0;
        // The onStart retry ticker stops once connected. The field is not cleared, so later checks
        // rely on isUnsubscribed.
        if (timeoutTimer != null && !timeoutTimer.isUnsubscribed()) {
          timeoutTimer.unsubscribe();
        }
        if (view7 != null) {
          view7.setStatus(true);
        }
        break;
      case 18:
        // A null obj means not playing. Otherwise obj must be a JSONObject: playing is true only
        // when rval is 0, and a missing rval means not playing.
        if (obj == null) {
          view7.setPlaying(false);
        } else {
          try {
            JSONObject json = (JSONObject) obj;
            int _rval = json.getInt("rval");
            view7.setPlaying(_rval == 0 ? true : false);
          } catch (JSONException jse) {
            jse.printStackTrace();
            view7.setPlaying(false);
          }
        }
        break;
      case 64:
        if (obj != null) {
          // obj must be a String holding JSON. It is parsed on the main thread, and a missing type
          // passes null to the view.
          final String message = (String) obj;
          Observable.empty().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
              try {
                String type = new JSONObject(message).optString("type", null);
                if (view7 != null) {
                  view7.showNotification(type);
                }
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {

            }
          });
        }
        break;
      case 129:
        Observable.empty().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
          @Override
          public void onCompleted() {
            if (view7 != null) {
              view7.showController();
            }
          }

          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onNext(Object o) {

          }
        });
        break;
    }
  }

  /**
   * Picks the newest type 2 or type 3 entry from a listing and shows it. A cached copy with a
   * local thumbnail is used first. Otherwise a type 3 file gets a JPEG made on the phone, and any
   * other type has its thumbnail requested from the camera.
   */
  private void onListing(JSONObject data) {
    try {
      int _rval = data.getInt("rval");
      // rval -26 clears the view first and then still returns at the next check, because -26 is
      // not 0.
      if (_rval == -26) {
        view7.showMediaFile(null);
      }
      if (_rval != 0) return;
      JSONArray listing = data.getJSONArray("listing");
      if (listing == null) return;
      // Cleared before the scan, so a listing with no type 2 or type 3 entry leaves it null, and
      // nothing is shown or fetched.
      selectedFile = null;
      // The scan runs from the last index down. Because the comparison below is strict, equal
      // dates keep the entry with the higher index: dates "a","b","b" at indexes 0,1,2 select
      // index 2.
      for (int idx = listing.length() - 1; idx >= 0; idx--) {
        JSONObject obj = listing.getJSONObject(idx);
        if (obj == null) continue;
        NbMediaFile file = NbMediaFile.parse(obj.toString(), "/tmp/fuse_d/DCIM/100MEDIA/");
        if (file != null) {
          int fileType = file.getType();
          if (fileType == 3 || fileType == 2) {
            // Dates are compared as strings, ignoring case, so the result follows their character
            // order.
            if (selectedFile == null || selectedFile.getDate().compareToIgnoreCase(file.getDate()) < 0) {
              selectedFile = file;
            }
          }
        }
      }
      // Returns here if onStop detached the view while the listing was parsed.
      if (view7 == null) return;
      // 查找并读取数据库
      if (thumbCache != null && selectedFile != null) {
        // 从本地数据库查找地址一致的文件,存在且缩略图已在本地时直接显示
        NbMediaFile f = thumbCache.findByUrl(selectedFile.getUrl());
        // A cached entry is used only if its thumbnail file already exists locally; otherwise the
        // freshly parsed entry goes on to the branches below.
        if (f != null) {
          NbMediaThumbFile thumb = f.getThumb();
          if (thumb != null && thumb.hasLocalFile()) {
            selectedFile = f;
            view7.showMediaFile(selectedFile);
            return;
          }
        }
      }
      if (selectedFile != null) {
        if (selectedFile.getType() == 3) {
          NbMediaThumbFile thumb = new NbMediaThumbFile("idr", "", 0);
          String fileName = selectedFile.getName();
          int idx = fileName.lastIndexOf(".");
          // The extension is replaced with .jpg, so clip.mp4 becomes thumbDir plus clip.jpg, and
          // that path is then checked against the folder.
          String dstPath = thumbDir + fileName.substring(0, idx) + ".jpg";
          if (!isInThumbDir(dstPath)) return;
          // 本地生成位图
          thumb.setLocalPath(dstPath);
          selectedFile.setThumb(thumb);
          // The JPEG is made from the file's URL, and the view is shown right after this call with
          // the thumbnail's local path already set.
          FimiMediaPlayer.getIntance().videoToJpg(selectedFile.getUrl(), dstPath);

          view7.showMediaFile(selectedFile);
        } else {
          // Every entry other than type 3 has its thumbnail requested from the camera by its full
          // path.
          CameraController.getInstance().downloadThumb(selectedFile.getFullPath());
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Both paths are canonicalized, which resolves . and .. and symbolic links. Any IOException
   * counts as outside the folder.
   */
  private static boolean isInThumbDir(String path) {
    try {
      // The separator is appended to the base so that a sibling folder does not pass: canonical
      // .../Thumbs plus / does not prefix .../Thumbs2/x.jpg. The folder's own path also fails this
      // test.
      String base = new File(thumbDir).getCanonicalPath() + File.separator;
      return new File(path).getCanonicalPath().startsWith(base);
    } catch (IOException e) {
      return false;
    }
  }

  public boolean isReady() {
    return wifiConnected;
  }

  public void requestFile(String path) {
    if (wifiConnected) {
      wifiHelper.requestFile(path);
    }
  }

  /**
   * 设置当前录像状态
   *
   * @param status true表示开始录像，false表示停止录像
   */
  public void setRecording(boolean status) {
    // Only the local flag changes; nothing is sent to the device.
    if (recording != status) {
      recording = status;
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // 启动实时视频
    if (view7 != null) {
      // The view gets the stream URL from wifiHelper on every start.
      view7.showMessage(wifiHelper.getRtspUrl());
    }
    // While the link is down, stopRecording is sent now and again every 3000 ms. With retryCount3
    // starting at 0, ticks 1 to 5 resend it; tick 6, at about 18 s, stops the ticker and shows
    // Timeout!.
    if (!wifiConnected) {
      wifiHelper.stopRecording();
      if (view7 != null) {
        view7.hideTeach();
      }
      if (timeoutTimer != null && !timeoutTimer.isUnsubscribed()) {
        timeoutTimer.unsubscribe();
      }
      // Observable.interval runs on RxJava's computation scheduler, so this callback and its view
      // call are not on the main thread.
      timeoutTimer = Observable.interval(3000, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
        @Override
        public void call(Long aLong) {
          retryCount3++;
          if (retryCount3 > 5) {
            if (timeoutTimer != null && !timeoutTimer.isUnsubscribed()) {
              timeoutTimer.unsubscribe();
            }
            timeoutTimer.unsubscribe();
            timeoutTimer = null;
            if (view7 != null) {
              view7.setStatus(false, "Timeout!");
            }
          } else {
            wifiHelper.stopRecording();
          }
        }
      }, new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {

        }
      });
    }
  }

  @Override
  public void onPause2() {
    super.onPause2();
    // The file list is refreshed each time the screen pauses.
    requestFile("/tmp/fuse_d/DCIM/100MEDIA/");
  }

  @Override
  public void onStop() {
    super.onStop();
    // Recording is stopped while view7 and the listener are still attached. Both are detached
    // last, so later events return early at the view7 check.
    if (isRecording())
      stopRecording();
    if (view7 != null) {
      view7.showFinish();
    }
    if (wifiHelper.getState() > 0) {
      wifiHelper.takePhoto();
    }
    if (timeoutTimer != null && !timeoutTimer.isUnsubscribed()) {
      timeoutTimer.unsubscribe();
    }
    view7 = null;
    wifiHelper.setListener((EventListener) null);
  }

  public void sendMode(String index) {
    if (!wifiConnected) {
      return;
    }
    wifiHelper.setAeBias(index);
  }

  /**
   * Each axis is clamped to ±16383: (20000, -5, -20000) is sent as (16383, -5, -16383), and the
   * same values are stored in lastSpeed.
   */
  public void sendRotation(int x, int y, int z) {
    if (!wifiConnected) return;
    if (x > 16383) {
      x = 16383;
    } else if (x < -16383) {
      x = -16383;
    }
    if (y > 16383) {
      y = 16383;
    } else if (y < -16383) {
      y = -16383;
    }
    if (z > 16383) {
      z = 16383;
    } else if (z < -16383) {
      z = -16383;
    }
    wifiHelper.setSetting(x, y, z);
    lastSpeed.setVector(x, y, z);
  }

  /**
   * Sends one frame and then opens a window in which further frames are dropped, until the 1500 ms
   * timer or event 80 closes it. A stop that came in during the window is sent as a zero frame
   * when the window closes.
   */
  public synchronized void sendSpeed(int left, int right, int top) {
    if (!wifiConnected || moving) {
      return;
    }
    // Each axis is clamped to ±32767, so 40000 is sent as 32767 and -40000 as -32767.
    if (left > 32767) {
      left = 32767;
    } else if (left < -32767) {
      left = -32767;
    }
    if (right > 32767) {
      right = 32767;
    } else if (right < -32767) {
      right = -32767;
    }
    if (top > 32767) {
      top = 32767;
    } else if (top < -32767) {
      top = -32767;
    }
    wifiHelper.sendSettingsFrame(left, right, top);
    moving = true;
    // Any earlier timer is cancelled so that only the newest frame's timer closes the window.
    if (resetTimer != null && !resetTimer.isUnsubscribed()) {
      resetTimer.unsubscribe();
      resetTimer = null;
    }
    // The timer runs on RxJava's computation scheduler, which is why it takes the lock below.
    resetTimer = Observable.timer(1500, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
      @Override
      public void call(Long aLong) {
        // moving is cleared before the nested sendSpeed because sendSpeed would otherwise drop the
        // zero frame; the lock is reentrant, so that call does not block.
        synchronized (VideoPresenter.this) {
          moving = false;
          if (deferredReset) {
            VideoPresenter.this.sendSpeed(0, 0, 0);
            deferredReset = false;
          }
        }
      }
    });
  }

  /**
   * A stop during an open window is put off until the window closes, not dropped; otherwise the
   * zero frame goes out at once.
   */
  public synchronized void stopMoving() {
    if (!wifiConnected) return;
    if (moving) {
      deferredReset = true;
    } else {
      sendSpeed(0, 0, 0);
    }
  }

  public boolean startPolling() {
    if (wifiConnected) {
      wifiHelper.requestClock();
      return true;
    }
    return false;
  }

  public boolean startRecording() {
    // The flag flips before the request is sent. A second call while recording returns false and
    // sends nothing.
    if (wifiConnected && !recording) {
      recording = true;
      wifiHelper.requestAeBias();
      return true;
    } else {
      return false;
    }
  }

  public boolean stopRecording() {
    // Sends nothing and returns false unless the link is up and the flag is set; the flag is
    // cleared after the request.
    if (wifiConnected && recording) {
      wifiHelper.requestIso();
      recording = false;
      return true;
    }
    return false;
  }

  public boolean isRecording() {
    return recording;
  }

  public void refreshFileList() {
    requestFile("/tmp/fuse_d/DCIM/100MEDIA/");
  }

  public boolean clearPreview() {
    if (wifiConnected) {
      wifiHelper.requestThumb("");
      return true;
    }
    return false;
  }

  /**
   * The value is sent between startPreview and requestPreview; setVideoMode and setVideoOnly use
   * the same order.
   */
  public void setIso(String value) {
    if (wifiConnected) {
      wifiHelper.startPreview();
      wifiHelper.setVideoResolution(value);
      wifiHelper.requestPreview();
    }
  }

  public void setAeBias(String value) {
    if (wifiConnected) {
      wifiHelper.setIso(value);
    }
  }

  public void setIsoValue(String value) {
    if (wifiConnected) {
      wifiHelper.setApPasswd(value);
    }
  }

  public void setVideoMode(String value) {
    if (wifiConnected) {
      wifiHelper.startPreview();
      wifiHelper.setValsaroRes(value);
      wifiHelper.requestPreview();
    }
  }

  /**
   * 设置视频模式：true 为仅视频，false 为音视频
   */
  public void setVideoOnly(boolean isVideoOnly) {
    if (!wifiConnected) return;
    wifiHelper.startPreview();
    if (isVideoOnly) {
      wifiHelper.setVideoMode("video_only");//模式类型
    } else {
      wifiHelper.setVideoMode("video_av");//模式类型
    }
    wifiHelper.requestPreview();
  }

  public void setPhotoSize(String value) {
    if (wifiConnected) {
      wifiHelper.setApSsid(value);
    }
  }

  public void setWhiteBalance(String value) {
    if (wifiConnected) {
      wifiHelper.setVideoWb(value);
    }
  }

  /**
   * An inner class, so each instance keeps a reference to its VideoPresenter. setVector overwrites
   * all three axes at once.
   */
  public class SpeedVector {
    private int x;
    private int y;
    private int z;

    public SpeedVector(int left, int right, int top) {
      x = left;
      y = right;
      z = top;
    }

    public void setVector(int left, int right, int top) {
      this.x = left;
      this.y = right;
      this.z = top;
    }
  }
}
