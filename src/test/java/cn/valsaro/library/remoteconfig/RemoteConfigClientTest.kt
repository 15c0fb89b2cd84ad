package cn.valsaro.library.remoteconfig

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RemoteConfigClientTest {

    @Test
    fun theManifestClientServesDefaultsAndSurvivesAFailedUpdate() {
        val client = RemoteConfigClient.getInstance(RuntimeEnvironment.getApplication())
        client.applyDefaults(mapOf("ride_share" to "true", "max_devices" to 5, "ratio" to "0.5"))

        // no config server answers here: the update ends and the defaults stay
        runBlocking { client.updateConfig() }

        assertEquals("true", client.getString("ride_share"))
        assertEquals(true, client.getBoolean("ride_share"))
        assertEquals(5L, client.getLong("max_devices"))
        assertEquals(0.5, client.getDouble("ratio")!!, 0.0)
        assertNull(client.getConfig("missing"))
        // (the empty client would answer null: these values come from the manifest's client)
        assertEquals(client, RemoteConfigClient.getInstance())
    }
}
