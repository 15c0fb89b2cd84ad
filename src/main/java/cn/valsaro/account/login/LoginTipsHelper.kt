/*
 * Builds the login consent text on a TextView from a lead-in string, the user agreement and
 * privacy policy titles joined by "、", and an optional closing string. The plain parts and the
 * separator get a color_white_60 foreground span. The two titles get ClickableSpans, drawn in
 * white without underline, that open the agreement pages through AgreementManager. Every span
 * range is found with indexOf on the finished text, so each range points at the first occurrence
 * of its substring.
 */
package cn.valsaro.account.login

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.valsaro.account.R
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.support.business.AgreementManager

class LoginTipsHelper {
    companion object {
        fun setLoginTips(
            context: Context,
            loginTipsView: TextView,
            showTipsEnd: Boolean
        ) {
            val loginBuilder = SpannableStringBuilder()
            val loginTipsBegin = context.getString(R.string.login_tips_begin)
            val userAgree = context.getString(R.string.agreement_layout_user_agreement)
            val privacyPolicy = context.getString(R.string.agreement_layout_privacy_policy)
            val loginTipEnd = context.getString(R.string.login_tips_end)
            // Chinese text joins the lead-in directly to the first title, while other languages
            // put one space between them.
            val space = if (LanguageManager.getInstance().isCurrentChinese) "" else " "
            // append returns the same builder, so loginTipsStr and loginBuilder are one object and
            // the index lookups below read the text being styled. The closing text is appended
            // only when showTipsEnd is true.
            val loginTipsStr =
                loginBuilder.append(loginTipsBegin).append(space).append(userAgree)
                    .append("、").append(privacyPolicy).append(if (showTipsEnd) loginTipEnd else "")

            val startNormalSpan =
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_white_60))

            val endNormalSpan =
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_white_60))

            val typeSpan =
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_white_60))

            // Colors from 0 up to the start of the user agreement title, which includes the space.
            // For example, a 10-character lead-in plus a space puts the title at index 11, so this
            // span covers 0..11.
            loginBuilder.setSpan(
                startNormalSpan,
                0,
                loginTipsStr.indexOf(userAgree),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Covers only the single separator character between the two titles.
            loginBuilder.setSpan(
                typeSpan,
                loginTipsStr.indexOf("、"),
                loginTipsStr.indexOf("、") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The closing text is only present when showTipsEnd is true, so its span is set only
            // in that case.
            if (showTipsEnd) {
                loginBuilder.setSpan(
                    endNormalSpan,
                    loginTipsStr.indexOf(loginTipEnd),
                    loginTipsStr.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // Overriding updateDrawState replaces the default link look with white text and no
            // underline.
            val userAgreeSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    AgreementManager.toUserAgreement(true)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(context, R.color.color_white)
                    ds.isUnderlineText = false
                }
            }
            val privacyPolicySpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    AgreementManager.toPrivacyPolicy(true)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(context, R.color.color_white)
                    ds.isUnderlineText = false
                }
            }
            // The clickable ranges cover exactly the title text, so the separator and surrounding
            // words do not react to taps.
            loginBuilder.setSpan(
                userAgreeSpan,
                loginTipsStr.indexOf(userAgree),
                loginTipsStr.indexOf(userAgree) + userAgree.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            loginBuilder.setSpan(
                privacyPolicySpan,
                loginTipsStr.indexOf(privacyPolicy),
                loginTipsStr.indexOf(privacyPolicy) + privacyPolicy.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // LinkMovementMethod is what routes taps on the text to the ClickableSpans' onClick.
            loginTipsView.setText(loginBuilder)
            loginTipsView.setMovementMethod(LinkMovementMethod.getInstance())
            loginBuilder.apply {
                removeSpan(userAgreeSpan)
                removeSpan(privacyPolicySpan)
            }
        }
    }
}
