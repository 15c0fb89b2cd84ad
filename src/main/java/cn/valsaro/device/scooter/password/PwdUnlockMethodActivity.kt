/*
 * Shows a dynamic page of unlock-method choices and opens the setup route of the chosen one. After
 * inflation, every ImageSingleSelectItem in the view tree is collected and tagged with its list
 * position. A tap leaves only that item selected and stores currentIndex, which onResume
 * reapplies. The title bar's right button reads the selected item's jump page, parses it as JSON
 * and navigates through ARouter, and a PwdFinishEvent on EventFlow closes the screen.
 */
package cn.valsaro.device.scooter.password

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.util.runOnMain
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.sub.CommonDynamicPageActivity
import cn.valsaro.device.dynamic.viewHolder.ImageSingleSelectItem
import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.PwdFinishEvent
import cn.valsaro.library.bluetooth.dynamic.viewHolder.getViewHolder
import com.alibaba.android.arouter.launcher.ARouter
import com.apkfuns.logutils.LogUtils
import com.bytedance.applog.tracker.Tracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class PwdUnlockMethodActivity : CommonDynamicPageActivity(), View.OnClickListener {

    private lateinit var mTitleLayoutBinding: CommonTitleLayoutBinding

    private var mSingleSelectItems = listOf<ImageSingleSelectItem>()
    /**
     * -1 means nothing has been tapped yet; otherwise it is a position in mSingleSelectItems.
     */
    private var currentIndex = -1

    override fun getTitleViewId(): Int = R.layout.common_title_layout

    override fun initView() {
        super.initView()
        // Relies on the base class having inflated mTitleView from getTitleViewId; a null view
        // throws here.
        mTitleLayoutBinding = CommonTitleLayoutBinding.bind(mTitleView!!)
        mTitleLayoutBinding.run {
            tvTitleRight.text = getString(R.string.next_step)
            tvTitleRight.setOnClickListener {
                Tracker.onClick(it)
                onRightBtnClick()
            }
        }
        listenPwdFinishEvent()
        trackButtonShow("")
    }

    override fun onViewInflated(view: View) {
        super.onViewInflated(view)
        LogUtils.d("inflate view $view")
        // The list is rebuilt on each inflation, and each tag equals the item's position, which
        // onClick and currentIndex depend on.
        mSingleSelectItems = findSingleSelectItems(view)
        mSingleSelectItems.forEachIndexed { index, singleSelectItem ->
            singleSelectItem.tag = index
            singleSelectItem.setOnClickListener(this)
        }
    }

    override fun onResume() {
        super.onResume()

        // After a 200 ms wait, the stored selection is reapplied on the main thread; with -1
        // nothing changes.
        lifecycleScope.launch(Dispatchers.IO) {
            delay(200)
            runOnMain {
                if (currentIndex != -1) {
                    mSingleSelectItems.forEach { it.isSelected = false }
                    mSingleSelectItems[currentIndex].isSelected = true
                }
            }
        }
    }

    override fun onClick(v: View) {
        Tracker.onClick(v)
        // A view without an Int tag is ignored, including the deselect below.
        val index = v.tag as? Int ?: return
        if (index < mSingleSelectItems.size) {
            // Exceptions in the tracking block are caught and printed, so the selection change
            // below still runs.
            try {
                val singleSelectItem = mSingleSelectItems[index]
                singleSelectItem.config?.title?.let { text ->
                    singleSelectItem.getViewHolder()?.getViewEventName(text)?.let {
                        trackButtonClick(it)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // For example, tapping the item tagged 2 sets items 0 and 1 unselected and item 2
        // selected, and currentIndex becomes 2.
        mSingleSelectItems.forEach { it.isSelected = false }
        (v.tag as? Int)?.takeIf { it < mSingleSelectItems.size }?.let {
            mSingleSelectItems[it].isSelected = true
            currentIndex = it
        }
    }

    private fun onRightBtnClick() {
        // Uses the first selected item only; if the item, config, jump or page is missing, it
        // returns without navigating.
        val selectItem = mSingleSelectItems.firstOrNull { it.isSelected } ?: return
        val config = selectItem.config ?: return
        val jump = config.jump ?: return
        val uri = jump.page ?: return
        try {
            // Drops the first 70 characters and parses the rest as JSON; a shorter string or bad
            // JSON throws and is logged by the catch.
            val decodeUri = uri.substring(70)
            val jsonObject = JSONObject(decodeUri)
            val routerPath = "/device/${jsonObject.optString("route")}"
            // optInt gives 0 when keyboardType is absent, and device_server_id falls back to 0
            // when deviceServerId is null.
            val keyboardType = jsonObject.optInt("keyboardType")
            val parameters = jsonObject.optJSONObject("parameters")
            val configName = parameters?.optString("config")
            val keyExtraStr = selectItem.config?.getCommonExtra()?.extraStr
            ARouter.getInstance()
                .build(routerPath)
                .with(Bundle().apply {
                    putString("config_name", configName)
                    putString("device_tag", deviceTag)
                    putInt("device_server_id", deviceServerId ?: 0)
                    putInt("keyboardType", keyboardType)
                    putString("key_extra_str", keyExtraStr)
                })
                .navigation(this)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    override fun appendNbWindowInsetsParams() {
        //不追加窗口 insets 参数
    }

    private fun findSingleSelectItems(view: View): List<ImageSingleSelectItem> {
        val singleSelectItems = mutableListOf<ImageSingleSelectItem>()
        // Searches depth-first in child order, so list order follows layout order; an
        // ImageSingleSelectItem's own children are not searched.
        if (view is ViewGroup) {
            view.children.forEach { childView ->
                if (childView is ImageSingleSelectItem) {
                    singleSelectItems.add(childView)
                } else if (childView is ViewGroup) {
                    singleSelectItems.addAll(findSingleSelectItems(childView))
                }
            }
        }

        return singleSelectItems
    }

    private fun listenPwdFinishEvent() {
        lifecycleScope.launch {
            // Collects while lifecycleScope is active; only PwdFinishEvent finishes the activity,
            // and other events are ignored.
            EventFlow.collect {
                when (it) {
                    is PwdFinishEvent -> {
                        finish()
                    }

                    else -> {

                    }
                }
            }
        }
    }
}
