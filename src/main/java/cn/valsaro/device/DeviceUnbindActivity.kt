/*
 * Screen titled for unbinding the current device. It shows the vehicle name and the account phone
 * number as read-only fields and lets the user request a verification code for that phone.
 * initView fills the fields from DeviceManager and the account provider, and the code button calls
 * the presenter. The presenter reports back through the GetVerificationCodeContract.View callbacks
 * for the result, for loading and for a countdown that drives the button label and enabled state.
 * The presenter is unsubscribed in onDestroy.
 */
package cn.valsaro.device

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.verify.GetVerificationCodeContract
import cn.valsaro.device.databinding.ActivityDeviceUnbindBinding
import com.bytedance.applog.tracker.Tracker

class DeviceUnbindActivity : BaseActivity<ActivityDeviceUnbindBinding>(), GetVerificationCodeContract.View {

    /**
     * Created together with this view, so its callbacks can arrive at any time until onDestroy
     * unsubscribes it.
     */
    private val presenter = Presenter(this)

    /**
     * Supplies the shared title bar layout whose tvTitle, imgBack and imgRight views initView
     * looks up.
     */
    override fun getTitleViewId(): Int {
        return R.layout.common_title_layout
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_device_unbind
    }

    override fun initView() {
        val currentDeviceBean = DeviceManager.getCurrentDeviceBean()
        // Without a current device there is nothing to show, so the screen closes before any view
        // is bound.
        if(currentDeviceBean == null) {
            finish()
            return
        }
        // mBinding is assigned here from mContentView; the title bar views above and below are
        // found with findViewById instead.
        mBinding = ActivityDeviceUnbindBinding.bind(mContentView)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        // findViewById returns null when the id is absent from the layout, so each title view is
        // checked before use.
        if (tvTitle != null) {
            tvTitle.text = getString(R.string.unbind_device)
        }
        val imgBack = findViewById<View>(R.id.imgBack)
        if (imgBack != null) {
            imgBack.setOnClickListener {
                Tracker.onClick(it)
                finish()
            }
        }
        val imgRight = findViewById<ImageView>(R.id.imgRight)
        if (imgRight != null) {
            imgRight.visibility = View.VISIBLE
            imgRight.setImageResource(R.mipmap.nb_ic_help)
            imgRight.setOnClickListener {
                Tracker.onClick(it)
                ToastUtils.showToast(this, "开发中")
            }
        }

        //车名
        val deviceNameInputLayout = mBinding.deviceNameInputLayout
        deviceNameInputLayout.setEditable(false)
        // setAccountType gets 1 for the name field and 0 for the phone field below.
        deviceNameInputLayout.setAccountType(1)
        deviceNameInputLayout.setContent(currentDeviceBean.vehicleName ?: "")

        //手机号
        val provider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
        val phoneInputLayout = mBinding.phoneInputLayout
        phoneInputLayout.setEditable(false)
        phoneInputLayout.setAccountType(0)
        // A null phone is shown as an empty field rather than failing.
        phoneInputLayout.setContent(provider.getPhone() ?: "")

        //验证码
        val verificationCodeInputLayout = mBinding.verificationCodeInputLayout
        verificationCodeInputLayout.setButtonText(R.string.get_verification_code)
        // The button starts enabled; onTimerTick later disables and re-enables it.
        verificationCodeInputLayout.getButton().isEnabled = true
        verificationCodeInputLayout.getButton().setOnClickListener {
            Tracker.onClick(it)
            // Sends the phone shown in the read-only field, so the code goes to the account's own
            // number; the first argument is passed as null.
            presenter.getVerificationCode(null, mBinding.phoneInputLayout.getContent())
        }
    }

    /**
     * Success shows the sent toast; failure passes the throwable, which may be null, to the error
     * toast.
     */
    override fun onGetVerificationCodeResult(success: Boolean, error: Throwable?) {
        if (success) {
            ToastUtils.showToast(this, getString(R.string.send_code_success))
        } else {
            ToastUtils.showErrorToast(this, error)
        }
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun dismissLoading() {
        dismissLoadingDialog()
    }

    /**
     * Driven by the presenter's countdown. For example, 45 shows "45s" with the button disabled;
     * at 0 or below the label becomes the retrieve text and the button is enabled again for
     * another request.
     */
    override fun onTimerTick(secondUntilFinished: Int) {
        val text = if (secondUntilFinished > 0) {
            "${secondUntilFinished}s"
        } else {
            getString(R.string.retrieve_code)
        }
        mBinding.verificationCodeInputLayout.setButtonText(text)
        mBinding.verificationCodeInputLayout.getButton().isEnabled = secondUntilFinished<=0
    }

    /**
     * Releases the presenter's subscriptions when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubsribe()
    }
}
