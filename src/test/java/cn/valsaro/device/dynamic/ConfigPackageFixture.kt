package cn.valsaro.device.dynamic

import android.util.Base64
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.keystore.NBKeyStore
import cn.valsaro.library.bluetooth.dynamic.DownloadFullZipListener
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.bean.ConfigBean
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.tools.util.aesEncrypt
import cn.valsaro.tools.util.md5
import cn.valsaro.tools.util.rsaEncrypt
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import java.io.File
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * A vehicle's config package as the server hands it out, built by the test: each file AES-encrypted
 * with the package key/iv, a check file (code/check.nb) holding each file's signature, signed itself
 * (sign/check.sign). The test signs with its own RSA key pair, made at run time, and gives its public
 * half to the ConfigInterfaceImpl the program uses (the product ships no key). The zip is put where
 * the program's download puts it and the program's own unzip takes it from there, with the key/iv
 * as the v3 config request brings them (RSA-encrypted to the app's key store).
 */
object ConfigPackageFixture {

    private val pair by lazy { KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair() }
    private const val KEY = "0123456789abcdef"
    private const val IV = "fedcba9876543210"

    private fun b64(data: ByteArray) = Base64.encodeToString(data, Base64.NO_WRAP)
    private fun enc(text: String) = b64(aesEncrypt(text.toByteArray(), KEY, IV)!!)
    private fun sign(text: String) = b64(Signature.getInstance("SHA256withRSA").run {
        initSign(pair.private); update(text.toByteArray()); sign()
    })

    /**
     * Installs the package of [ddc] with [files] (path in the package, e.g. "code/device_commands.nb",
     * to its plain JSON) after DeviceApplication.init (or setConfigInterface) set the config interface.
     */
    fun install(ddc: DynamicDeviceConfig, files: Map<String, String>, version: Int = 1) = runBlocking {
        val manager = DynamicConfigManager.getInstance()
        val impl = manager.config.signVerificationClient as ConfigInterfaceImpl
        ConfigInterfaceImpl::class.java.getDeclaredField("rsaPublicKey\$delegate").apply { isAccessible = true }
            .set(impl, lazyOf(b64(pair.public.encoded)))
        val folder = manager.getDeviceConfigFolder(ddc)
        val encrypted = files.mapValues { enc(it.value) }
        // signs are looked up by the path the program reads the file from
        val checkFile = enc(JSONObject().put("version", "$version")
            .put("signs", JSONObject(encrypted.entries.associate { "$folder/${it.key}" to sign(it.value) }))
            .put("md5", JSONObject(encrypted.entries.associate { "/${it.key}" to md5(it.value.toByteArray()) }))
            .put("extra", JSONObject()).toString())
        val zip = File(manager.context.cacheDir, "${ddc.configFolderName}.zip")
        ZipOutputStream(zip.outputStream()).use { z ->
            (encrypted + ("code/check.nb" to checkFile) + ("sign/check.sign" to sign(checkFile))).forEach { (name, text) ->
                z.putNextEntry(ZipEntry(name))
                z.write(text.toByteArray())
                z.closeEntry()
            }
        }
        // Robolectric has no AndroidKeyStore: the app's key store gets the key pair a device's would hold
        NBKeyStore::class.java.getDeclaredField("keyPair").apply { isAccessible = true }.let {
            if (it.get(AppManager.keyStore) == null) it.set(AppManager.keyStore, KeyPairGenerator.getInstance("RSA").genKeyPair())
        }
        val appKey = impl.getRsaPublicKey()!!
        val bean = ConfigBean(null, zip.toURI().toString(), "", b64(rsaEncrypt(KEY, appKey)), b64(rsaEncrypt(IV, appKey)), version)
            .apply { isEncryptKeyAndIv = true }
        val done = CompletableDeferred<Int>()
        val listener = object : DynamicConfigManager.DeviceConfigListener {
            override fun onDownloadProgress(percent: Int, soFarBytes: Int, totalBytes: Int) {}
            override fun onLoadSuccess(config: DynamicDeviceConfig) { done.complete(0) }
            override fun onLoadFailed(config: DynamicDeviceConfig?, code: Int, error: Throwable?) { done.complete(code) }
        }
        val deviceConfigManager = DynamicConfigManager::class.java.getDeclaredField("deviceConfigManager")
            .apply { isAccessible = true }.get(manager) as DynamicConfigManager.DeviceConfigManager
        DownloadFullZipListener(listener, ddc, deviceConfigManager, zip.path, "$folder.temp", folder, bean).onDownloadSuccess()
        check(withTimeout(10_000) { done.await() } == 0) { "package not installed" }
    }
}
