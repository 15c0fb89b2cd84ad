/*
 * Screen where a signed-in user changes their password by entering the old password, a new one and
 * a confirmation. Three watchers record each field's validity in enableMap and turn the complete
 * button on only when all three are marked valid. Tapping the button checks locally that the new
 * password matches the confirmation and differs from the old one. It then passes old and new to
 * the presenter and shows a loading dialog until onChangePasswordResult reports back.
 */
package cn.valsaro.account.password

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.View

import cn.valsaro.account.R
import cn.valsaro.account.data.showErrorToast
import cn.valsaro.account.databinding.ActivityChangePasswordBinding
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.commonres.widget.input.AbstractInputLayout
import cn.valsaro.commonres.widget.input.PasswordInputLayout

import com.bytedance.applog.tracker.Tracker

class ChangePasswordActivity:BaseActivity<ActivityChangePasswordBinding>(), ChangePasswordContract.View, View.OnClickListener {
    /**
     * Validity per field, keyed by watcher index: 0 is old, 1 is new, 2 is confirm. A key is
     * absent until its field first reports, so the size check in contentValid keeps the button off
     * until all three have reported.
     */
    private val enableMap = HashMap<Int, Boolean>(3)

    private lateinit var mPresenter: ChangePasswordPresenter
    private lateinit var mTitleBinding: CommonTitleLayoutBinding

    private lateinit var oldPasswordInputLayout: PasswordInputLayout
    private lateinit var newPasswordInputLayout: PasswordInputLayout
    private lateinit var confirmPasswordInputLayout: PasswordInputLayout

    override fun getTitleViewId(): Int = R.layout.common_title_layout

    override fun getContentViewId(): Int = R.layout.activity_change_password

    override fun initView() {
        // The base class must have inflated the title layout before initView runs, because
        // mTitleView is forced non-null here.
        mTitleBinding = CommonTitleLayoutBinding.bind(mTitleView!!)
        mTitleBinding.imgBack.setOnClickListener {
            Tracker.onClick(it)
            finish()
        }

        mBinding = ActivityChangePasswordBinding.bind(mContentView)
        mBinding.btnComplete.setOnClickListener(this)
        oldPasswordInputLayout = mBinding.inputLayoutOldPassword
        newPasswordInputLayout = mBinding.inputLayoutNewPassword
        confirmPasswordInputLayout = mBinding.inputLayoutConfirmPassword

        initTextWatcher()
        mPresenter = ChangePasswordPresenter(this)
    }

    private fun initTextWatcher() {
        oldPasswordInputLayout.addTextChangeListener(TextWatcher(0))
        newPasswordInputLayout.addTextChangeListener(TextWatcher(1))
        confirmPasswordInputLayout.addTextChangeListener(TextWatcher(2))
    }

    override fun onClick(v: View?) {
        Tracker.onClick(v)
        if (v == null) {
            return
        }
        when (v.id) {
            R.id.btn_complete -> {
                val newPwd = newPasswordInputLayout.getContent()
                val confirmPwd = confirmPasswordInputLayout.getContent()
                // The mismatch check runs first, so new "abc1" with confirm "abc2" gives only the
                // inconsistency toast, even when the new password also equals the old one.
                if (!TextUtils.equals(newPwd, confirmPwd)) {
                    ToastUtils.showToast(this, R.string.password_inconsistent)
                    return
                }

                // Reusing the old password is refused: old, new and confirm all "abc1" pass the
                // check above and stop here with the password_check toast.
                if (TextUtils.equals(newPasswordInputLayout.getContent(), oldPasswordInputLayout.getContent())) {
                    ToastUtils.showToast(this, R.string.password_check)
                    return
                }

                mPresenter.setNewPassword(oldPasswordInputLayout.getContent(), newPasswordInputLayout.getContent())
                // The dialog stays up until onChangePasswordResult dismisses it, on success or on
                // any error.
                showLoadingDialog()
            }
        }
    }

    override fun onChangePasswordResult(success: Boolean, error: Throwable?) {
        dismissLoadingDialog()
        if (success) {
            ToastUtils.showToast(this, R.string.modify_success)
            finish()
        } else {
            showErrorToast(mContext, error)
        }
    }

    override fun immersionBarEnable(): Boolean = true

    /**
     * The old field only counts as valid when it is non-empty, which afterTextChanged records. The
     * new and confirm fields rely on the layout's contentValid and contentInvalid callbacks.
     */
    private inner class TextWatcher(val index: Int): AbstractInputLayout.InputTextWatcher {
        override fun afterTextChanged(s: Editable?) {
            if (index == 0) {
                //旧密码,非空判断必须输入密码
                enableMap[index] = !(s == null || s.isEmpty())
            }
        }

        override fun contentValid() {
            if (index != 0) {
                enableMap[index] = true
            }
            // Example: the old field is non-empty (0 to true), then new and confirm report valid
            // (1 and 2 to true); the map holds three true values and the button turns on.
            if (enableMap.size == 3 && !enableMap.containsValue(false)) {
                mBinding.btnComplete.isEnabled = true
            }
        }

        override fun contentInvalid() {
            if (index != 0) {
                enableMap[index] = false
            }
            // Any field reporting invalid disables the button at once.
            mBinding.btnComplete.isEnabled = false
        }
    }

    companion object {
        fun open(context: Context) {
            context.startActivity(Intent(context, ChangePasswordActivity::class.java))
        }
    }
}
