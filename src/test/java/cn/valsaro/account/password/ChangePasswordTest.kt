package cn.valsaro.account.password

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.valsaro.account.AccountTestEnv
import cn.valsaro.account.R
import cn.valsaro.commonres.widget.input.PasswordInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChangePasswordTest {

    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aConfirmationThatDiffersIsRefusedBeforeAnyRequest() {
        AccountTestEnv.setUp()
        val activity = AccountTestEnv.open(ChangePasswordActivity::class.java).get()
        activity.findViewById<PasswordInputLayout>(R.id.input_layout_old_password).setContent("Old12345")
        activity.findViewById<PasswordInputLayout>(R.id.input_layout_new_password).setContent("New12345")
        activity.findViewById<PasswordInputLayout>(R.id.input_layout_confirm_password).setContent("New54321")

        activity.findViewById<View>(R.id.btn_complete).performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(listOf(activity.getString(R.string.password_inconsistent)), texts(ShadowToast.getLatestToast()?.view))
        assertFalse(activity.isFinishing)
    }
}
