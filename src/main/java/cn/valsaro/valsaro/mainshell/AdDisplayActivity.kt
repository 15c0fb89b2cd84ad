/*
 * Shows one ad that arrives as an AdItem extra, then returns RESULT_OK to the caller. The result
 * carries the ad's redirect URL only when a click leads to a link that parses. initView binds the
 * layout and calls showAd. Once the image loads, its callback records the display and sets up a
 * five-second countdown plus click and close handlers. Every one of these ends through
 * displayFinish. The back key is ignored, so the screen ends only by those paths, a missing item
 * or a failed image load.
 */
package cn.valsaro.valsaro.mainshell

import android.app.Activity
import android.content.Intent
import android.util.Log
import cn.valsaro.ad.trackAdClick
import cn.valsaro.ad.trackAdClose
import cn.valsaro.ad.trackAdDisplay
import cn.valsaro.commonlibs.analytics.SplashFrameManager
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.route.AdItem
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.valsaro.R
import cn.valsaro.valsaro.databinding.ActivityAdDisplayBinding

class AdDisplayActivity : BaseActivity<ActivityAdDisplayBinding>() {
    companion object {
        const val EXTRA_AD_ITEM = "EXTRA_AD_ITEM"
        const val EXTRA_BROWSABLE_LINK = "EXTRA_BROWSABLE_LINK"
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_ad_display
    }

    override fun getTitleViewId(): Int {
        return 0
    }

    override fun immersionBarEnable(): Boolean {
        return true
    }

    override fun initView() {
        mBinding = ActivityAdDisplayBinding.bind(mContentView)
        showAd()
    }

    private fun showAd() {
        // A missing extra, or one of another type, becomes null and ends the screen with no link.
        val adItem = intent.getSerializableExtra(EXTRA_AD_ITEM) as? AdItem

        if (adItem == null) {
            displayFinish()
            return
        }
        SplashFrameManager.recordNode("showAd")
        SplashFrameManager.addAttribute("ff_page","广告页")
        SplashFrameManager.recordFirstFrame()
        // Display tracking, the countdown and both listeners are set up only once the image
        // has loaded. A failed load ends the screen with no link.
        mBinding.adDisplay.setImage(adItem.imagePath) { adImg, isSuc ->
            if (!isSuc) {
                displayFinish()
                return@setImage
            }
            trackAdDisplay(adItem.id)
            mBinding.adDisplay.setCountDownTime(5)
            mBinding.adDisplay.setCountDownVisible(true)
            // If NBRouterManager.parse returns null or throws, the click is only tracked. The ad
            // stays on screen and the countdown keeps running.
            mBinding.adDisplay.setAdClickListener {
                trackAdClick(adItem.id)
                try {
                    val browsableLink = NBRouterManager.parse(adItem.redirectUrl)
                    if (browsableLink != null) {
                        it.stopCountdown()
                        displayFinish(adItem.redirectUrl)
                    }
                } catch (e: Exception) {
                    Log.w("AdDisplayActivity", "ad uri parse error", e)
                }
            }
            mBinding.adDisplay.setAdCloseListener {
                trackAdClose(adItem.id)
                it.stopCountdown()
                displayFinish()
            }
            // When the countdown runs out, the screen finishes with no link.
            mBinding.adDisplay.startCountdown(5) {
                displayFinish()
            }
        }
    }

    /**
     * The empty body keeps the back key from closing the ad.
     */
    override fun onBackPressed() {

    }

    /**
     * Every exit passes through here, and the result code is always RESULT_OK. A data intent is
     * built only when url is non-null, so the caller tells a click from a skip by whether the
     * extra is there. overridePendingTransition(0, 0) after finish turns off the exit animation.
     */
    private fun displayFinish(url: String? = null) {
        val data = if (url != null) {
            Intent().apply {
                putExtra(EXTRA_BROWSABLE_LINK, url)
            }
        } else null
        setResult(Activity.RESULT_OK, data)
        finish()
        overridePendingTransition(0, 0)
    }
}
