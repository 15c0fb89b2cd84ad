/*
 * Maps instruction statuses in car status reports when the management platform feature is not
 * supported; otherwise each status passes through unchanged. The mapping is applied to the object
 * returned by CarLinkUtils.convertToType, and a null from either input or conversion is returned
 * as null.
 */
package com.oplus.ocs.carlink.control.converter;

import com.oplus.ocs.carlink.inner.SdkFeatureCache;
import com.oplus.ocs.carlink.model.CarStatus;
import com.oplus.ocs.carlink.model.ControlInstruction;
import com.oplus.ocs.carlink.utils.CarLinkLog;
import com.oplus.ocs.carlink.utils.CarLinkUtils;

import java.util.ArrayList;
import java.util.List;

public final class CarStatusConverter {
    public static CarStatus convertCarStatus(CarStatus carStatus) {
        if (carStatus == null) {
            CarLinkLog.warn("CarStatusConverter", "carStatus is null");
            return null;
        }
        // 支持管理平台时原样返回
        if (SdkFeatureCache.isManagementPlatformSupported()) {
            return carStatus;
        }
        // 否则在副本上把指令状态2、3分别转换为0、1
        CarLinkLog.debug("CarStatusConverter", "Convert carStatus");
        CarStatus convertCarStatus = CarLinkUtils.convertToType(carStatus, CarStatus.class);
        if (convertCarStatus != null) {
            for (ControlInstruction instruction : convertCarStatus.getAvailableControlInstructions()) {
                // Example: instruction statuses [2, 3, 0] become [0, 1, 0]; any other value is
                // left as is.
                if (instruction.getStatus() == 2) {
                    instruction.setStatus(0);
                } else if (instruction.getStatus() == 3) {
                    instruction.setStatus(1);
                }
            }
            return convertCarStatus;
        }
        CarLinkLog.warn("CarStatusConverter", "convertCarStatus is null");
        return null;
    }

    public static List<CarStatus> convertCarStatusList(List<CarStatus> carStatusList) {
        if (carStatusList == null) {
            CarLinkLog.warn("CarStatusConverter", "carStatusList is null");
            return null;
        }
        // Always a new list of the same length, even when each element is returned unchanged; null
        // elements stay null.
        List<CarStatus> convertCarStatusList = new ArrayList<>();
        for (CarStatus carStatus : carStatusList) {
            convertCarStatusList.add(convertCarStatus(carStatus));
        }
        return convertCarStatusList;
    }
}
