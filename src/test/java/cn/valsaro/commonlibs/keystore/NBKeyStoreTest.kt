package cn.valsaro.commonlibs.keystore

import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.tools.manager.SPManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import javax.crypto.KeyGenerator

@RunWith(RobolectricTestRunner::class)
class NBKeyStoreTest {

    private class TestKeyStore : NBKeyStore("test_alias")

    private class RestartKeyStore : NBKeyStore("restart_alias")

    @Test
    fun softwareKeyPairAndTheCiphersRoundTrip() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.appContext = app
        SPManager.init(app)
        val secret = "ride data".toByteArray()

        // the software RSA pair the store falls back to encrypts and decrypts with PKCS#1 padding
        val pair = softGenAndStoreKeyPair(2048)
        val encrypted = rsaEncryptData(pair.public, secret)
        assertArrayEquals(secret, rsaDecryptData(pair.private, encrypted))

        // AES/CBC: the IV that comes with the cipher text decrypts it
        val key = KeyGenerator.getInstance("AES").apply { init(128) }.generateKey()
        val (data, iv) = aesEncryptData(secret, key, "AES/CBC/PKCS5Padding")
        assertArrayEquals(secret, aesDecryptData(data, iv, key, "AES/CBC/PKCS5Padding"))

        // no "AndroidKeyStore" here: the safe calls answer null instead of throwing
        assertNull(TestKeyStore().aesEncryptDataSafe(secret))
    }

    @Test
    fun withoutThePlatformKeyStoreTheSoftwarePairServesTheNextStart() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.appContext = app
        SPManager.init(app)
        // a device where the key store has never worked, with no software pair saved yet
        SPManager.getDefPreference().put("gen_key_success", false)
        File(app.filesDir, "restart_alias_rsa_soft_rsa.dat").delete()
        val secret = "ride data".toByteArray()

        // no "AndroidKeyStore" here: the store falls back to a software pair, and uses it again
        val firstRun = RestartKeyStore()
        val encrypted = firstRun.rsaEncryptData(secret)
        assertNotNull(firstRun.getPublicKey())

        // the next start still has no key store and reads the same pair back
        assertArrayEquals(secret, RestartKeyStore().rsaDecryptData(encrypted))
    }
}
