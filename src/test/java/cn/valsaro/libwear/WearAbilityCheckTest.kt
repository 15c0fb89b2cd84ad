package cn.valsaro.libwear

import org.robolectric.RuntimeEnvironment
import android.content.Context
import android.os.Looper
import cn.valsaro.libwear.huawei.HuaweiWearAbilityImpl
import cn.valsaro.libwear.oppo.OppoWearAbilityImpl
import com.huawei.wearengine.p2p.Message
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The wear channels check for a connected watch; on this host the vendor stand-ins have none.
 */
@RunWith(RobolectricTestRunner::class)
class WearAbilityCheckTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    private class Recorder : IWearAbility.OnEventListener {
        val done = CountDownLatch(1)
        var error: IWearAbility.Result? = null
        var connected = false
        override fun onConnected(wearAbility: IWearAbility?, name: String?) {
            connected = true
            done.countDown()
        }
        override fun onDisconnected(wearAbility: IWearAbility?, name: String?) {}
        override fun onBondedDevicesFound(wearAbility: IWearAbility?) {}
        override fun onMessageReceived(wearAbility: IWearAbility?, message: MessageBean?) {}
        override fun onError(ability: IWearAbility?, result: IWearAbility.Result?) {
            error = result
            done.countDown()
        }
    }

    @Test
    fun huaweiCheckReportsNoConnectedWatch() {
        val recorder = Recorder()
        val ability = HuaweiWearAbilityImpl()
        ability.init(context, recorder)
        assertTrue(recorder.done.await(5, TimeUnit.SECONDS))
        assertEquals(IWearAbility.Result.ERROR_NO_CONNECTED_DEVICE, recorder.error)
        assertFalse(recorder.connected)
        assertFalse(ability.isConnected)
        assertFalse(ability.sendMessage(MessageBean(Constant.REFRESH_DEVICE_LIST)))
    }

    @Test
    fun huaweiDropsEmptyWatchMessage() {
        var error: Throwable? = null
        RxJavaPlugins.setErrorHandler { error = it }
        try {
            val handleMessage = HuaweiWearAbilityImpl::class.java.getDeclaredMethod("handleMessage", Message::class.java)
            handleMessage.isAccessible = true
            handleMessage.invoke(HuaweiWearAbilityImpl(), Message.Builder().setPayload(ByteArray(0)).build())
            shadowOf(Looper.getMainLooper()).idle()
            assertNull(error)
        } finally {
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun oppoChannelSendsNothingWithoutPeer() {
        val ability = OppoWearAbilityImpl()
        ability.init(context, Recorder())
        assertFalse(ability.isConnected)
        assertFalse(ability.sendMessage(MessageBean(Constant.REFRESH_DEVICE_LIST)))
    }
}
