package cn.valsaro.account.password

import android.content.Intent
import android.view.View
import cn.valsaro.account.AccountTestEnv
import cn.valsaro.account.AccountType
import cn.valsaro.account.R
import cn.valsaro.account.data.bean.AccountInfoBean
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.commonres.widget.input.AccountInputLayout
import cn.valsaro.commonres.widget.input.PasswordInputLayout
import cn.valsaro.commonres.widget.input.VerificationCodeInputLayout
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FindPasswordTest {

    @After
    fun tearDown() = LocalBackend.stop()

    @Test
    fun aCodeIsSentToTheAccountAndItsNewPasswordIsSaved() {
        val app = AccountTestEnv.setUp()
        val requests = AccountTestEnv.usePassportStandIn()
        val account = LocalBackend.insert("passport_user", JSONObject().put("phone", "13800000000").put("password", "Old12345"), "uuid")
        val find = AccountTestEnv.open(
            FindPasswordActivity::class.java,
            Intent(app, FindPasswordActivity::class.java).putExtra("accountInfo", AccountInfoBean("86", "", AccountType.Phone))
        ).get()
        find.findViewById<AccountInputLayout>(R.id.accountInputLayout).setContent("13800000000")
        val code = find.findViewById<VerificationCodeInputLayout>(R.id.verificationCodeInputLayout)
        code.getButton().performClick()
        AccountTestEnv.awaitMain { requests.isNotEmpty() }
        assertEquals("13800000000", requests.last().params["phone"] ?: requests.last().params["account"])

        // the checked code goes on to the new-password screen
        val next = Intent(app, SetPasswordActivity::class.java)
            .putExtra("accountInfo", AccountInfoBean("86", "13800000000", AccountType.Phone, verificationCode = "112233"))
        val set = AccountTestEnv.open(SetPasswordActivity::class.java, next).get()
        set.findViewById<PasswordInputLayout>(R.id.input_layout_new_password).setContent("Abc12345")
        set.findViewById<PasswordInputLayout>(R.id.input_layout_confirm_password).setContent("Abc12345")
        set.findViewById<View>(R.id.btn_complete).performClick()
        AccountTestEnv.awaitMain { account.getString("password") == "Abc12345" }

        assertEquals("112233", requests.last().params["code"])
        assertEquals("Abc12345", account.getString("password"))
    }
}
