/*
 * Collects a password to verify an account, reusing the shared input layout with the account field
 * and tips hidden and only the password field shown. initView must run first: it reads the account
 * bean and entry flag from the arguments, creates the presenter and wires the listeners. A tap on
 * the button sends the stored account and the typed password to VerifyAccountPresenter, which
 * answers through onVerifyResult. Success opens BindAccountActivity in modify mode and closes the
 * host activity, and failure shows an error toast.
 */
package cn.valsaro.account.bind.verify

import android.view.View
import cn.valsaro.account.R
import cn.valsaro.account.bind.BindAccountActivity
import cn.valsaro.account.data.bean.AccountInfoBean
import cn.valsaro.account.data.showErrorToast
import cn.valsaro.account.databinding.ActivityCommonInputBinding
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.commonres.widget.input.AbstractInputLayout
import com.bytedance.applog.tracker.Tracker

class VerifyAccountByPasswordFragment : BaseFragment<ActivityCommonInputBinding>(),
    VerifyAccountContract.View {

    /**
     * Read from the "extra_from_account_management" argument; when true, each button tap also
     * sends an analytics click event.
     */
    private var fromAccountManagement: Boolean = false
    private lateinit var titleLayoutBinding: CommonTitleLayoutBinding
    /**
     * Must arrive under the "accountInfo" argument, because the click handler and onVerifyResult
     * both read it.
     */
    private lateinit var accountInfoBean: AccountInfoBean
    private lateinit var mPresenter: VerifyAccountPresenter

    override fun getTitleViewId(): Int {
        return R.layout.common_title_layout
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_common_input
    }

    override fun initView() {
        binding.title.text = getString(R.string.input_password)
        binding.tips.visibility = View.GONE
        binding.accountInputLayout.visibility = View.GONE
        binding.passportInputLayout.visibility = View.VISIBLE
        binding.button.text = getString(R.string.next_step)

        binding.tvVerifyMode.text = getString(R.string.verify_by_code)
        binding.tvVerifyMode.setOnClickListener {
            Tracker.onClick(it)
            // Switching to code entry works only when the host is VerifyAccountActivity; in any
            // other host the tap is tracked and nothing else happens.
            if (activity is VerifyAccountActivity) {
                (activity as VerifyAccountActivity).switchToVerifyByCode()
            }
        }

        // Binds the title view supplied by the base class so the back arrow finishes the whole
        // host activity, not just this fragment.
        titleLayoutBinding = CommonTitleLayoutBinding.bind(mTitleView)
        titleLayoutBinding.imgBack.let {
            it.setOnClickListener { view ->
                Tracker.onClick(view)
                activity?.finish()
            }
        }
        arguments?.let {
            accountInfoBean = it.getSerializable("accountInfo") as AccountInfoBean
            fromAccountManagement = it.getBoolean("extra_from_account_management")
        }
        mPresenter = VerifyAccountPresenter(this)

        // The input layout decides when its content is valid or invalid, and the button's enabled
        // state follows each report.
        binding.passportInputLayout.addTextChangeListener(object : AbstractInputLayout.InputTextWatcher {
            override fun contentValid() {
                binding.button.isEnabled = true
            }

            override fun contentInvalid() {
                binding.button.isEnabled = false
            }
        })

        binding.button.setOnClickListener {
            Tracker.onClick(it)
            if (fromAccountManagement) {
                AnalyticsClient.track("click", mapOf("pg_id" to "app_set_ua_vc", "btn_nm" to "密码验证"))
            }
            // The password is read at tap time, so the current field content is what gets
            // verified.
            mPresenter.verifyPassword(accountInfoBean.account, binding.passportInputLayout.getContent())
        }
    }

    override fun onVerifyResult(success: Boolean, throwable: Throwable?) {
        if (success) {
            activity?.let {
                // accountType must be non-null here. The host is finished after
                // BindAccountActivity is started, so Back does not return to this verification
                // step.
                BindAccountActivity.openForModify(it, accountInfoBean.accountType!!, true)
                it.finish()
            }
        } else {
            // context is null once the fragment is detached, and then no toast is shown.
            context?.let { showErrorToast(it, throwable) }
        }


    }

}
