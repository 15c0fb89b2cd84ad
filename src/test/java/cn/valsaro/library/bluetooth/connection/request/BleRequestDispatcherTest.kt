package cn.valsaro.library.bluetooth.connection.request

import cn.valsaro.library.bluetooth.connection.IBleConnector
import cn.valsaro.library.bluetooth.connection.response.ReadResponseListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/** Queued GATT reads over a link whose peripheral takes every read and answers none. */
@RunWith(RobolectricTestRunner::class)
class BleRequestDispatcherTest {

    @Test
    fun aReadQueuedAfterATimedOutReadStillStarts() {
        val reads = AtomicInteger()
        val closes = AtomicInteger()
        val connector = Proxy.newProxyInstance(IBleConnector::class.java.classLoader, arrayOf(IBleConnector::class.java)) { _, method, _ ->
            when (method.name) {
                "readCharacteristic" -> { reads.incrementAndGet(); true }
                "close" -> { closes.incrementAndGet(); null }
                else -> null
            }
        } as IBleConnector
        val dispatcher = BleRequestDispatcher(connector)
        val service = UUID.randomUUID()
        val characteristic = UUID.randomUUID()
        val listener = ReadResponseListener { _, _, _ -> }

        dispatcher.read(service, characteristic, listener)
        waitFor { reads.get() == 1 }
        assertEquals(1, reads.get())
        // no answer within 30 s: the read times out and the link is closed
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        assertEquals(1, closes.get())

        dispatcher.read(service, characteristic, listener)
        waitFor { reads.get() == 2 }
        assertEquals(2, reads.get())
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 2_000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }
}
