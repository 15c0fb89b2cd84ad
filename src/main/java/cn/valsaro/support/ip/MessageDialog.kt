/*
 * Text-only variant of CommonDialog that pins the message container's bottom to the button and
 * removes its top margin.
 */
package cn.valsaro.support.ip

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import cn.valsaro.commonlibs.dialog.CommonDialog

/**
 * 仅文字展示的弹窗
 */
internal class MessageDialog(builder: CommonDialog.Builder) : CommonDialog(builder) {

    init {
        // 修改样式
        mBinding.messageContainer.updateLayoutParams<ConstraintLayout.LayoutParams> {
            bottomToTop = mBinding.btnPositive.id
            topMargin = 0
        }
    }
}
