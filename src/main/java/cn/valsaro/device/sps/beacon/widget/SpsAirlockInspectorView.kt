/*
 * Shows an airlock check for the current SpsDevice: startCheck swaps the layout into its progress
 * state, runs a progress animation over checkTime, awaits check() and then shows either the
 * problem's title and text or the normal result. The view also watches the lifecycle of its
 * view-tree owner. When the owner stops while the permission setting activity is the current
 * activity, the next resume runs the check again if the view is visible. Detaching removes the
 * observer and releases the inspector.
 */
package cn.valsaro.device.sps.beacon.widget

import android.animation.ValueAnimator
import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner

import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.util.getLifecycleScope
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutAirlockInspectorBinding
import cn.valsaro.device.motor.beacon.AirlockCheckResult
import cn.valsaro.device.motor.beacon.ble.ui.BleUnlockPermissionSettingActivity
import cn.valsaro.device.sps.SpsDevice
import cn.valsaro.device.sps.beacon.SpsAirlockInspector

import kotlin.math.max

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class SpsAirlockInspectorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleEventObserver {

    private val binding = LayoutAirlockInspectorBinding.bind(
        LayoutInflater.from(
            context
        ).inflate(R.layout.layout_airlock_inspector, this, false)
    )
    /**
     * Lazy and open, so a subclass can supply another inspector; onDetachedFromWindow calls
     * release() on it.
     */
    open val inspector: SpsAirlockInspector by lazy {
        SpsAirlockInspector(context)
    }

    /**
     * Guards startCheck against overlapping runs; it is cleared only after the result has been
     * drawn.
     */
    var checking = false
        private set
    var device: SpsDevice? = null
    /**
     * Set on ON_STOP and read and cleared on the next ON_RESUME, so returning from the permission
     * screen triggers one new check.
     */
    private var jumpToPermissionSetting = false

    /**
     * In milliseconds, used both as the animator duration and as the minimum time the progress
     * state stays on screen.
     */
    private val checkTime = 2000L

    init {
        addView(binding.root)
        binding.tvDesc.movementMethod = LinkMovementMethod.getInstance()
        // Matches the 0..1000 range of the animator in startCheck, so the bar is full when the
        // animation ends.
        binding.progressBar.max = 1000
        // Registers here if a lifecycle owner is already found; otherwise registration happens
        // when the view is attached to a window.
        this.findViewTreeLifecycleOwner()?.lifecycle?.addObserver(this)
    }

    open fun startCheck() {
        if (checking) return

        if (isDeviceNull()) return

        checking = true
        getLifecycleScope().launch {
            binding.checking.isVisible = true
            binding.result.isVisible = false

            // The animation runs on its own and is not tied to check(), so the bar fills over
            // checkTime however long the check takes.
            ValueAnimator.ofInt(0, 1000).apply {
                duration = checkTime
                addUpdateListener {
                    val value = it.animatedValue.toString().toInt()
                    binding.progressBar.progress = value
                }
                start()
            }
            val startTime = System.currentTimeMillis()
            val result = check()
            val timeCost = System.currentTimeMillis() - startTime
            // Keep the progress visible for at least checkTime
            val spaceTime = max(0L, checkTime - timeCost)
            delay(spaceTime)

            binding.checking.isVisible = false
            binding.result.isVisible = true
            // A problem shows its own title and text with the alert image; a null result or a null
            // problem falls through to the normal image and strings.
            result?.problem?.let {
                binding.ivResult.setImageResource(R.mipmap.nb_alert_airlock)
                binding.tvTitle.setText(it.title)
                binding.tvDesc.setText(it.desc)
            } ?: run {
                binding.ivResult.setImageResource(R.mipmap.nb_normal_airlock)
                binding.tvTitle.text = context.getString(R.string.airlock_check_normal)
                binding.tvDesc.text = context.getString(R.string.airlock_check_normal_desc)
            }
            checking = false
        }
    }

    open suspend fun check(): AirlockCheckResult? {
        // Returns null when no device is set; otherwise it suspends until the inspector's check
        // for that device returns.
        return device?.let { inspector.startCheck(it, false) }
    }

    open fun isDeviceNull(): Boolean {
        return device == null
    }

    fun permissionSettingActivity(): Class<*> {
        return BleUnlockPermissionSettingActivity::class.java
    }


    /**
     * Disabling only hides the view; a check already running still finishes and updates the hidden
     * layout.
     */
    fun update(enable: Boolean) {
        isVisible = enable
        if (enable) {
            startCheck()
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // The flag is cleared on every resume, so a resume from any other screen never
                // reruns the check.
                if (jumpToPermissionSetting && isVisible) {
                    startCheck()
                }
                jumpToPermissionSetting = false
            }
            Lifecycle.Event.ON_STOP -> {
                // Compares the class of the activity AppManager reports as current with
                // permissionSettingActivity(), so only a stop caused by opening that screen sets
                // the flag.
                jumpToPermissionSetting = AppManager.currentActivity()?.javaClass ==
                    permissionSettingActivity()
            }
            else -> Unit
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Covers views whose lifecycle owner could not be found yet during init.
        this.findViewTreeLifecycleOwner()?.lifecycle?.addObserver(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.findViewTreeLifecycleOwner()?.lifecycle?.removeObserver(this)
        inspector.release()
    }
}
