/*
 * Shows a bottom sheet with save and cancel buttons. The caller passes the save action to show,
 * which stores it in mSaveCallback before showing the sheet. The save button runs that callback
 * and then dismisses the sheet, while the cancel button only dismisses it. The sheet style is set
 * in onCreate.
 */
package cn.valsaro.commonlibs.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import cn.valsaro.commonlibs.R
import cn.valsaro.commonlibs.databinding.LayoutSaveCancelBinding

import com.bytedance.applog.tracker.Tracker
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SaveSheetDialog : BottomSheetDialogFragment() {

    /**
     * Set only by show; while it is null, the save button just dismisses the sheet.
     */
    private var mSaveCallback: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is built, so the sheet uses BottomSheetStyle.
        setStyle(STYLE_NORMAL, R.style.BottomSheetStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = LayoutSaveCancelBinding.inflate(inflater, container, false)
        binding.save.setOnClickListener {
            Tracker.onClick(it)
            // The callback runs before dismiss, while the sheet is still showing.
            mSaveCallback?.invoke()
            dismiss()
        }
        binding.cancel.setOnClickListener {
            Tracker.onClick(it)
            dismiss()
        }
        return binding.root
    }

    /**
     * If the manager is destroyed or has already saved its state, nothing is shown and the
     * callback is not stored, so the call is dropped without notice.
     */
    fun show(fragmentManager: FragmentManager, saveCallback: (() -> Unit)) {
        // 防止state已经保存后再弹窗报错，IllegalStateException
        if (!fragmentManager.isDestroyed && !fragmentManager.isStateSaved) {
            mSaveCallback = saveCallback
            show(fragmentManager, TAG)
        }
    }

    companion object {
        private const val TAG = "SaveSheetDialog"
    }
}
