/*
 * Reads a barrier's validity and label from a received Intent, and removes barriers by label or
 * all at once.
 */
package com.valsaro.device.keepalive;

import android.content.Context;
import android.content.Intent;

public interface IBarrierStatusHelper {

  /** 检查Barrier是否有效 */
  boolean isBarrierStatusValid(Intent intent);

  String getBarrierLabel(Intent intent);

  /** 删掉所有的监听器 */
  void deleteAllBarriers(Context context);

  /** 删掉指定的监听器 */
  void deleteBarrier(Context context, String... label);
}
