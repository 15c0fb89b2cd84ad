package cn.valsaro.account.bio

import android.hardware.biometrics.BiometricManager
import android.view.View
import cn.valsaro.account.AccountTestEnv
import cn.valsaro.account.R
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.commonres.widget.AgreeProtocolLayout
import cn.valsaro.lib.passport.account.beans.PassportUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager

@RunWith(RobolectricTestRunner::class)
class BioSetupTest {

    @After
    fun tearDown() = LocalBackend.stop()

    @Test
    fun turningOnBiometricSignInAsksThePassportForAChallenge() {
        val app = AccountTestEnv.setUp()
        val requests = AccountTestEnv.usePassportStandIn()
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        BioDataModel().saveUserInfo(PassportUser().apply { uuid = "uuid-7" })
        // kept in the encrypted store (here its AES fallback: the key store is missing)
        assertEquals("uuid-7", BioDataModel().uuid)
        val activity = AccountTestEnv.open(BioPromptActivity::class.java).get()
        val open = activity.findViewById<View>(R.id.tv_open)

        // the privacy consent comes first
        open.performClick()
        assertTrue(requests.isEmpty())

        activity.findViewById<AgreeProtocolLayout>(R.id.agree_protocol).setChecked(true)
        open.performClick()
        AccountTestEnv.awaitMain { requests.isNotEmpty() }

        assertEquals("/biometric/challenge", requests.single().path)
    }
}
