/*
 * Shows a device detail page where an animation view and an animated background sit behind a
 * bottom sheet and react to the sheet's slide, the pull-to-refresh header and the Bluetooth
 * connection state. initView makes the title bar background transparent and sets a dark or light
 * mipmap background. Once the base class reports a BG animation resource, that resource's
 * directory supplies the connected and disconnected background images. The connect and disconnect
 * callbacks flip the btConnect flag on both animation views and swap the root background to the
 * matching image when that image exists.
 */
package cn.valsaro.device.balance

import cn.valsaro.device.getDeviceTag
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.R
import cn.valsaro.device.balance.viewHolder.BleTipsViewController
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.detail.DeviceTitleViewHolder
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.dynamic.detail.AnimResource
import cn.valsaro.device.dynamic.detail.AnimType
import cn.valsaro.device.dynamic.detail.DynamicDeviceDetailFragment
import cn.valsaro.device.databinding.FragmentBalanceDetailBinding
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.tools.util.ImageUtils

import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout

import java.io.File

/***设备详情页*/
class CoolPlayDeviceDetailFragment(deviceBean: DeviceBean) :
    DynamicDeviceDetailFragment<FragmentBalanceDetailBinding>(deviceBean) {

    //动画背景
    var animBgResource: AnimResource? = null

    //标题栏默认背景
    private var titleBackground: Drawable? = null

    /**
     * Also handed to BleTipsViewController in onConfigLoad as the container for the tips.
     */
    override val viewContainer: ViewGroup get() = binding.widgetContainer
    override fun getContentViewId(): Int = R.layout.fragment_balance_detail
    override fun getTitleViewId(): Int {
        return 0
    }

    override fun immersionBarEnabled(): Boolean = true

    override fun initImmersionBar() {
        initMainImmersionBar()
    }

    override fun appendMainImmersionBarParams(immersionBar: ImmersionBar?) {
        // Lets ImmersionBar pad the title view by the status bar height so the title is not drawn
        // under the status bar.
        immersionBar?.titleBar(R.id.title)
    }

    override fun getImmersionTitleView(): View {
        return binding.title.root
    }

    override fun initView() {
        super.initView()
        DeviceTitleViewHolder(binding.title).setDevice(deviceBean)

        //标题栏背景
        titleBackground = binding.title.root.background?.mutate()
        // The drawable was mutated first, so this alpha change affects only this title's copy and
        // not other views that share the same drawable state.
        titleBackground?.alpha = 0
        binding.title.root.background = titleBackground

        //背景
        binding.root.setBackgroundResource(
            if (context?.isDarkMode() == true) R.mipmap.coolplay_detail_bg_dark else R.mipmap.coolplay_detail_bg_light
        )

        //动画view
        deviceBean?.let {
            binding.animBgView.setDeviceBean(it)
        }
    }

    override fun onViewInflated(view: View) {
        super.onViewInflated(view)
        bottomSheet?.run {
            // Posted so the title has been laid out; if read earlier, its height would still be 0
            // and the sheet would overlap the title.
            binding.title.root.post {
                marginTop = binding.title.root.height
            }
            background = (
                ColorDrawable(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.device_detail_title_color
                    )
                )
            )
        }
    }

    override fun onConfigLoad(deviceConfig: DynamicDeviceConfig, pageConfig: PageConfig) {
        super.onConfigLoad(deviceConfig, pageConfig)
        //tips
        deviceBean?.let { bean ->
            BleTipsViewController(
                requireContext(),
                bean.vehicleType,
                bean.getDeviceTag(),
                binding.tipsCardView,
                viewContainer
            )
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        super.onSlide(bottomSheet, slideOffset)
        // Fades both animation views as the sheet opens: an offset of 0 gives alpha 1, 0.5 gives
        // 0.4, and alpha reaches 0 at about 0.83.
        val alpha = 1f - slideOffset * 1.2f
        binding.animView.alpha = alpha
        binding.animBgView.alpha = alpha
    }

    override fun onHeaderMoving(
        header: RefreshHeader?,
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        headerHeight: Int,
        maxDragHeight: Int
    ) {
        super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, maxDragHeight)
        // Moves both animation views down by the header's pull offset so they follow the refresh
        // drag.
        binding.animView.translationY = offset.toFloat()
        binding.animBgView.translationY = offset.toFloat()
    }

    override fun onConnected(device: NbBluetoothDevice) {
        super.onConnected(device)
        //设置蓝牙连接状态
        binding.animView.btConnect = true
        binding.animBgView.btConnect = true
        setBackgroundImage(true)
    }

    override fun onDisconnected(device: NbBluetoothDevice) {
        super.onDisconnected(device)
        //设置蓝牙连接状态
        binding.animView.btConnect = false
        binding.animBgView.btConnect = false
        setBackgroundImage(false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onAnimResourceReady(animResource: AnimResource, type: AnimType) {
        super.onAnimResourceReady(animResource, type)
        if (type == AnimType.BG) {//背景动画
            animBgResource = animResource
            // Only BG resources are kept, and the disconnected image is the one shown first.
            setBackgroundImage(false)
        }
    }

    private fun setBackgroundImage(isConnected: Boolean) {
        // Needs the background animation resource to be present and an activity to be attached;
        // otherwise the current background stays.
        if (binding.animBgView.isResourceExists() && activity?.resources != null) {
            val file = getBgFile(isConnected)
            if (file != null) {
                val bitmap = ImageUtils.getBitmap(file.path)
                binding.root.background = BitmapDrawable(activity?.resources!!, bitmap)
            }
        }
    }

    private fun getBgFile(isConnected: Boolean): File? {
        // Null until onAnimResourceReady has stored a BG resource, so no image file is picked
        // before then.
        val localRes = animBgResource ?: return null
        val fileName = if (isConnected) "bg_connected.png" else "bg_disconnect.png"
        // For example, the connected state in dark mode resolves to <dir>/dark/bg_connected.png.
        val file = File(
            localRes.dir,
            (if (context?.isDarkMode() == true) "dark/" else "light/") + fileName
        )
        return if (file.exists()) file else null
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        super.onRefresh(refreshLayout)
        // Pulling to refresh also resumes the background video.
        binding.animBgView.resumeVideo()
    }

}
