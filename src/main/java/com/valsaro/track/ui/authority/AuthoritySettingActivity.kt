/*
 * Shows a permissions screen whose rows cover the overlay window, battery optimization exemption,
 * background protection, power saving and lock-screen display, each opening a system screen.
 * initView binds the layout into mBinding and paints the background; onResume runs again whenever
 * the user returns from a system screen, so it re-reads each state and rewires every row. While
 * overlay permission is granted, a KeepAliveFloatView is shown and replaced on each resume, and
 * onDestroy removes the last one.
 */
package com.valsaro.track.ui.authority

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.ContextCompat
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.support.business.canGoBackgroundSettingActivity
import cn.valsaro.support.business.checkFloatPermission
import cn.valsaro.support.business.goBackgroundSettingActivity
import cn.valsaro.support.business.isIgnoringBatteryOptimizations
import cn.valsaro.support.business.requestIgnoreBatteryOptimizations
import cn.valsaro.support.business.requestSettingCanDrawOverlays
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.SysSettingUtils
import com.valsaro.track.R
import com.valsaro.track.databinding.ActivityAuthoritySettingBinding
import com.valsaro.track.widget.KeepAliveFloatView

class AuthoritySettingActivity : BaseActivity<ActivityAuthoritySettingBinding>() {

    companion object {

        fun open(context: Context) {
            context.startActivity(Intent(context, AuthoritySettingActivity::class.java))
        }

    }

    /**
     * Holds the overlay added on the latest resume, so it can be removed before a new one is added
     * and when the activity is destroyed.
     */
    private var keepAliveFloatView: KeepAliveFloatView? = null

    override fun getContentViewId(): Int {
        return R.layout.activity_authority_setting
    }

    override fun immersionBarEnable(): Boolean {
        return true
    }

    override fun getImmersionTitleView(): View? {
        return findViewById<View>(R.id.coordinatorLayout)
    }

    override fun getTitleViewId(): Int {
        return 0
    }

    override fun initView() {
        ActivityAuthoritySettingBinding.bind(mContentView).apply {
            imgBack.setOnClickListener {
                finish()
            }
            // mBinding is assigned here and read in onResume, so binding must happen before the
            // first resume.
            mBinding = this
        }

        val bgColor = if (isDarkMode()) {
            ContextCompat.getColor(this, R.color.color_page_background)
        } else {
            Color.parseColor("#DAEAFF")
        }
        // Three stops from top to bottom: the chosen color at alpha factor 1f, the same color at
        // 0f, then the page background, so the tint fades into the plain page color.
        mContentView.background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                DisplayUtils.adjustAlpha(bgColor, 1f),
                DisplayUtils.adjustAlpha(bgColor, 0f),
                ContextCompat.getColor(this, R.color.color_page_background)
            )
        )
    }

    override fun onResume() {
        super.onResume()

        mBinding.apply {
            val isGranted = this@AuthoritySettingActivity.checkFloatPermission()
            // Empty content marks a granted permission; otherwise the row shows the to-setting
            // prompt.
            settingFloatWindow.setContent(if (isGranted) "" else getString(R.string.to_setting))
            if (isGranted) {
                // Removing the previous overlay first keeps at most one overlay from this activity
                // on screen across repeated resumes.
                keepAliveFloatView?.dismiss()
                keepAliveFloatView = KeepAliveFloatView(settingFloatWindow.context).apply { show() }
            }
            settingFloatWindow.setOnClickListener {
                // The click uses isGranted as read on this resume; after the user returns from the
                // overlay settings screen, the next resume reads it again.
                if (!isGranted) {
                    requestSettingCanDrawOverlays(this@AuthoritySettingActivity, 1)
                }
            }

            val isIgnoringBatteryOptimizations =
                settingBatteryOpt.context.isIgnoringBatteryOptimizations()
            settingBatteryOpt.setContent(if (isIgnoringBatteryOptimizations) "" else getString(R.string.to_setting))
            settingBatteryOpt.setOnClickListener {
                if (!isIgnoringBatteryOptimizations) {
                    settingBatteryOpt.context.requestIgnoreBatteryOptimizations()
                }
            }

            // Nothing here makes the row visible again once it is hidden.
            if (!this@AuthoritySettingActivity.canGoBackgroundSettingActivity()) {
                settingBackgroundProtect.visibility = View.GONE
            }
            settingBackgroundProtect.setOnClickListener {
                settingBackgroundProtect.context.goBackgroundSettingActivity()
            }

            settingPowerSave.setOnClickListener {
                goPowerSaveSetting(settingPowerSave.context)
            }

            settingLockShow.setOnClickListener {
                SysSettingUtils.toAppSetting(it.context)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        keepAliveFloatView?.dismiss()
    }
}
