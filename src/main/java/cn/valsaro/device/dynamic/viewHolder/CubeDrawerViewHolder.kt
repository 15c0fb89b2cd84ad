/*
 * Hosts a pull-to-refresh layout with a bottom-sheet drawer. The first child added goes into the
 * header container and, on its first pre-draw, sets the sheet's peek height and the layout's top
 * margin. Every later child goes into the sheet's widget container. Sheet state and slide events
 * are forwarded to bottomSheetCallback, and sliding fades the header's first inner view. Setting
 * the refresh listener or the top margin pushes the value straight onto the layout.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutDrawerBinding
import cn.valsaro.device.widget.BottomSheet
import cn.valsaro.device.widget.SmartRefresh
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.tools.util.DisplayUtils

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.scwang.smart.refresh.layout.listener.OnMultiListener

import kotlin.math.max

class CubeDrawerViewHolder(parent: ViewGroup, config: CommonViewConfig, attachDeviceServerId: Int, deviceTag: String) : DynamicViewHolderImpl<CommonViewConfig>(parent.context, LayoutInflater.from(parent.context).inflate(R.layout.layout_drawer, parent, false), config, attachDeviceServerId, deviceTag),
    SmartRefresh, BottomSheet {

    internal val binding = LayoutDrawerBinding.bind(view)

    private val bottomLayout = binding.bottomSheet

    internal val bottomSheetBehavior = BottomSheetBehavior.from(bottomLayout)

    /**
     * Counts addView calls, and only the call made while this is zero is treated as the header.
     */
    private var addCount = 0

    override var multiListener: OnMultiListener? = null
        set(value) {
            field = value
            // The value is forwarded as is, so assigning null also passes null to the refresh
            // layout.
            binding.refreshLayout.setOnMultiListener(value)
        }

    override var bottomSheetCallback: BottomSheet.CustomBottomSheetCallback? = null

    override var marginTop: Int = 0
        set(value) {
            field = value
            val layoutParams = binding.coordinatorLayout.layoutParams
            // The value is applied only when the coordinator's params are MarginLayoutParams;
            // otherwise it is stored but does not move the layout.
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.topMargin = value
            }
        }

    override var background: Drawable? = null
        set(value) {
            field = value
            // Sets the assigned drawable's alpha to 0, so the sheet starts with a fully
            // transparent background.
            value?.alpha = 0
            bottomLayout.background = value
        }

    init {
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                bottomSheetCallback?.onStateChanged(bottomSheet, newState)
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                bottomSheetCallback?.onSlide(view, slideOffset)
                // Fade out the header view as the sheet slides up
                val childAt = (binding.container.getChildAt(0) as ViewGroup).getChildAt(0)
                // The header reaches zero alpha well before the sheet is fully open, for example
                // at slideOffset 0 it has alpha 1, at 0.5 it has 0.4, and from about 0.83 upward
                // it is clamped to 0.
                childAt?.alpha = (1-slideOffset*1.2f).coerceAtLeast(0f)
            }
        })
        // The top padding is the status bar height plus 70dp, which keeps the header content below
        // the status bar.
        binding.container.setPadding(0, (DisplayUtils.getStatusBarHeight(context) + DisplayUtils.dp2px(70f)).toInt(), 0, 0)
    }

    /**
     * The index and params arguments are not used, and each child is appended to one of two
     * containers.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (addCount == 0) {
            val container = binding.container
            // Once laid out, size the sheet's peek height and top margin from the header's position
            val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Removing the listener right away makes this measurement run only once, on
                    // the first frame after the header is attached.
                    container.viewTreeObserver.removeOnPreDrawListener(this)
                    val rect = Rect()
                    binding.root.getGlobalVisibleRect(rect)
                    val rect1 = Rect()
                    if (child is ViewGroup) {
                        (child.getChildAt(0).findViewById<View>(R.id.viewDrawerTop))?.run {
                            this.getGlobalVisibleRect(rect1)
                        } ?: kotlin.run {
                            child.getChildAt(0).getGlobalVisibleRect(rect1)
                        }
                    }
                    val rect2 = Rect()
                    if (child is ViewGroup) {
                        child.getChildAt(1).getGlobalVisibleRect(rect2)
                    }
                    // Places the sheet 8dp below the child's second view, and if the child is not
                    // a ViewGroup, rect2 is empty and the margin is just 8dp.
                    marginTop = rect2.bottom + DisplayUtils.dp2px(8f).toInt()
                    // Peek height is the space from the header's measured bottom to the root's
                    // bottom, but at least 100dp, so a root bottom of 2000 and a header bottom of
                    // 700 give 1300px.
                    bottomSheetBehavior.peekHeight = max(DisplayUtils.dp2px(100f).toInt(), (rect.bottom - rect1.bottom))
                    // Returning false skips drawing this frame, so the next pass uses the new
                    // margin and peek height.
                    return false
                }
            }
            container.viewTreeObserver.addOnPreDrawListener(preDrawListener)
            container.addView(child)
        } else {
            binding.widgetContainer.addView(child)
        }
        addCount++
    }

    override fun finishRefresh(success: Boolean) {
        binding.refreshLayout.finishRefresh(success)
    }

}
