/*
 * Builds a SpannableString whose @-mentions and URLs are clickable and drawn in the app's blue
 * without underline. Mention spans are paired by order with the non-empty noticeUids, and are set
 * only when those counts match. Link spans are always set. Clicks reach the callbacks only once
 * they have been assigned.
 */
package cn.valsaro.moment.flow

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import cn.valsaro.moment.R
import com.apkfuns.logutils.LogUtils

/**
 * 添加link检测
 */
class NBSpannableString(source: String, private val noticeUids: List<String>?, private val context: Context) : SpannableString(source) {
    companion object {
        /**
         * An '@' followed by zero or more of the listed characters, so a lone '@' also matches.
         */
        const val PATTERN_NOTICE = "@[\\u4e00-\\u9fa5a-zA-Z0-9_-]*"
    }

    private val mUserSpans: MutableList<ClickableSpan> = mutableListOf()
    lateinit var userClickCallback: (uid: String) -> Unit
    lateinit var linkClickCallback: (uid: String) -> Unit
    /**
     * Both match lists are computed from source during construction, before init runs.
     */
    private val userMatchResults = Regex(PATTERN_NOTICE).findAll(source).toList()
    /**
     * Matches an http, https or ftp URL, or one starting with www, with a host ending in a 2 to 4
     * letter suffix, an optional port and an optional path.
     */
    private val linkMatchResults = Regex("((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)").findAll(source).toList()


    init {
        val uids = noticeUids
        if (uids != null) {
            for (uid in uids) {
                // Empty uids are skipped and do not count toward pairing. For example, uids of a,
                // an empty string and b with the text "@x @y" give two spans for two mentions,
                // pairing a with @x and b with @y.
                if (uid.isEmpty()) {
                    continue
                }
                mUserSpans.add(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The callback is lateinit; while it is unassigned, a click is ignored.
                        if (::userClickCallback.isInitialized)
                            userClickCallback.invoke(uid)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        configDs(ds)
                    }
                })
            }
        }

        // On a count mismatch, for example three uids and two mentions, no mention becomes
        // clickable.
        if (mUserSpans.size == userMatchResults.size) {

            userMatchResults.forEachIndexed { i, result ->

                setSpan(mUserSpans[i], result.range.first, result.range.last + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

        }

        linkMatchResults.forEach { result ->

            val span = object : ClickableSpan() {
                override fun onClick(widget: View) {

                    LogUtils.d("click link text: " + result.value)
                    if (::linkClickCallback.isInitialized)
                        // Receives the matched URL text, even though the parameter is named uid.
                        linkClickCallback.invoke(result.value)
                }

                override fun updateDrawState(ds: TextPaint) {
                    configDs(ds)
                }
            }
            setSpan(span, result.range.first, result.range.last + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

    }

    private fun configDs(ds: TextPaint) {
        // The colour is resolved from the context each time the span is drawn.
        ds.color = ContextCompat.getColor(context, R.color.color_blue)
        ds.isUnderlineText = false
    }


}
