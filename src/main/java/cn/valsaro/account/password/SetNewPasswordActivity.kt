/*
 * Lets the user enter a new password for an account whose verification code was already obtained,
 * and sends it through ChangePasswordPresenter. The screen acts as the presenter's view: the
 * complete button calls changePassword, and the presenter answers through onChangePasswordResult.
 * On success the screen returns the same account under "accountInfo" with RESULT_OK. On failure it
 * stays open and shows an error toast.
 */
package cn.valsaro.account.password

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import cn.valsaro.account.R
import cn.valsaro.account.data.bean.AccountInfoBean
import cn.valsaro.account.data.showErrorToast
import cn.valsaro.account.databinding.ActivitySetNewPasswordBinding
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.commonres.widget.input.AbstractInputLayout
import cn.valsaro.commonres.widget.input.PasswordInputLayout
import com.bytedance.applog.tracker.Tracker

class SetNewPasswordActivity : BaseActivity<ActivitySetNewPasswordBinding>(),
    ChangePasswordContract.View {

    private lateinit var changePasswordPresenter: ChangePasswordPresenter
    private lateinit var passwordInputLayout: PasswordInputLayout
    private lateinit var btnComplete: TextView
    private lateinit var accountInfoBean: AccountInfoBean
    private var titleViewBinding: CommonTitleLayoutBinding? = null

    override fun getTitleViewId(): Int = R.layout.common_title_layout

    override fun getContentViewId(): Int =
        R.layout.activity_set_new_password

    override fun initView() {
        // Needs mTitleView to be non-null when initView runs, or this throws.
        val bindingTitle = CommonTitleLayoutBinding.bind(mTitleView!!)
        bindingTitle.imgBack.setOnClickListener {
            Tracker.onClick(it)
            finish()
        }
        titleViewBinding = bindingTitle

        mBinding = ActivitySetNewPasswordBinding.bind(mContentView)
        passwordInputLayout = mBinding.passwordInputLayout
        btnComplete = mBinding.button

        // A missing extra, or one of another type, makes this cast throw.
        accountInfoBean = intent.getSerializableExtra("accountInfo") as AccountInfoBean

        changePasswordPresenter = ChangePasswordPresenter(this)

        // The button's enabled state follows the validity callbacks from the input layout,
        // switching on for valid content and off for invalid content.
        passwordInputLayout.addTextChangeListener(object : AbstractInputLayout.InputTextWatcher {
            override fun contentValid() {
                btnComplete.isEnabled = true
            }

            override fun contentInvalid() {
                btnComplete.isEnabled = false
            }
        })

        btnComplete.setOnClickListener {
            Tracker.onClick(it)
            // accountType and verificationCode must be non-null by now; a null in either throws
            // before any request is made.
            changePasswordPresenter.changePassword(
                accountInfoBean.accountType!!,
                accountInfoBean.account,
                accountInfoBean.verificationCode!!,
                passwordInputLayout.getContent()
            )
        }
    }

    override fun immersionBarEnable(): Boolean = true

    override fun onChangePasswordResult(success: Boolean, error: Throwable?) {
        if (success) {
            val intent = Intent()
            intent.putExtra("accountInfo", accountInfoBean)
            // Returns the same bean object that came in, and nothing here writes the new password
            // into it.
            setResult(Activity.RESULT_OK, intent)
            ToastUtils.showToast(this, R.string.modify_success)
            finish()
        } else {
            showErrorToast(this, error)
        }
    }
}
