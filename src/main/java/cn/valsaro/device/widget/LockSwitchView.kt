/*
 * Specializes ChangeLockView with the balance lock layout and its two animation sources. In UNLOCK
 * state it shows a lock label over a tappable background; in every other state it shows a title
 * with the slide-to-unlock button. The overrides of the base hooks for enabling, sliding,
 * animation start, per-frame steps, finish and failure adjust the visibility and alpha of these
 * views, and the texts come from lockString and unlockString.
 */
package cn.valsaro.device.widget

import android.content.Context
import android.view.View
import android.widget.TextView

import cn.valsaro.device.R

class LockSwitchView(context: Context) : ChangeLockView(context, R.layout.layout_balance_change_lock_view) {
    private val titleView = findViewById<TextView>(R.id.tvTitle)

    // 锁车和开锁显示文本，可以自定设置
    var lockString: String = context.getString(R.string.click_to_lock)
    var unlockString: String = context.getString(R.string.swipe_to_unlock)

    // 人相上层的锁车文字显示
    private val lockTv by lazy {
        // The text is set only on first access, so changing lockString after that does not update
        // this label.
        findViewById<TextView>(R.id.tvLock).apply {
            text = lockString
        }
    }

    private val ivBgLock by lazy {
        findViewById<View>(R.id.ivBgLock).apply {
            // The click listener is attached on first access, which happens in setEnabled or in
            // one of the hooks below; a tap reports onStateChange(true).
            setOnClickListener { listener?.onStateChange(true) }
        }
    }

    init {
        // 设置 小定滑动按钮的资源图，只能是资源id
        findViewById<SlidingButton>(R.id.sb_unlock).setDrawable(R.drawable.ic_coolplay_lock)
    }

    /**
     * String resource ids naming the animation sources, not the sources themselves.
     */
    override val lockSvga get() = R.string.source_svga_balance_lock
    override val unlockSvga get() = R.string.source_svga_balance_unlock


    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // A disabled view always shows the unlock title at half alpha, whatever currentState is.
        if (!enabled) {
            lockTv.visibility = View.GONE
            ivBgLock.visibility = View.GONE
            titleView.apply {
                visibility = View.VISIBLE
                text = unlockString
                alpha = 0.5f
            }

            unlockButton.apply {
                visibility = View.VISIBLE
            }
        }else {
            // When enabled, UNLOCK shows the label and tappable background, and every other state
            // shows the title and unlock button.
            currentState.let {
                when (it) {
                    ModeState.UNLOCK -> {
                        lockTv.apply {
                            visibility = View.VISIBLE
                            alpha = 1f
                        }
                        ivBgLock.visibility = View.VISIBLE
                        titleView.apply {
                            visibility = View.GONE
                            text = lockString
                            alpha = 1f
                        }
                        unlockButton.visibility = View.GONE
                    }

                    else -> {
                        lockTv.visibility = View.GONE
                        ivBgLock.visibility = View.GONE
                        titleView.apply {
                            visibility = View.VISIBLE
                            text = unlockString
                            alpha = 1f
                        }
                        unlockButton.apply {
                            visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }


    override fun onSlideProgress(percentage: Float) {
        super.onSlideProgress(percentage)
        titleView.apply {
            // Fades the title over the first quarter of the slide: percentage 0.1 gives alpha 0.6,
            // and 0.25 or more gives 0.
            alpha = 1 - (percentage / 0.25f).coerceAtMost(1f)
        }
    }

    /**
     * Restores the title without calling super.
     */
    override fun onSlideCancel() {
        titleView.alpha = 1f
    }

    override fun playLockSvga() {
        // Switches to the title layout before the base starts the lock animation.
        lockTv.visibility = View.GONE
        ivBgLock.visibility = View.GONE
        titleView.apply {
            visibility = View.VISIBLE
            text = unlockString
        }
        super.playLockSvga()
    }

    override fun playUnlockSvga() {
        // The label starts transparent, and onStep fades it in near the end of the animation.
        lockTv.apply {
            visibility = View.VISIBLE
            alpha = 0f
        }
        titleView.apply {
            visibility = View.GONE
            text = lockString
        }
        super.playUnlockSvga()
    }

    override fun onFinished() {
        super.onFinished()
        when (currentState) {
            ModeState.UNLOCK -> {
                // After the UNLOCK animation finishes, the animation view is hidden and the static
                // background comes back.
                lockSvgaView.visibility = View.GONE
                ivBgLock.visibility = View.VISIBLE
            }

            else -> {

            }
        }
    }

    /**
     * After a failure, whichever label the current state uses returns to full opacity.
     */
    override fun onOperationFailed() {
        when (currentState) {
            ModeState.UNLOCK -> {
                lockTv.apply {
                    alpha = 1f
                }
            }

            ModeState.LOCK -> {
                titleView.apply {
                    alpha = 1f
                }
            }

            else -> {}
        }
    }

    override fun onStep(frame: Int, percentage: Double) {
        super.onStep(frame, percentage)
        when (currentState) {
            ModeState.UNLOCK -> {
                // The label stays transparent until 85% of the animation and then takes the
                // percentage as its alpha, so 0.9 gives 0.9. LOCK uses the same rule with a 0.6
                // threshold.
                percentage.takeUnless { it < 0.85 }?.let {
                    lockTv.alpha = it.toFloat()
                } ?: run { lockTv.alpha = 0f }
            }

            ModeState.LOCK -> {
                percentage.takeUnless { it < 0.6 }?.let {
                    titleView.alpha = it.toFloat()
                } ?: run { titleView.alpha = 0f }
            }

            else -> {

            }
        }
    }

}
