package cn.valsaro.device.motor.beacon.widget

import cn.valsaro.commonlibs.rx.NoActionOnSubscriber
import cn.valsaro.device.motor.bean.AirlockTip
import cn.valsaro.device.motor.network.MotorApiSource
import cn.valsaro.lib.network.cache.CacheControlStrategy
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Any exception here, including a missing model id or serial number, yields null instead of
 * propagating.
 */
suspend fun requestAirlockTips(device: NbBluetoothDevice, airlockVersion: String): List<AirlockTip>? = runCatching {
    withContext(Dispatchers.IO) {
        // Without an API source for this model there are no tips to load.
        val source = MotorApiSource.getInstance(device.deviceModel?.id!!) ?: return@withContext null
        return@withContext try {
            // Refresh the cache from the network in the background, answer from the cache;
            // fall back to a blocking network request when the cache read fails.
            requestNet(source, device, airlockVersion).subscribe(NoActionOnSubscriber.newInstance())
            val data = source.airlockTips(CacheControlStrategy.forceCache(), device.sn!!, airlockVersion).blockingSingle()
            data.data
        } catch (ex: Exception) {
            // Reached when the cache read throws, for example when it emits no item. If this
            // request also throws, the caller gets null.
            val data = requestNet(source, device, airlockVersion).blockingSingle()
            data.data
        }
    }
}.getOrNull()

private fun requestNet(source: MotorApiSource, device: NbBluetoothDevice, airlockVersion: String): Observable<CommonServerResponse<List<AirlockTip>>> =
    source.airlockTips(CacheControlStrategy.forceNetwork(), device.sn!!, airlockVersion)
