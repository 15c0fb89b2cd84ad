/*
 * A view that runs an airlock check on the bound device and shows the outcome, animating a
 * progress bar for at least checkTime while the check runs. update shows the view and starts a
 * check. startCheck launches a coroutine that switches from the checking panel to the result panel
 * once check() returns and the minimum time has passed. It then fills the icon, title and
 * description from the result's problem, or from the normal-state strings. The checking flag stops
 * runs from overlapping. As a lifecycle observer it reruns the check when the user returns from
 * the permission-setting screen, and detaching drops the observer and releases the inspector.
 */
package cn.valsaro.device.motor.beacon.widget

import android.animation.ValueAnimator
import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner

import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.util.lifecycleScope
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutAirlockInspectorBinding
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.beacon.AirlockCheckResult
import cn.valsaro.device.motor.beacon.AirlockInspector
import cn.valsaro.device.motor.beacon.ble.ui.BleUnlockPermissionSettingActivity

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.math.max

open class AirlockInspectorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleEventObserver {

    var device: MotorDevice? = null
    private val binding: LayoutAirlockInspectorBinding
    /**
     * Minimum length of one check in milliseconds; it is also the duration of the progress
     * animation.
     */
    private val checkTime = 2000L
    var checking = false
        private set
    /**
     * Created on first use and released in onDetachedFromWindow.
     */
    open val inspector by lazy { AirlockInspector(context) }
    /**
     * Set on ON_STOP when the permission-setting screen is on top, then read and cleared on the
     * next ON_RESUME.
     */
    private var jumpToPermissionSetting = false

    init {
        val root: View =
            LayoutInflater.from(context).inflate(R.layout.layout_airlock_inspector, this, false)

        binding = LayoutAirlockInspectorBinding.bind(root)

        addView(root)

        // Makes link spans in a problem description respond to taps.
        binding.tvDesc.movementMethod = LinkMovementMethod.getInstance()
        // The bar uses a 0..1000 scale to match the animator range below.
        binding.progressBar.max = 1000

        this.findViewTreeLifecycleOwner()?.lifecycle?.addObserver(this)
    }

    fun update(enable: Boolean) {
        isVisible = enable
        if (enable) {
            startCheck()
        }
    }

    open fun startCheck() {
        if (!checking && !isDeviceNull()) {
            checking = true

            lifecycleScope.launch {
                binding.checking.isVisible = true
                binding.result.isVisible = false

                // The animator runs on its own and is not tied to when check() finishes.
                ValueAnimator.ofInt(0, 1000).apply {
                    duration = checkTime
                    addUpdateListener {
                        // animatedValue is typed as Any, so it is converted through its string
                        // form.
                        val value = it.animatedValue.toString().toInt()
                        binding.progressBar.progress = value
                    }
                }.start()

                val start = System.currentTimeMillis()

                val result = check()

                val end = System.currentTimeMillis()

                // 让检测过程至少持续 checkTime
                val shouldDelayTime = checkTime - (end - start)
                // If check() returns after 700 ms, this waits another 1300 ms; after 2500 ms the
                // difference is -500 and max clamps it to 0.
                delay(max(0L, shouldDelayTime))

                binding.checking.isVisible = false
                binding.result.isVisible = true

                // A null result, which check() returns when there is no device, shows the normal
                // state just like a result without a problem.
                val problem = result?.problem
                if (problem != null) {
                    binding.ivResult.setImageResource(R.mipmap.nb_alert_airlock)
                    binding.tvTitle.setText(problem.title)
                    binding.tvDesc.text = problem.desc
                } else {
                    binding.ivResult.setImageResource(R.mipmap.nb_normal_airlock)
                    binding.tvTitle.setText(context.getString(R.string.airlock_check_normal))
                    binding.tvDesc.setText(context.getString(R.string.airlock_check_normal_desc))
                }

                // The flag is cleared only after the result is shown, so any startCheck call
                // during the run is ignored.
                checking = false
            }
        }
    }

    open suspend fun check(): AirlockCheckResult? {
        return device?.let { inspector.startCheck(it, false) }
    }

    open fun isDeviceNull() = (device == null)

    fun permissionSettingActivity(): Class<*> {
        return BleUnlockPermissionSettingActivity::class.java
    }

    // 监听 onResume，当从 开锁权限设置 页面回来的时候，重新检测一下
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                if (jumpToPermissionSetting && this.isVisible) {
                    startCheck()
                }
                jumpToPermissionSetting = false
            }
            Lifecycle.Event.ON_STOP -> {
                val topActivity = AppManager.currentActivity()
                // This compares the exact class, so a subclass of the permission activity does not
                // set the flag.
                jumpToPermissionSetting = topActivity?.javaClass == permissionSettingActivity()
            }
            else -> {

            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The lookup walks up the view tree, which can succeed here even if it found no owner in
        // init; LifecycleRegistry ignores a second add of the same observer.
        this.findViewTreeLifecycleOwner()?.lifecycle?.addObserver(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.findViewTreeLifecycleOwner()?.lifecycle?.removeObserver(this)
        inspector.release()
    }
}
