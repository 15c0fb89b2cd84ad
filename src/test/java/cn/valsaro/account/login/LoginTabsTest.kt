package cn.valsaro.account.login

import android.os.Looper
import cn.valsaro.account.AccountTestEnv
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginTabsTest {

    private fun selected(model: LoginViewModel) = listOf(
        model.passwordLoginSelected.value,
        model.codeLoginSelected.value,
        model.bioLoginSelected.value
    )

    private fun afterTheBioTabsMoment() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    @Test
    fun twoQuickBioTapsGoBackToThePasswordTab() {
        AccountTestEnv.setUp()
        val model = LoginViewModel()
        model.onPasswordBtnClick()

        model.onBioBtnClick()
        model.onBioBtnClick()
        afterTheBioTabsMoment()

        assertEquals(listOf(true, false, false), selected(model))
    }

    @Test
    fun aTabTappedWithinTheBioMomentStaysTheOnlyOne() {
        AccountTestEnv.setUp()
        val model = LoginViewModel()

        // from the code tab, bio then password
        model.onBioBtnClick()
        model.onPasswordBtnClick()
        afterTheBioTabsMoment()
        assertEquals(listOf(true, false, false), selected(model))

        // from the password tab, bio twice then code
        model.onBioBtnClick()
        model.onBioBtnClick()
        model.onCodeBtnClick()
        afterTheBioTabsMoment()
        assertEquals(listOf(false, true, false), selected(model))
    }
}
