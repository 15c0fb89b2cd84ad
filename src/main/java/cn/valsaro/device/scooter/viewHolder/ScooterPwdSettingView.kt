/*
 * A ConstraintLayout that inflates the password layout as its single child. It tags that child
 * with viewType and sets the top margins in code. A finished password is passed on to pwdListener.
 */
package cn.valsaro.device.scooter.viewHolder

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutNfcPasswordBinding
import cn.valsaro.tools.util.DisplayUtils

class ScooterPwdSettingView: ConstraintLayout {
    constructor(context: Context):this(context, null)
    constructor(context: Context, attrs:AttributeSet?):this(context, attrs, 0)
    constructor(context: Context, attrs:AttributeSet?, defStyleAttr:Int):this(context, attrs, defStyleAttr, null)
    /**
     * Only this constructor sets viewType and calls initView; the shorter ones reach it with
     * viewType set to null.
     */
    constructor(context: Context, attrs:AttributeSet?, defStyleAttr:Int,viewType:String?):super(context, attrs, defStyleAttr){
        this.viewType = viewType
        initView()
    }
    /**
     * Assigned before initView reads it, so the inflated child's tag is null unless a type is
     * passed in.
     */
    val viewType:String?

    private var mBinding:LayoutNfcPasswordBinding? = null

    var pwdListener:IPwdListener? = null

    interface IPwdListener{
        fun onPwdChanged(pwd:String)
    }

    private fun initView() {
        // Inflated without attaching to the parent, so the tag is set in the also block before
        // addView adds the child.
        val pwdView: View = LayoutInflater.from(context).inflate(R.layout.layout_nfc_password, this, false).also {
            it.tag=viewType
            addView(it)
        }
        pwdView.apply {
            LayoutNfcPasswordBinding.bind(this).apply {
                // These margins are set in code, replacing any top margins given in the layout:
                // 12dp for the subtitle and 20dp for the input field.
                tvSubTitle.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    this.topMargin = DisplayUtils.dp2px(12f).toInt()
                }
                etPwd.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    this.topMargin = DisplayUtils.dp2px(20f).toInt()
                }
                mBinding = this
            }
        }
    }


    fun onComplete(pwd:String){
        Log.d("ScooterPwdSettingView","change pwd")
        // With no listener set, the change is only logged.
        pwdListener?.onPwdChanged(pwd)
    }
}
