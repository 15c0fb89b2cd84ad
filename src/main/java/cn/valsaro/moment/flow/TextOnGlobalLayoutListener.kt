/*
 * Shortens a TextView whose text needs more than maxLines lines and ends it with a "more" suffix,
 * once layout has measured the lines. It measures the last allowed line of sp and drops characters
 * until one space plus the suffix fit in the width less 16dp. It then pads with spaces and sets
 * the result as plain text. The listener removes itself on its first callback.
 */
package cn.valsaro.moment.flow

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import cn.valsaro.moment.R
import cn.valsaro.tools.util.DisplayUtils

class TextOnGlobalLayoutListener(
    var it: TextView,
    var sp: NBSpannableString,
    var attach: View.OnAttachStateChangeListener
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val viewTreeObserver1 = it.viewTreeObserver
        // Removed before the early return, so later layouts, including the one caused by setting
        // the text, do not run it again.
        viewTreeObserver1.removeOnGlobalLayoutListener(this)
        //获取到文字最后一行的起点
        val lastLineEnd: Int = if (it.lineCount > it.maxLines) {
            // Start offset of the last allowed line; text that fits within maxLines returns
            // unchanged.
            it.layout.getLineStart(it.maxLines - 1)
        } else {
            return
        }
        //获取到最后一行字符串
        val end = it.layout.getLineEnd(it.maxLines - 1)
        // Clamps the line end to sp's length so subSequence stays in range.
        val realEnd = if (end > sp.length) {
            sp.length
        } else {
            end
        }
        val lastLineContent =
            sp.subSequence(lastLineEnd, realEnd).toString()
        //获取到最后一行的宽度
        var lastLineWidth = it.paint.measureText(lastLineContent)
        //判断设置的maxLine的现在总行数是否大于，若大于进行字符串替换
        if (it.layout.lineCount > it.maxLines) {
            //lastLineOffset是最后一行可见的临界点
            var lastLineOffset: Int = it.layout.getLineVisibleEnd(it.maxLines - 1)

            //moreText是更多的mark
            val more = it.context.getString(R.string.more_str_suffix)

            //再次统一判断当前最后一行，如果超过textView剩余宽度，需要吧最后一个字符，移除
            if (lastLineWidth > it.measuredWidth) lastLineOffset -= 1

            //获取到空格的宽度
            val spaceWidth = it.paint.measureText(" ")

            //后缀的宽度，以及最后一行留给文字和空格的宽度
            val moreWidth = it.paint.measureText(more)
            // Width left for last-line text and padding: measured width minus 16dp minus the
            // suffix width.
            val available = it.measuredWidth - DisplayUtils.dp2px(16f) - moreWidth

            //移除末尾字符，直到还能再放下一个空格和后缀
            var last = lastLineOffset
            lastLineWidth = it.paint.measureText(sp, lastLineEnd, last)
            // Drops one character at a time; stops at the line start even if nothing fits.
            while (last > lastLineEnd && lastLineWidth + spaceWidth > available) {
                last -= 1
                lastLineWidth = it.paint.measureText(sp, lastLineEnd, last)
            }
            //text 截断后的字符串，之后补上空格和后缀
            var text =
                sp.subSequence(0, last)
                    .toString()
            //循环着上空格，空格+…suffix不能超过textView的宽度
            while (lastLineWidth + spaceWidth < available) {
                // Adds spaces while one more still fits under available, pushing the suffix toward
                // the right.
                text += " "
                lastLineWidth += spaceWidth
            }
            // The result is a plain String, so any spans in sp are lost.
            text += more

            //最后设置给Textview
            it.text = text
        }
    }

}
