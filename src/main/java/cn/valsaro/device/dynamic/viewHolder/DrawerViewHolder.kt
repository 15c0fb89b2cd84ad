/*
 * Hosts dynamic device widgets in a drawer layout. The first added view sits in a refreshable area
 * and every later view goes into a bottom sheet. Dragging the sheet forwards the slide to the
 * assigned callback and fades the root's first child. The property setters push the refresh
 * listener, top margin and background into the inflated layout. The sheet's collapsed height is
 * measured once, from the space left below the first child, just before it is first drawn.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.graphics.drawable.Drawable
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.widget.NestedScrollView
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutDrawerBinding
import cn.valsaro.device.widget.BottomSheet
import cn.valsaro.device.widget.SmartRefresh
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.tools.util.DisplayUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.scwang.smart.refresh.layout.listener.OnMultiListener
import kotlin.math.max

class DrawerViewHolder(
    parent: ViewGroup,
    config: CommonViewConfig,
    attachDeviceServerId: Int,
    deviceTag: String
) : DynamicViewHolderImpl<CommonViewConfig>(
    parent.context,
    LayoutInflater.from(parent.context)
        .inflate(R.layout.layout_drawer, parent, false),
    config,
    attachDeviceServerId,
    deviceTag
), SmartRefresh, BottomSheet {
    private lateinit var binding: LayoutDrawerBinding

    /**
     * Counts the views passed to addView. Zero selects the first-child path, which also sizes the
     * sheet.
     */
    private var addCount = 0

    private val bottomLayout: NestedScrollView
    private val bottomSheetBehavior: BottomSheetBehavior<NestedScrollView>

    init {
        binding = LayoutDrawerBinding.bind(view)
        bottomLayout = binding.bottomSheet
        bottomSheetBehavior = BottomSheetBehavior.from(bottomLayout)
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                bottomSheetCallback?.onStateChanged(bottomSheet, newState)
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                bottomSheetCallback?.onSlide(view, slideOffset)

                // 设置卡片透明度
                val child = (view as? ViewGroup)?.getChildAt(0)
                // Alpha falls 1.2 times faster than the slide offset and is clamped at zero. For
                // example, offset 0.5 gives 0.4, and the child is invisible from about 0.83
                // upward.
                child?.alpha = (1 - slideOffset * 1.2f).coerceAtLeast(0f)
            }
        })
    }

    override var multiListener: OnMultiListener? = null
        set(value) {
            field = value
            binding.refreshLayout.setOnMultiListener(value)
        }
    override var bottomSheetCallback: BottomSheet.CustomBottomSheetCallback? = null

    override var marginTop: Int = 0
        set(value) {
            field = value
            (binding.coordinatorLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = value
        }

    override var background: Drawable? = null
        set(value) {
            field = value
            // The caller's drawable itself is set fully transparent before being attached, so the
            // sheet starts with an invisible background.
            value?.alpha = 0
            bottomLayout.background = value
        }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (addCount == 0) {
            val container = binding.container
            container.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // The listener is removed first so the measurement runs only once. Returning
                    // false cancels this draw pass so the new peek height can take effect.
                    container.viewTreeObserver.removeOnPreDrawListener(this)

                    val windowFrame = Rect()
                    binding.root.getGlobalVisibleRect(windowFrame)

                    val containerFrame = Rect()
                    container.getGlobalVisibleRect(containerFrame)

                    // The peek height is the gap between the root's and the container's global
                    // bottoms, with 100dp as the minimum. For example, bottoms of 2000 and 1500 px
                    // give 500 px.
                    bottomSheetBehavior.peekHeight = max(
                        DisplayUtils.dp2px(100f).toInt(),
                        windowFrame.bottom - containerFrame.bottom
                    )
                    return false
                }
            })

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
