/*
 * Shows a full-screen detail page for one device, which it looks up by the tag passed in the start
 * intent. The page has an image shared from the calling screen, a dashboard button, a device-info
 * button and a close button. The companion open builds the intent and the scene-transition
 * options; initView then resolves the device, wires the buttons and schedules enterAnim 100 ms
 * later. Whether the dashboard button is visible is decided asynchronously from the device's
 * dynamic page config, while its opacity reflects the current connection. closeActivity ends in
 * finishAfterTransition, and onDestroy cancels view animations and clears running transitions on
 * the window's decor view.
 */
package cn.valsaro.device.detail

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.app.Instrumentation
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.transition.Transition
import android.transition.TransitionManager
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnticipateInterpolator
import android.view.animation.ScaleAnimation
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.isInvisible
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.R
import cn.valsaro.device.debugDashboard
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.analyse.trackInfoClick
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.databinding.FragmentDeviceDetailSubBinding
import cn.valsaro.device.dynamic.config
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.getDeviceTag
import cn.valsaro.device.dynamic.sub.DashboardActivity
import cn.valsaro.device.dynamic.sub.DynamicDeviceInfoActivity
import cn.valsaro.device.dynamic.sub.openCommonDynamicPage
import cn.valsaro.device.util.copyToClipper
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import cn.valsaro.library.map.NBMap
import cn.valsaro.tools.util.DisplayUtils
import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.imageloder.ImageLoader
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import kotlinx.coroutines.launch

/**
 * 设备详情子页面
 */
open class SubDetailActivity : BaseActivity<FragmentDeviceDetailSubBinding>(){

    companion object {

        /**
         * Intent key for the device tag; initView finishes the page when the value is missing or
         * empty.
         */
        const val EXTRA_DEVICE_TAG = "device_tag"
        const val EXTRA_DEVICE_IMG_TAG = "device_img"

        /**
         * Starts clazz, which is this page or any activity reading the same keys. extra is put
         * first and the tag bundle second, so a device_tag key inside extra is overwritten by
         * deviceTag.
         */
        fun open(
            context: Context,
            imgDevice: View,
            deviceTag: String,
            clazz: Class<*> = SubDetailActivity::class.java,
            imgUrl: String? = null,
            extra: Bundle? = null
        ) {
            context.startActivity(
                Intent(context, clazz).apply {
                    getExtras(deviceTag, imgUrl)?.let {
                        extra?.let { extra ->
                            putExtras(extra)
                        }
                        putExtras(it)
                    }
                },
                getOptions(context, imgDevice)
            )
        }

        /**
         * Only an Activity can supply a scene transition. Any other Context gets null options,
         * giving a plain start without the shared image; when there is an Activity, imgDevice is
         * paired under the name deviceImage.
         */
        private fun getOptions(context: Context, imgDevice: View): Bundle? {
            return if (context is Activity) {
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    context,
                    imgDevice,
                    "deviceImage"
                ).toBundle()
            } else {
                null
            }
        }

