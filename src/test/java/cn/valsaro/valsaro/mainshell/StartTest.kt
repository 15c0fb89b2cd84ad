package cn.valsaro.valsaro.mainshell

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import cn.valsaro.account.AccountApplication
import cn.valsaro.account.AccountManager
import cn.valsaro.account.StartActivity
import cn.valsaro.account.data.bean.UserInfoBean
import cn.valsaro.account.utils.EncryptSPManager
import cn.valsaro.account.login.LoginActivity
import cn.valsaro.account.login.verificationlogin.LoginVerificationInputActivity
import cn.valsaro.ad.data.AdScreenType
import cn.valsaro.ad.data.bean.AdConfig
import cn.valsaro.ad.data.bean.AdInfo
import cn.valsaro.commonlibs.nbnet.BodyParametersProvider
import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.AppProvider
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.device.appWidget.DeviceWidgetBean
import cn.valsaro.device.appWidget.WidgetSingleConfigManager
import cn.valsaro.lib.passport.account.beans.PassportLoginResult
import cn.valsaro.nbvapp.api.core.IVAppServiceLoader
import cn.valsaro.nbvapp.cache.NbVAppServiceWarehouse
import cn.valsaro.nbvapp.provider.NbVAppServiceContentProvider
import cn.valsaro.support.business.AgreementManager
import cn.valsaro.support.web.JsInterfaceImpl
import cn.valsaro.support.web.WebActivity
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.valsaro.AppProviderImpl
import com.google.gson.Gson
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The start: the application, the agreement on a first start, the ad and the main screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private val app = RuntimeEnvironment.getApplication()
    private var account: AccountProvider? = null

    @After
    fun tearDown() {
        SPManager.getDefPreferenceCommon().clear()
        AccountManager.isLogin = false
        AccountManager.passportLoginResult = null
        EncryptSPManager.putString("user_info", "")
        account?.let { TestProviders.register("/account/provider/account", it) }
        LocalBackend.stop()
    }

    @Test
    fun theApplicationStartsWithItsPartsRegistered() {
        assertTrue(app is NBApplication)
        assertTrue(ProviderManager.getProvider<AppProvider>("/app/provider") is AppProviderImpl)
        assertNotNull(NBRouterManager.parse("valsaro://valsaro.valsaro.cn/jumpToPage?destination=mineModule"))
        assertNotNull(BodyParametersProvider.getInstance().parameters()["device_id"])
    }

    @Test
    fun signingOutBlanksTheSignedInUsersTokenAndCountryOnTheHttpClient() {
        NbHttpClient.getInstance().setToken("t1")
        NbHttpClient.getInstance().setCountryCode("CN")

        AccountApplication.getInstance().logout()

        val params = BodyParametersProvider.getInstance().parameters()
        assertEquals("", params["access_token"])
        assertEquals("", params["login_country"])
    }

    @Test
    fun theStartedApplicationHoldsTheListedServicesAndAWebPageOpensAWebPageThroughThem() {
        // the manifest's service container ran at the start and answers at its authority
        app.contentResolver.acquireContentProviderClient("cn.valsaro.valsaro.nbvapp.service")!!.use {
            assertTrue(it.localContentProvider is NbVAppServiceContentProvider)
        }
        val listed = javaClass.classLoader!!.getResource("META-INF/services/${IVAppServiceLoader::class.java.name}")!!
            .readText().lines().filter { it.isNotBlank() }
            .map { (Class.forName(it).getDeclaredConstructor().newInstance() as IVAppServiceLoader).loadInto().serviceName }
        assertTrue(NbVAppServiceWarehouse.getALlService().keys.containsAll(listed))

        val started = TestProviders.routingFrom(app) {
            JsInterfaceImpl(app).interactiveWithAndroid(
                """{"module":"web","method":"openWebView","params":"{\"url\":\"https://h5.example/page\"}"}""")
            nextStarted()
        }

        assertEquals(WebActivity::class.java.name, started?.component?.className)
    }

    @Test
    fun theFirstStartAsksForTheAgreementAndOnceAcceptedOpensTheMainScreen() {
        // a signed-in user, kept as the account module keeps one (signed in with no user info is signed out)
        EncryptSPManager.putString("user_info", Gson().toJson(UserInfoBean("u1", null, "", "", "", "", null, null, null, null, null, null, null, null)))
        AccountManager.init(app)
        AccountManager.isLogin = true
        Robolectric.buildActivity(SplashActivity::class.java, launcher()).create()
        val agreement = nextStarted()
        assertEquals(UserAgreementActivity::class.java.name, agreement?.component?.className)

        val page = Robolectric.buildActivity(UserAgreementActivity::class.java, agreement).setup().get()
        page.findViewById<View>(cn.valsaro.valsaro.R.id.agree).performClick()

        assertTrue(AgreementManager.isAgreed())
        assertEquals(MainActivity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun anUpgradedUserWhoseSilentSignInFailsIsSentToTheSignInPage() {
        // a user signed in with the previous version; no server answers the silent sign-in
        EncryptSPManager.putString("user_info", Gson().toJson(UserInfoBean("u1", null, "", "", "", "", null, null, null, null, null, null, null, null)))
        AccountManager.init(app)
        AccountManager.isLogin = true
        AccountManager.isVersionUpgrade = true
        AccountManager.passportLoginResult = PassportLoginResult().apply { uuid = "uu1" }
        val page = Robolectric.buildActivity(UserAgreementActivity::class.java).setup().get()
        page.findViewById<View>(cn.valsaro.valsaro.R.id.agree).performClick()

        assertEquals(StartActivity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun withNoUserTheAcceptedAgreementOpensTheSignInPageWhereACodeSignsInToTheMainScreen() {
        // no user: the program's account provider, with a blank user kept (the account module keeps
        // an earlier test's user in memory)
        TestProviders.unregister("/account/provider/account")
        EncryptSPManager.putString("user_info", Gson().toJson(UserInfoBean("", null, "", "", "", "", null, null, null, null, null, null, null, null)))
        AccountManager.init(app)
        LocalBackend.start()
        Robolectric.buildActivity(SplashActivity::class.java, launcher()).create()
        val page = Robolectric.buildActivity(UserAgreementActivity::class.java, nextStarted()).setup().get()
        page.findViewById<View>(cn.valsaro.valsaro.R.id.agree).performClick()

        val start = nextStarted()
        assertEquals(StartActivity::class.java.name, start?.component?.className)
        Robolectric.buildActivity(StartActivity::class.java, start).setup()
        val login = nextStarted()
        assertEquals(LoginActivity::class.java.name, login?.component?.className)
        // the sign-in page's presenter asks the passport client, which the account module started
        // with the manifest's passport server: the backend stand-in
        val signIn = Robolectric.buildActivity(LoginActivity::class.java, login).setup().get()
        signIn.findViewById<TextView>(cn.valsaro.valsaro.R.id.editText).text = "13800000000"
        signIn.findViewById<View>(cn.valsaro.valsaro.R.id.checkbox).performClick()
        signIn.findViewById<View>(cn.valsaro.valsaro.R.id.button).performClick()
        val code = Robolectric.buildActivity(LoginVerificationInputActivity::class.java, nextStarted()).setup().get()
        code.findViewById<TextView>(cn.valsaro.valsaro.R.id.verificationCodeEditText).text = "123456"

        assertEquals(MainActivity::class.java.name, nextStarted()?.component?.className)
        // the first code sign-in registered the phone with the passport
        assertEquals("13800000000", LocalBackend.rows("passport_user").single().getString("phone"))
    }

    @Test
    fun theStartReadsTheNewestPrivacyPolicyVersionAndANewerOneAsksForTheAgreementAgain() {
        // no user (as above), agreed before any version was known; the backend now holds versions 1 and 2
        TestProviders.unregister("/account/provider/account")
        EncryptSPManager.putString("user_info", Gson().toJson(UserInfoBean("", null, "", "", "", "", null, null, null, null, null, null, null, null)))
        AccountManager.init(app)
        AgreementManager.agree()
        LocalBackend.insert("privacy_policy", JSONObject().put("version", 2))
        LocalBackend.insert("privacy_policy", JSONObject().put("version", 1))
        LocalBackend.start()
        AgreementManager.init(null) // as the application's start does
        val end = System.currentTimeMillis() + 5000
        while (!AgreementManager.agreementRequired() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertTrue(AgreementManager.agreementRequired())
        AgreementManager.agree()
        assertTrue(AgreementManager.getPrivacyPolicyUrl(addVersion = true).contains("version=2"))
    }

    @Test
    fun anAdInTheConfigIsShownBeforeTheMainScreen() {
        AgreementManager.agree()
        AccountManager.isLogin = true
        account = ProviderManager.getProvider("/account/provider/account")
        TestProviders.registerAccount(uid = "u1", isLogin = true)
        val dir = File(app.getExternalFilesDir(null), "ad/u1").apply { mkdirs() }
        val ad = AdInfo(mainScreenUrl = "a.png", largeScreenUrl = "a.png", shortScreenUrl = "a.png", foldScreenUrl = "a.png",
            endTime = Long.MAX_VALUE, id = 7)
        File(dir, "ad.config").writeText(Gson().toJson(AdConfig(1, listOf(ad))))
        File(dir, ad.getImgFileNameByScreenType(AdScreenType.getTargetScreenType(app))).writeBytes(ByteArray(1))

        Robolectric.buildActivity(SplashActivity::class.java, launcher()).create()

        assertEquals(AdDisplayActivity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun aWidgetTapWhileTheStartIsShownOpensTheWidgetsDevice() {
        // a signed-in user whose main screen runs; the widget shows the device SN-1
        AgreementManager.agree()
        AccountManager.isLogin = true
        TestProviders.unregister("/device/provider")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        WidgetSingleConfigManager.saveBean(DeviceWidgetBean(sn = "SN-1"))
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher()).create()

        splash.newIntent(launcher().setAction("widget_action_to_main"))

        assertEquals("SN-1", generateSequence { nextStarted() }.firstNotNullOfOrNull { it.getStringExtra("sn") })
        main.get().finish()
        WidgetSingleConfigManager.clearBean()
    }

    private fun launcher() = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    private fun nextStarted(): Intent? {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }
}
