package cn.valsaro.commonlibs.keystore

import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.tools.manager.SPManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NBKeyStoreTest {

    private class TestKeyStore : NBKeyStore("test_alias")

    @Test
    fun withoutAndroidKeyStoreTheRsaKeysFallBackToAPersistedSoftwarePair() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.appContext = app
        SPManager.init(app)

        // this JVM has no "AndroidKeyStore" provider, and the store never worked before
        val keyStore = TestKeyStore()
        val secret = "ride data".toByteArray()
        val encrypted = keyStore.rsaEncryptData(secret)
        assertArrayEquals(secret, keyStore.rsaDecryptData(encrypted))
        assertNotNull(keyStore.getPublicKeyBase64())
        assertTrue(File(app.filesDir, "test_alias_rsa_soft_rsa.dat").exists())

        // a second instance loads the same pair from the file
        assertArrayEquals(secret, TestKeyStore().rsaDecryptData(encrypted))

        // the AES key has no software fallback
        assertNull(keyStore.aesEncryptDataSafe(secret))
    }
}
