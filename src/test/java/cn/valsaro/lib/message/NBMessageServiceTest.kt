package cn.valsaro.lib.message

import android.os.Bundle
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.nbvapp.api.core.data.VAppResult
import cn.valsaro.nbvapp.api.core.data.VAppSuccess
import cn.valsaro.support.message.MessageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NBMessageServiceTest {

    @Test
    fun aWebPageAsksForTheUnreadCountAndTheWechatBinding() {
        val before = MessageManager.unreadNum
        MessageManager.notify(3)
        TestProviders.register("/account/provider/account",
            TestProviders.fake(AccountProvider::class.java, mapOf("isBindWechat" to true)))
        try {
            // as JsInterfaceImpl calls the service container, by the method's name
            val answers = mutableListOf<VAppResult>()
            assertTrue(NbVApp.callUnifiedMethod("H5", "getUnreadMessageCount", Bundle()) { answers += it })
            assertTrue(NbVApp.callUnifiedMethod("H5", "checkWechatBinding", Bundle()) { answers += it })

            assertEquals(3, ((answers[0] as VAppSuccess<*>).data as Bundle).getInt("result"))
            assertEquals(true, ((answers[1] as VAppSuccess<*>).data as Bundle).getBoolean("result"))
        } finally {
            MessageManager.notify(before)
            TestProviders.unregister("/account/provider/account")
        }
    }
}
