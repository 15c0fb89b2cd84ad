/*
 * Implements CarLinkProvider by forwarding availability, launch, binding, unbinding and
 * auth-listener calls to the OppoCarLinkManager singleton, and builds a deep link for a find-car
 * page. init should run first, because the stored context supplies the enterFrom package name;
 * without it that value renders as "null". The link is started from the current activity, and
 * nothing happens when there is none.
 */
package cn.valsaro.device

import android.content.Context
import android.content.Intent
import android.net.Uri
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.route.CarLinkProvider
import com.valsaro.libopluscarlink.OppoCarLinkManager
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class CarLinkProviderImpl : CarLinkProvider {
    /**
     * Set only by init and read only for its package name in toOPPOFindCar.
     */
    private var context: Context? = null
    override fun isOppoCarAvailable(): Boolean {
        return OppoCarLinkManager.instance.isOppoCarAvailable();
    }

    override fun openOPPOCar() {
        OppoCarLinkManager.instance.openOPPOCar();
    }

    override fun hasCarBinding(): Boolean {
        return OppoCarLinkManager.instance.hasCarBinding()
    }

    override fun accountUnbind() {
        OppoCarLinkManager.instance.accountUnbind()
    }

    override fun setAuthResultListener(callback: ((Int) -> Unit)?) {
        OppoCarLinkManager.instance.setAuthResultListener(callback)
    }

    override fun removeAuthResultListener() {
        OppoCarLinkManager.instance.removeAuthResultListener()
    }

    override fun toOPPOFindCar(bluetoothId: String?, vendorId: String?, productId: String?, serialNumber: String?) {
        AppManager.currentActivity()?.let {
            // Null arguments appear as the literal text "null" here, because Kotlin string
            // templates render null that way.
            val pageExtra =
                "tab=thing&thingType=6&bluetoothId=${bluetoothId}&vendorId=${vendorId}&productId=${productId}&serialNumber=${serialNumber}"


            var encodeUrl: String?
            try {
                // Encoding the whole query keeps its & and = inside the single pageExtra value of
                // the outer URL; URLEncoder also turns spaces into +.
                encodeUrl = URLEncoder.encode(pageExtra, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                // On failure pageExtra becomes the text "null" in the link.
                encodeUrl = null
            }

            val url =
                "htfind://find.heytap.com/route?pageType=1&pageId=1&enterFrom=${context?.packageName}&pageExtra=$encodeUrl"
            // With no app handling the htfind scheme, startActivity throws
            // ActivityNotFoundException, which is not caught here.
            it.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

    }

    override fun init(context: Context?) {
        this.context = context
    }
}
