/*
 * Cuts a car-info list down to a single car unless the management platform feature is supported,
 * in which case the list passes through unchanged. Null or empty input is returned as is.
 */
package com.oplus.ocs.carlink.control.converter;

import com.oplus.ocs.carlink.inner.SdkFeatureCache;
import com.oplus.ocs.carlink.model.CarInfo;
import com.oplus.ocs.carlink.utils.CarLinkUtils;

import java.util.ArrayList;
import java.util.List;

public final class CarInfoConverter {
    public static List<CarInfo> keepCurrentCar(List<CarInfo> carInfoList) {
        if (carInfoList == null || carInfoList.isEmpty()) {
            return carInfoList;
        }
        // 支持管理平台时保留完整列表
        if (SdkFeatureCache.isManagementPlatformSupported()) {
            return carInfoList;
        }
        // 否则只保留当前车辆的副本，没有当前车辆时取第一辆
        CarInfo currentCar = null;
        for (CarInfo carInfo : carInfoList) {
            if (carInfo.isCurrentCar()) {
                // Example: [A, B(current)] gives a list with B converted by convertToType; [A, B]
                // with no current car gives [A] holding the caller's own A.
                currentCar = CarLinkUtils.convertToType(carInfo, CarInfo.class);
                break;
            }
        }
        if (currentCar == null) {
            currentCar = carInfoList.get(0);
        }
        List<CarInfo> list = new ArrayList<>();
        list.add(currentCar);
        return list;
    }
}
