/*
 * Handles the network reply that says whether a module's bundle needs updating. A null or empty
 * url means no update: callback gets success with update false. Otherwise the module's key and iv
 * are stored, the bundle is downloaded to the module's file path, and
 * BundleFromNetDownloadListener takes over calling callback. A network failure reports code 3 with
 * the error's message.
 */
package cn.valsaro.react

import android.util.Log

import cn.valsaro.commonlibs.app.DownloadEvent
import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.react.bean.KeyIvBean
import cn.valsaro.react.bean.RNZipBean

import com.liulishuo.filedownloader.FileDownloader
import com.valsaro.logger.NBlog

class BundleFromNetSubscriber(private val moduleName: String, private val callback: (success :Boolean, errCode: Int, exception: String?, update: Boolean) -> Unit) :
    NbSubscriber<RNZipBean>() {
    init {
        // Turns off the base class's error toast flag, so failures reach the caller only through
        // callback.
        showErrorToast = false
    }
    override fun onSuccess(desc: String, rnZipBean: RNZipBean) {
        ReactBundleManager.trackMethodTime(moduleName, "getBundleFromNet success")
        NBlog.i("ReactBundleManager", "getBundleFromNet: onSuccess: $rnZipBean")

        if (rnZipBean.url.isNullOrEmpty()) {
            // 不需要更新，直接走本地的RN打开
            ReactBundleManager.trackMethodTime(moduleName, "getBundleFromNet no update")
            callback(true, 0, null, false)
        } else {
            // Stored per module before the download starts, and a later reply for the same module
            // overwrites it.
            ReactBundleManager.keyIvMap[moduleName] = KeyIvBean(rnZipBean.key, rnZipBean.iv)
            // The directory path and the file name are joined as plain strings, so bundleDirPath
            // must end with a separator for the file to land inside that directory.
            val bundleFilePath = ReactBundleManager.bundleDirPath + ReactBundleManager.getModuleFileName(moduleName)
            NBlog.i("ReactBundleManager", "getBundleFromNet: FileDownloader download")
            ReactBundleManager.trackMethodTime(moduleName, "getBundleFromNet StartDownload")
            // The download runs asynchronously and callback goes to the listener, so this branch
            // never calls callback itself.
            FileDownloader.getImpl()
                .create(rnZipBean.url)
                .setPath(bundleFilePath)
                .setListener(BundleFromNetDownloadListener(moduleName, bundleFilePath, callback))
                .start()
            DownloadEvent(rnZipBean.url, "ReactBundleManager -> getBundleFromNet").track()
        }
    }

    override fun onFailure(error: Throwable?) {
        super.onFailure(error)
        NBlog.i("ReactBundleManager", "getBundleFromNet: onFailure: ${Log.getStackTraceString(error)}")
        // Reports success false, code 3 and update false; the message is null when error is null.
        callback(false, 3, error?.message, false)

        ReactBundleManager.trackMethodTime(moduleName, "getRNZip error")
    }
}
