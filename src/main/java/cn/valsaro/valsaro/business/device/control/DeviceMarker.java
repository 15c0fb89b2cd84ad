/*
 * Declares no methods; it only makes its implementers Marker2 types as well.
 */
package cn.valsaro.valsaro.business.device.control;

import cn.valsaro.valsaro.common.base.Marker2;

public interface DeviceMarker extends Marker2 {
}
