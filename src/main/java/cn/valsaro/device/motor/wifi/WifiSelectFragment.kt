/*
 * Shows a bottom sheet listing nearby Wi-Fi networks to choose from. When the view is created, it
 * sets up the list adapter and starts a scan behind a permission dialog. Tapping a row dismisses
 * the sheet and passes that row's ScanResult to listener. When shown, the sheet is sized to 90% of
 * the screen height, fully expanded and not draggable. Disposables from the permission dialog are
 * collected in mCompositeDisposable and cleared in onDestroy.
 */
package cn.valsaro.device.motor.wifi

import android.app.Dialog
import android.net.wifi.ScanResult
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.recyclerview.NbBaseAdapter
import cn.valsaro.commonlibs.recyclerview.NbBaseViewHolder
import cn.valsaro.device.R
import cn.valsaro.lib.network.utils.WifiNetwork
import cn.valsaro.support.business.getLocationPermissionBean
import cn.valsaro.tools.util.DisplayUtils

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import io.reactivex.disposables.CompositeDisposable

class WifiSelectFragment : BottomSheetDialogFragment() {
    /**
     * Set by the caller after construction. When it is null, a tap only dismisses the sheet.
     */
    var listener: OnSelectListener? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_wifi_select, container, false)
    }

    private var mAdapter: WifiAdapter? = null
    private val wifiNetwork: WifiNetwork by lazy {
        WifiNetwork.instance(requireContext())
    }
    private val mCompositeDisposable = CompositeDisposable()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        //返回BottomSheetDialog
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The sizing runs in the show listener, once the dialog's design_bottom_sheet container
        // has been created.
        bottomSheetDialog.setOnShowListener { dialog ->
            val bottomSheetDialog = dialog as BottomSheetDialog
            //拿到根布局的控件，设置高度为屏幕高度的0.9倍
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            val layoutParams = bottomSheet!!.layoutParams
            // For example, a screen height of 2000 px gives a sheet height of 1800 px.
            layoutParams.height = (DisplayUtils.getScreenHeight(bottomSheet.context) * 0.9f).toInt()
            bottomSheet.layoutParams = layoutParams
            //拿到对应的BottomSheetBehavior
            val behavior = BottomSheetBehavior.from(bottomSheet)
            //设置全屏展开
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            //禁止用户拖动BottomSheetDialog
            behavior.isDraggable = false
        }
        return bottomSheetDialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAdapter = WifiAdapter().apply {
            // Dismisses first, then reports the item at the tapped position, cast to ScanResult.
            setOnItemClickListener { adapter, _, position ->
                dismiss()
                listener?.let {
                    it.onSelected(adapter.getItem(position) as ScanResult)
                }
            }
        }
        view.findViewById<View>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        view.findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        startScan()
    }

    private fun startScan() {
        // When Wi-Fi is disabled, no permission prompt appears and the list stays empty.
        if (!wifiNetwork.isWifiEnabled) {
            return
        }
        // Requests ACCESS_WIFI_STATE together with NbPermission's location permissions.
        val permissions = arrayOf("android.permission.ACCESS_WIFI_STATE") + NbPermission.PERMISSION_LOCATION_ORDER
        NbPermission.showNbPermissionDialog(
            requireActivity(),
            permissions.getLocationPermissionBean {
                // Runs inside the lambda passed to getLocationPermissionBean, then reads whatever
                // scanResults WifiNetwork holds right after startScan returns.
                wifiNetwork.startScan()
                // Keep only visible 2.4 GHz networks with a usable signal, one entry per SSID
                wifiNetwork.scanResults?.filter {
                    // Examples: 2412 MHz at -70 dBm is kept, 5180 MHz is dropped, 2437 MHz at -95
                    // dBm is dropped, and an empty SSID is dropped.
                    !TextUtils.isEmpty(it.SSID) && it.frequency > 2400 && it.frequency < 2500 && it.level > -90
                }?.distinctBy {
                    // distinctBy keeps the first result for each SSID in list order.
                    it.SSID
                }?.let {
                    // If scanResults is null, the adapter keeps its current items.
                    mAdapter?.setNewInstance(it.toMutableList())
                }
            }, mCompositeDisposable
        )
    }

    interface OnSelectListener {
        fun onSelected(wifi: ScanResult)
    }

    /**
     * Each row shows only the network's SSID.
     */
    private class WifiAdapter : NbBaseAdapter<ScanResult, NbBaseViewHolder>(R.layout.layout_item_wifi) {
        override fun convert(holder: NbBaseViewHolder, item: ScanResult) {
            holder.setText(R.id.tvWifiSsid, item.SSID)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes every subscription added by the permission dialog.
        mCompositeDisposable.clear()
    }
}
