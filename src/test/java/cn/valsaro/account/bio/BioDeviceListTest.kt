package cn.valsaro.account.bio

import android.os.Build
import cn.valsaro.account.AccountApplication
import cn.valsaro.account.AccountManager
import cn.valsaro.account.AccountProviderImpl
import cn.valsaro.account.AccountTestEnv
import cn.valsaro.account.login.LoginTask
import cn.valsaro.commonlibs.app.AppRegister
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.lib.passport.account.PassportApiClient
import cn.valsaro.react.modules.CommonModule
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BioDeviceListTest {

    @After
    fun tearDown() {
        AccountApplication.getInstance().logout()
        TestProviders.unregister("/account/provider/account")
        LocalBackend.stop()
    }

    @Test
    fun theDeviceListShowsTheDeviceBiometricSignInWasOpenedOnUntilItIsRemoved() {
        val app = AccountTestEnv.setUp()
        AccountTestEnv.usePassportStandIn()
        // the account module's provider, as its route registers it
        TestProviders.register("/account/provider/account", AccountProviderImpl().apply { init(app) })
        LocalBackend.insert("passport_user", JSONObject().put("phone", "13700000002").put("password", "Secret123").put("region", "bj")
            .put("accessToken", "access-2").put("refreshToken", "refresh-2"), "uuid")
        GlobalScope.launch(Dispatchers.IO) { LoginTask(app, PassportApiClient.getInstance().login("13700000002", "Secret123")).login() }
        AccountTestEnv.awaitMain { AccountManager.isLogin }

        // the list as the React Native page asks for it
        val module = CommonModule(ReactApplicationContext(app))
        fun deviceList(): JSONArray {
            var list: String? = null
            module.getBiometricDeviceList(Callback { list = (it[0] as ReadableMap).getString("list") })
            AccountTestEnv.awaitMain { list != null }
            return JSONArray(list)
        }

        var opened = false
        GlobalScope.launch(Dispatchers.IO) {
            BioRepository().openBiometric(AppRegister.getDeviceId(), "public-key", "signed")
            opened = true
        }
        AccountTestEnv.awaitMain { opened }
        val devices = deviceList()
        assertEquals(1, devices.length())
        assertEquals(AppRegister.getDeviceId(), devices.getJSONObject(0).getString("deviceUuid"))
        assertEquals(Build.MODEL, devices.getJSONObject(0).getString("deviceModel"))

        PassportApiClient.getInstance().bioRemove(AccountManager.getUserInfo().uuid, AppRegister.getDeviceId(), "signed").blockingFirst()
        assertEquals(0, deviceList().length())
    }
}
