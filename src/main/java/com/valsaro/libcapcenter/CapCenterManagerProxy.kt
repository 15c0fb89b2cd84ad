/*
 * Process-wide holder for the ICapCenterManager that CapCenterService reads on every call; while
 * it is null, capability calls fail with 10002.
 */
package com.valsaro.libcapcenter

object CapCenterManagerProxy {

  /**
   * 代理CapCenterManager
   */
  var proxy: ICapCenterManager? = null
}
