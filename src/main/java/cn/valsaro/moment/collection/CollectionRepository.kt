/*
 * Turns Rx calls from MomentApiSource into Flows and applies catchError to each. The two functions
 * handle a non-success response code differently: getCollection throws on it, while
 * getSubCategoryIds drops it.
 */
package cn.valsaro.moment.collection

import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.moment.api.MomentApiSource
import cn.valsaro.moment.data.bean.Circle
import cn.valsaro.moment.util.catchError
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow

object CollectionRepository {

    fun getCollection(cType: CollectionType, page: Int): Flow<List<Circle>> {
        return MomentApiSource.getCollection(cType.value, page)
            .asFlow()
            .catchError()
            .map {
                // Code "1" means success. Any other code throws with desc as the message. That
                // exception comes after catchError in the chain, so it reaches the collector.
                if (it.code == "1") {
                    it.data
                } else {
                    throw Exception(it.desc)
                }
            }
    }

    fun getSubCategoryIds(): Flow<Array<String>> {
        // orEmpty turns a null auth list into an empty one. The cast throws if the registered
        // provider is not a DeviceProvider.
        val authList = (ProviderManager.getProvider("/device/provider") as DeviceProvider).getAuthList().orEmpty()
        if (!authList.isNullOrEmpty()) {
            val vehicleTypes = authList.map {
                it.vehicleType
            }.joinToString(",")
            return MomentApiSource.getCids(vehicleTypes)
                .asFlow()
                .catchError()
                .filter {
                    // Failed responses are dropped, so the flow ends with no value instead of an
                    // error.
                    it.code == "1"
                }.map {
                    it.data.values.map { brand ->
                        brand.subId
                    }.toTypedArray()
                }
        }
        // With no authorizations, the flow completes without emitting anything.
        return emptyFlow()
    }

}