        /**
         * A null imgUrl is still stored under its key, with a null value.
         */
        private fun getExtras(deviceTag: String, imgUrl: String? = null): Bundle {
            return Bundle().also {
                it.putString(EXTRA_DEVICE_TAG, deviceTag)
                it.putString(EXTRA_DEVICE_IMG_TAG, imgUrl)
            }
        }

    }

    override fun getContentViewId(): Int = R.layout.fragment_device_detail_sub
    protected var deviceTag: String? = null

    protected var deviceBean: DeviceBean? = null

    override fun immersionBarEnable(): Boolean = true

    override fun getTitleViewId(): Int = 0

    override fun initView() {
        // Moves the device image down by the status bar height so it clears a notch or cutout.
        val binding = FragmentDeviceDetailSubBinding.bind(mContentView)
        binding.apply {
            //用于展示设备图片的ImageView，适配刘海屏
            (imgDevice.layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin = DisplayUtils.getStatusBarHeight(this@SubDetailActivity)
                imgDevice.layoutParams = this
            }
        }
        mBinding = binding

        deviceTag = intent.getStringExtra(EXTRA_DEVICE_TAG)
        // Without a tag, or with one DeviceManager cannot resolve, the page closes and none of the
        // setup below runs.
        if (deviceTag.isNullOrEmpty()) {
            finish()
            return
        }
        val deviceBean = DeviceManager.findDeviceByTag(deviceTag!!)
        if (deviceBean == null) {
            finish()
            return
        }
        this.deviceBean = deviceBean
        // The config lookup is a suspend call, so it runs in the lifecycle scope. INVISIBLE hides
        // the button but keeps its layout space, so the other views do not shift.
        lifecycleScope.launch {
            if (!supportDashboard()) {
                mBinding.btnDashboard.isInvisible = true
            }
        }
        mBinding.btnDashboard.setOnClickListener {
            Tracker.onClick(it)
            // isShown is false while the button is invisible, so taps on a hidden dashboard button
            // do nothing.
            if (mBinding.btnDashboard.isShown) {
                trackInfoClick("仪表盘", deviceBean)
                // When not connected, a toast is shown and nothing opens; otherwise the dashboard
                // opens and this page finishes.
                if (!checkBtConnect()) {
                    return@setOnClickListener
                }
                openDashboard()
                this@SubDetailActivity.finish()
            }
        }
        // A long press copies the device ID from the map client. Returning true consumes the
        // event, so the click handler does not also run.
        mBinding.btnDashboard.setOnLongClickListener {
            this@SubDetailActivity.copyToClipper(
                NBMap.mapClient?.getDeviceId(it.context),
                "设备ID已复制到剪切板"
            )
            true
        }
        //加载设备图片
        ImageLoader.with(this).load(
            if(this.isDarkMode())
                deviceBean.imgUrlDarkVehicleIndex else
                deviceBean.imgUrlVehicleIndex
        ).into(mBinding.imgDevice)
        mBinding.btnDeviceInfo.setDebounceClickListener {
            trackInfoClick("设备信息", deviceBean)
            DynamicDeviceInfoActivity.open(
                this@SubDetailActivity,
                deviceBean.vehicleType,
                deviceBean.getDeviceTag()
            )
        }
        mBinding.btnClose.setOnClickListener {
            Tracker.onClick(it)
            closeActivity()
        }
        // Waits 100 ms before starting enterAnim.
        mBinding.root.postDelayed({//延迟100ms后执行入场动画
            enterAnim()
        }, 100)
    }

    /**
     * Passes only when debugDashboard() is on or the current device has a connected device;
     * otherwise it shows the connect-Bluetooth-first toast and returns false.
     */
    fun checkBtConnect(): Boolean {
        //断开连接状态下不可点击仪表盘进入
        if (!debugDashboard() && DeviceManager.currentDeviceBean?.connectedDevice == null) {
            ToastUtils.showToast(this, getString(R.string.bluetooth_first))
            return false
        }
        return true
    }

    /**
     * Needs deviceBean and deviceTag to be set. In this class it is called only from the dashboard
     * click, which initView registers after both are assigned.
     */
    protected fun openDashboard() {
        openCommonDynamicPage(
            this@SubDetailActivity,
            DashboardActivity::class.java,
            deviceBean!!.vehicleType,
            deviceTag!!,
            "device_ui_dashboard"
        )
    }

    /**
     * 判断是否支持仪表盘
     */
    private suspend fun supportDashboard(): Boolean {
        // Returns true only when the device has a config and that config yields a
        // device_ui_dashboard page; a missing bean, a missing config or a null page gives false.
        val deviceBean = deviceBean ?: return false
        val config = deviceBean.config ?: return false
        val dashboardConfig = DynamicConfigManager.getInstance()
            .loadDeviceConfigWithName(
                config,
                "device_ui_dashboard",
                null,
                PageConfig::class.java
            )
        return dashboardConfig != null
    }

    /**
     * 入场动画（使用插值器和View.animate()来控制动画流转）
     */
    private fun enterAnim() {
        //LeftTop
        mBinding.vLeftTop.animate()
            .translationXBy(DisplayUtils.dp2px(164f))
            .translationYBy(DisplayUtils.dp2px(226f))
            .setDuration(500L)
            .start()
        //RightTop
        mBinding.vRightTop.animate()
            .translationXBy(DisplayUtils.dp2px(-100f))
            .translationYBy(DisplayUtils.dp2px(100f))
            .setDuration(500L)
            .setStartDelay(50L)
            .start()
        //Center
        val animation = ScaleAnimation(
            0.5f,  //X轴的初始值
            1f,  //X轴缩放后的大小
            0.5f,  //Y轴的初始大小值
            1f,  //Y轴的缩放后的大小
            Animation.RELATIVE_TO_SELF, 0.0f,  //设置基准
            Animation.RELATIVE_TO_SELF, 0.0f
        )
        // ScaleAnimation only changes how vCenter is drawn, growing it from half size around its
        // own top-left corner. fillAfter keeps it at full size after the animation ends.
        animation.fillAfter = true
        animation.duration = 500
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            // Once the scale ends, vCenter shifts 10 dp up and 10 dp left. translationXBy adds to
            // the current offset, so running the animation again would move it further.
            override fun onAnimationEnd(animation: Animation) {
                mBinding.vCenter.animate()
                    .translationXBy(DisplayUtils.dp2px(-10f))
                    .translationYBy(DisplayUtils.dp2px(-10f))
                    .setDuration(300L)
                    .start()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        // The two corner views also use relative offsets: vLeftTop moves 164 dp right and 226 dp
        // down, and vRightTop moves 100 dp left and 100 dp down.
        mBinding.vCenter.startAnimation(animation)
        //按钮
        mBinding.btnDeviceInfo.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(500L)
            .setInterpolator(AnticipateInterpolator())
            .start()
        // translationY(0f) is absolute, so each button slides back to its laid-out position.
        // AnticipateInterpolator pulls it back slightly first. The dashboard button fades to 1
        // when the current device is connected, otherwise to 0.5, and starts 100 ms later than the
        // info button.
        mBinding.btnDashboard.animate()
            .translationY(0f)
            .alpha(if(DeviceManager.isCurrentDeviceConnect()) 1f else 0.5f)
            .setDuration(500L)
            .setInterpolator(AnticipateInterpolator())
            .setStartDelay(100L)
            .start()
        // The close button also turns to 90 degrees, which closeActivity later reverses to 0.
        mBinding.btnClose.animate()
            .translationY(0f)
            .alpha(1f)
            .rotation(90f)
            .setDuration(500L)
            .setInterpolator(AnticipateInterpolator())
            .start()
    }

    /**
     * 关闭动画（使用插值器和View.animate()来控制动画流转）
     */
    private fun closeActivity() {
        // The buttons slide down and fade out over 300 ms with accelerating motion; the info
        // button starts 50 ms later.
        mBinding.btnDashboard.animate()
            .translationY(DisplayUtils.dp2px(100f))
            .alpha(0f)
            .setDuration(300L)
            .setInterpolator(AccelerateInterpolator())
            .start()
        mBinding.btnDeviceInfo.animate()
            .translationY(DisplayUtils.dp2px(100f))
            .alpha(0f)
            .setDuration(300L)
            .setStartDelay(50L)
            .setInterpolator(AccelerateInterpolator())
            .start()
        // Only the close button's animator has a listener, so the page finishes when its 300 ms
        // animation ends. finishAfterTransition lets the shared image run its return transition.
        mBinding.btnClose.animate()
            .translationY(DisplayUtils.dp2px(60f))
            .alpha(0f)
            .rotation(0f)
            .setInterpolator(AccelerateInterpolator())
            .setDuration(300L)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    finishAfterTransition()
                }
            })
            .start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any property animations still running on these views before the activity goes
        // away.
        mBinding.vLeftTop.animate().cancel()
        mBinding.vRightTop.animate().cancel()
        mBinding.vCenter.animate().cancel()
        mBinding.btnDashboard.animate().cancel()
        mBinding.btnDeviceInfo.animate().cancel()
        mBinding.btnClose.animate().cancel()
        // Empties the running-transition list held for this window's decor view.
        removeActivityFromTransitionManager(this@SubDetailActivity)
    }

    /**
     * 清除TransitionManager中与该Activity根View关联的正在运行的过渡
     */
    private fun removeActivityFromTransitionManager(activity: Activity) {
        // Reads the private static field sRunningTransitions through reflection. Because the field
        // is static, the argument passed to get is ignored.
        try {
            //得到TransitionManager类对象
            val transitionManagerClass = TransitionManager::class.java
            //得到TransitionManager类中sRunningTransitions属性对象
            val runningTransitionsField: Field = transitionManagerClass.getDeclaredField("sRunningTransitions")
            //允许访问私有属性
            runningTransitionsField.isAccessible = true
            //得到这个属性对象值
            val runningTransitions =
                runningTransitionsField.get(transitionManagerClass) as? ThreadLocal<WeakReference<ArrayMap<ViewGroup?, ArrayList<Transition?>?>?>>
                    ?: //如果为空，则不再往下走
                    return
            //得到当前线程中存储的弱引用
            val weakReferenceArrayMap = runningTransitions.get() ?: return
            // The map is stored per thread and held through a weak reference, so any level may
            // already be gone; a null at any step ends the method without changes.
            val arrayMap = weakReferenceArrayMap.get() ?: return
            //获得Activity的根部View
            val decorView: View = activity.window.decorView
            // Without a ViewGroup decor view there is no key to look up.
            if (decorView !is ViewGroup) {
                return
            }
            val viewGroup = decorView
            //移除Activity的根部View关联的过渡
            val transitions = arrayMap[viewGroup]
            // Only this decor view's list is emptied; its key stays in the map.
            transitions?.clear()
        } catch (e: Exception) {
            // Any reflection failure, such as the field not existing or access being refused, is
            // printed and otherwise ignored.
            e.printStackTrace()
        }
    }

    override fun onStop() {
        // Runs the activity's save-instance-state path into a new Bundle, which nothing here
        // keeps, before the superclass stop.
        Instrumentation().callActivityOnSaveInstanceState(this, Bundle())
        super.onStop()
    }

}
