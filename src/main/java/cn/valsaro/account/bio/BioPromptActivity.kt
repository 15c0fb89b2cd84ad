/*
 * Full-screen prompt that offers to turn on fingerprint login. Opening requires the protocol box
 * to be checked, then runs BioOpenTask and finishes when it completes. Declining records a
 * no-remind date only when the 30-day box is checked. Both paths close with a fade transition.
 */
package cn.valsaro.account.bio

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import cn.valsaro.account.R
import cn.valsaro.account.databinding.ActivityBioPromptBinding
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.util.ToastUtils
import com.bytedance.applog.tracker.Tracker

class BioPromptActivity : BaseActivity<ActivityBioPromptBinding>() {

    private lateinit var mBioOpenTask: BioOpenTask

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity starts; BioOpenTask is given it to launch enrollment, and the result is ignored
     * here.
     */
    private val enrollLauncher: ActivityResultLauncher<android.content.Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
        }

    override fun getContentViewId(): Int {
        return R.layout.activity_bio_prompt
    }

    override fun getTitleViewId(): Int {
        return 0
    }

    override fun initView() {
        val binding = ActivityBioPromptBinding.bind(mContentView)
        binding.agreeRemind.getProtocolView().text = getString(R.string.no_more_tips_in_30day)
        mBinding = binding
        // needShowDialog is set to false before any execute call, so the task runs with that
        // setting from the first click onward.
        mBioOpenTask = BioOpenTask(this, lifecycleScope, enrollLauncher).apply {
            needShowDialog = false
        }
        setupProtocol(mBinding.agreeProtocol.getProtocolView())
        mBinding.tvOpen.setOnClickListener { view ->
            Tracker.onClick(view)
            onOpenBtnClick()
        }
        mBinding.tvNextTime.setOnClickListener { view ->
            Tracker.onClick(view)
            onNextTimeClick()
        }
    }

    /**
     * The fade applies to every finish, including the one from the task callback and the one from
     * a back press.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    private fun onOpenBtnClick() {
        if (!mBinding.agreeProtocol.isChecked()) {
            ToastUtils.showToast(this, R.string.please_read_check_privacy, false)
            return
        }
        mBioOpenTask.execute {
            finish()
        }
    }

    private fun onNextTimeClick() {
        if (mBinding.agreeRemind.isChecked()) {
            // Without the tick nothing is recorded and the activity just closes.
            BioDataModel().recordNoRemindDate()
        }
        finish()
    }
}
