/*
 * A bottom sheet that offers edit, delete and cancel for one saved address. Callers use show(),
 * which stores the callback and address type before adding the fragment, so onCreateView can read
 * both when it builds the view. Each button reports the click to Tracker, passes TYPE_EDIT or
 * TYPE_DELETE to the callback (cancel passes nothing), dismisses the sheet, and records the button
 * under a tracking label chosen from the address type.
 */
package cn.valsaro.device.motor.navi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.base.EventTrackPage
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutEditAddressBinding
import com.bytedance.applog.tracker.Tracker
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class EditAddressDialog : BottomSheetDialogFragment() {

    private var mBinding : LayoutEditAddressBinding? = null

    /**
     * Receives TYPE_EDIT or TYPE_DELETE. If show() was never called it stays null, and the buttons
     * only dismiss.
     */
    private var mTypeCallback : ((Int) -> Unit)? = null

    companion object {
        const val TAG = "EditAddressDialog"

        const val TYPE_EDIT = 1
        const val TYPE_DELETE = 2
    }

    /**
     * onCreateView checks only for 1, so any other value, including the default 0, gets the second
     * tracking label.
     */
    private var addressType = 0 //1-家 2-公司

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var context : EventTrackPage? = null
        // Tracking runs only when the host activity is a BaseActivity; any other host leaves
        // context null and every track call is skipped.
        if(activity is BaseActivity<*>){
            context = activity as EventTrackPage
        }
        val content = when(addressType){
            1 -> "家更多"
            else -> "公司更多"
        }
        context?.trackDialogShow(content)
        mBinding = LayoutEditAddressBinding.inflate(inflater, container, false)
        mBinding?.apply {
            tvEditAddress.setOnClickListener {
                Tracker.onClick(it)
                mTypeCallback?.invoke(TYPE_EDIT)
                dismiss()
                context?.trackDialogButtonClick(content,"修改地址")
            }

            tvDeleteAddress.setOnClickListener {
                Tracker.onClick(it)
                mTypeCallback?.invoke(TYPE_DELETE)
                dismiss()
                context?.trackDialogButtonClick(content,"删除地址")
            }

            tvCancel.setOnClickListener {
                Tracker.onClick(it)
                dismiss()
                context?.trackDialogButtonClick(content,"取消")
            }
        }
        return mBinding?.root
    }

    /**
     * Both fields must be set before show(fragmentManager, TAG), because the view is built
     * afterwards and reads them.
     */
    fun show(fragmentManager: FragmentManager, addressType : Int, callback : (Int) -> Unit) {
        mTypeCallback = callback
        this.addressType = addressType
        show(fragmentManager, TAG)
    }

}
