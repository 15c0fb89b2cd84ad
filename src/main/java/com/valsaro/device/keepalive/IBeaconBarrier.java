/*
 * Declares one call that registers a barrier with a PendingIntent, a request code string and a
 * label.
 */
package com.valsaro.device.keepalive;

import android.app.PendingIntent;
import android.content.Context;

public interface IBeaconBarrier {

  /**
   * 注册一个Barrier
   *
   * @param label Barrier的标识符
   */
  void register(Context context, PendingIntent pendingIntent, String requestCode, String label);
}
