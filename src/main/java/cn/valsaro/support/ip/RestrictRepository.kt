/*
 * Queries the IP API to decide whether the device is in mainland, unless a local record already
 * exists, and returns false on any failure.
 */
package cn.valsaro.support.ip

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.withContext

class RestrictRepository {

    companion object {
        const val CODE_SUCCESS = "1"
    }

    suspend fun checkRestrict(): Boolean {
        if (RestrictLocalHelper.isLocalRecordExist()) {
            return false
        }
        var isInMainland = false
        // isInMainland is set inside this block and read only after withContext returns.
        withContext(Dispatchers.IO) {
            //延迟200ms联网
            delay(200L)
            IPApi.getPositionByIp()
                    .asFlow()
                    .catchError()
                    .map {
                        // Any code other than "1" throws; the next catchError logs it, collect
                        // receives nothing, and false is returned.
                        if (it.code == CODE_SUCCESS) {
                            it.data
                        } else {
                            throw Exception(it.desc)
                        }
                    }
                    .catchError().collect {
                        isInMainland = it.isInMainland()
                    }
        }
        return isInMainland
    }

}
