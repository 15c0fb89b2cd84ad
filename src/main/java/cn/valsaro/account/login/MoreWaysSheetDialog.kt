/*
 * Shows a bottom sheet offering QQ or user-name login. The caller passes a choice callback through
 * show. Each option button reports its way to that callback and then dismisses the sheet. Any
 * dismissal, with or without a choice, ends by running dismissCallback.
 */
package cn.valsaro.account.login

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import cn.valsaro.account.R
import cn.valsaro.account.databinding.LayoutLoginMoreWaysBinding

import com.bytedance.applog.tracker.Tracker
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class MoreWaysSheetDialog : BottomSheetDialogFragment() {
    companion object {
        private const val TAG = "MoreWaysSheetDialog"
    }

    private var mBinding: LayoutLoginMoreWaysBinding? = null
    /**
     * Set only by show; if it is null, a tap just dismisses the sheet.
     */
    private var mWayCallback: ((ELoginWay) -> Unit)? = null
    /**
     * Runs from onDismiss, so it runs after the choice callback when an option is tapped, and also
     * on a plain cancel.
     */
    var dismissCallback: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.MoreWayDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = LayoutLoginMoreWaysBinding.inflate(inflater, container, false)

        // QQ
        binding.loginByQQ.setOnClickListener {
            Tracker.onClick(it)
            mWayCallback?.invoke(ELoginWay.QQ)
            dismiss()
        }

        // user name
        binding.loginByUserName.setOnClickListener {
            Tracker.onClick(it)
            mWayCallback?.invoke(ELoginWay.USER_NAME)
            dismiss()
        }

        mBinding = binding
        return binding.root
    }

    /**
     * The callback is stored before showing so the buttons created later in onCreateView can reach
     * it.
     */
    fun show(fragmentManager: FragmentManager, wayCallback: (ELoginWay) -> Unit) {
        mWayCallback = wayCallback
        super.show(fragmentManager, TAG)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }
}
