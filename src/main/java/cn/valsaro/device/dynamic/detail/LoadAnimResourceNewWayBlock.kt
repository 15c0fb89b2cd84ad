/*
 * Loads an animation from a zip file. It ensures the cache directory exists, takes the file name
 * and md5 from the URL, optionally downloads the file, and checks its digest. It then stores the
 * bean encrypted in preferences, RSA-decrypts the zip key and IV, and unpacks the animation. A
 * null return means nothing usable was produced. A failed md5 check or an unpack error deletes the
 * file, so a later call with downloading on fetches it again.
 */
package cn.valsaro.device.dynamic.detail

import android.content.Context
import android.util.Log

import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.tools.util.EncryptionUtils

import com.google.gson.Gson
import com.valsaro.logger.NBlog

import java.io.File

/**
 * 新动图加载方式：
 * 下载资源 -> 校验 md5 -> 加密缓存资源信息 -> 解压加载动图
 */
suspend fun AnimResourceManager.loadAnimResourceNewWayBlock(
    context: Context,
    resourceBean: AnimResourceBean,
    device: DeviceBean,
    downloadIfNotExit: Boolean,
    type: AnimType,
): AnimResource? {
    val fileDir: File = getNewDeviceAnimationDir(context)
    // 判断目录是否存在，不存在就创建
    if (!fileDir.exists()) {
        NBlog.i("AnimResourceManager", "loadAnimResourceNewWay: 目录文件不存在，开始创建")
        fileDir.mkdirs()
    }

    val url = resourceBean.url ?: return null
    if (url.isBlank()) {
        NBlog.i("AnimResourceManager", "loadAnimResourceNewWay: url = $url")
        return null
    }

    // Without a file name there is nowhere to store the file, so the call stops here.
    val (fileName, md5) = extractValues(url)
    if (fileName == null) {
        trackError("file_name_null", device.vehicleType, mapOf("url" to url))
        NBlog.i("AnimResourceManager", "loadAnimResourceNewWay: fileName is null")
        return null
    }
    val file = File(fileDir, fileName)

    NBlog.i(
        "AnimResourceManager",
        "loadAnimResourceNewWay: downloadIfNotExit=${downloadIfNotExit} exists=${file.exists()}"
    )
    // With downloading off, only an already cached file is used.
    if (downloadIfNotExit && !file.exists()) {
        // 下载文件
        val fileUrl = removeNbCheckSignV1Param(url)
        downloadResource(fileUrl, file)
    }
    // Covers both a failed download and a missing file when downloading is off.
    if (!file.exists()) {
        return null
    }
    // 校验下 md5
    val calMd5 = if (!md5.isNullOrEmpty()) {
        EncryptionUtils.md5(file.readBytes()) // 只针对文件摘要
    } else {
        trackError("md5_null", device.vehicleType, mapOf("url" to url))
        null
    }
    NBlog.i("AnimResourceManager", "loadAnimResourceNewWay: md5 = $md5, calMd5 = $calMd5")
    // The comparison ignores case, so upper-case and lower-case hex digests match.
    if (!md5.isNullOrEmpty() && !md5.equals(calMd5, true)) {
        // md5 校验失败，删除当前文件
        file.delete()
        return null
    }
    return runCatching {
        val data: String = Gson().toJson(resourceBean)
        // The first element is saved as the bean and the second as its IV, each Base64-encoded
        // under a key for this device and type.
        val encryptData: Pair<ByteArray, ByteArray> = keyStore.aesEncryptData(data.toByteArray())
        sp.put(
            animResourceBeanKey(device, type),
            base64Encode(encryptData.first)
        )
        sp.put(
            animResourceIvKey(device, type),
            base64Encode(encryptData.second)
        )
        // The key and iv arrive RSA-encrypted and Base64-encoded; once decoded, they are passed on
        // to unpack the zip.
        val encryptKey: ByteArray = base64Decode(resourceBean.key)
        val decryptKey: String = keyStore.rsaDecryptData(encryptKey).decodeToString()
        val encryptIv: ByteArray = base64Decode(resourceBean.iv)
        val decryptIv: String = keyStore.rsaDecryptData(encryptIv).decodeToString()

        // 从 zip 文件加载动图资源
        loadAnimResourceFromZip(
            context,
            file, // 下载的 zip 文件
            resourceBean.isScaleEnable(),
            decryptKey,
            decryptIv,
        )
    }.onFailure {
        trackError(
            "decrypt_error",
            device.vehicleType,
            mapOf("error_msg" to (it.message ?: ""), "data" to resourceBean.toString())
        )
        NBlog.i("AnimResourceManager", "loadAnimResourceNewWay: loadAnimResourceFromZip error = ${Log.getStackTraceString(it)}")
        // 解密或解压异常的话，删除文件
        file.delete()
    }.getOrNull()
}
