/*
 * Supplies the CapabilityCenter to CapCenterManagerProxy users; a null instance makes capability
 * calls fail with 10002.
 */
package com.valsaro.libcapcenter

import com.valsaro.capability.CapabilityCenter

interface ICapCenterManager {
  val instance: CapabilityCenter?
}
