/*
 * Sends a delete request for a media file over the Wi-Fi link and reports the result to a
 * Listener. deleteFile checks the file, sends the request and arms a timeout. Event 6 cancels that
 * timeout and then passes its status on. Both listener calls run on the main thread, and both pass
 * a null file and message.
 */
package cn.valsaro.valsaro.business.device.nbvio.thumbnail;

import android.text.TextUtils;

import cn.valsaro.libraries.connectivity.entities.NbMediaFile;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.valsaro.business.device.control.StateController;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent2;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MediaFileDeleter extends WifiDeviceBase {

  private Listener listener;
  /**
   * The pending timeout, or null. startPolling cancels any earlier one before arming a new one, so
   * an older request's timer cannot also fire.
   */
  private Subscription timeoutTask;

  public MediaFileDeleter(Listener stateController) {
    super(stateController);
    this.listener = stateController;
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
    switch (event) {
      case 6:
        // obj is cast and unboxed, so this event must carry a non-null Integer, or the line
        // throws.
        final int status = (int) obj;
        // Observable.empty() only completes, so onCompleted is just the means to run this block on
        // the main thread; onNext never runs.
        Observable.empty().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
          @Override
          public void onCompleted() {
            // Cancelling first stops the timer from also reporting -10000 for a request that has
            // now been answered.
            cancelTimeout();
            if (listener != null) {
              listener.onMediaStatus(status, null, null);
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
   * Sends nothing and returns false when the link is down, so deleteFile then reports failure and
   * arms no timer.
   */
  private boolean sendDelete(String fullPath) {
    if (wifiConnected) {
      wifiHelper.requestStorage(fullPath);
      return true;
    }
    return false;
  }

  /**
   * If no event 6 arrives within 2000 ms the listener gets -10000. This callback runs on the main
   * thread.
   */
  private void startPolling() {
    cancelTimeout();
    timeoutTask = Observable.timer(2000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
      @Override
      public void call(Long aLong) {
        if (listener != null) {
          listener.onMediaStatus(-10000, null, null);
        }
      }
    });
  }

  private void cancelTimeout() {
    if (timeoutTask != null && !timeoutTask.isUnsubscribed()) {
      timeoutTask.unsubscribe();
      timeoutTask = null;
    }
  }

  public boolean deleteFile(NbMediaFile file) {
    // The checks short-circuit in order, so a null file or an empty path never reaches sendDelete
    // or the device.
    if (file == null || TextUtils.isEmpty(file.getFullPath()) || !sendDelete(file.getFullPath())) {
      return false;
    } else {
      startPolling();
      return true;
    }
  }

  /**
   * The listener is also the StateController passed to the base class, so one object gets both the
   * state callbacks and the delete results.
   */
  public interface Listener extends StateController {
    void onMediaStatus(int status, NbMediaFile file, String msg);
  }

}
