/*
 * Builds a switch row with a title, an optional subtitle and an arrow shown only when the config
 * has a jump. User toggles send switch commands. onSwitch updates the switch without firing its
 * listener, so device echoes are not sent back. addView places child views into childViewContainer
 * with layout params that follow its orientation. Children with no jump and no click listener pass
 * their clicks to the row's root.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import cn.valsaro.device.databinding.LayoutSwitchJumpBinding
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.getViewHolder
import com.bytedance.applog.tracker.Tracker

class SwitchJumpViewHolder(
    context: Context,
    config: SwitcherViewConfig,
    deviceServerId: Int,
    deviceTag: String,
    val binding: LayoutSwitchJumpBinding = LayoutSwitchJumpBinding.inflate(LayoutInflater.from(context))
) : CustomDynamicSwitchViewHolder<SwitcherViewConfig>(
    context,
    binding.root,
    config,
    deviceServerId,
    deviceTag
) {

    init {
        setTitle(title)
        setSubTitle(getString(config.tips))
        setIvGoVisible(config.jump != null)
        // Only user toggles reach here, because onSwitch sets the state without an event.
        binding.switchView.setOnCheckedChangeListener { buttonView, isChecked ->
            Tracker.onCheckedChanged(buttonView, isChecked)
            sendSwitchCommand(isChecked)
        }
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // The holder's own view goes to the superclass; every other child goes into the container.
        if (child == view) {
            super.addView(child, index, params)
        } else {
            // Null children are ignored.
            child ?: return
            val containerOrientation = binding.childViewContainer.orientation
            // Vertical containers get full-width rows. Horizontal containers share their width
            // equally through weight 1, so three children each take a third.
            val lp = if (containerOrientation == LinearLayout.VERTICAL) {
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            } else {
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT).apply {
                    weight = 1.0f
                }
            }
            binding.childViewContainer.addView(child, lp)
            val childViewHolder = child.getViewHolder()
            val jump = childViewHolder?.config?.jump
            // Children with their own jump or an existing click listener keep their behaviour.
            // Others forward the tap so it acts like tapping the whole row.
            if (jump == null && !child.hasOnClickListeners()) {
                child.setOnClickListener {
                    Tracker.onClick(it)
                    binding.root.performClick()
                }
            }
        }
    }

    private fun setTitle(title: CharSequence?) {
        binding.tvTitle.run {
            // A null or empty title hides the view instead of leaving a blank gap.
            if (title.isNullOrEmpty()) {
                this.visibility = View.GONE
            } else {
                this.visibility = View.VISIBLE
                this.text = title
            }
        }
    }

    private fun setSubTitle(subTitle: CharSequence?) {
        binding.tvSubTitle.run {
            if (subTitle.isNullOrEmpty()) {
                this.visibility = View.GONE
            } else {
                this.visibility = View.VISIBLE
                this.text = subTitle
            }
        }
    }

    private fun setIvGoVisible(visible: Boolean) {
        binding.ivGo.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onSwitch(on: Boolean) {
        // Updating without an event avoids triggering the listener and sending the command again.
        binding.switchView.setCheckedImmediatelyNoEvent(on)
    }
}
