/*
 * String helpers for an Android app. They cover character-class checks, length counting, plain
 * text to HTML and back, turning HTML links into colored clickable spans that report to a
 * CallBack, phone and email formatting and masking, numeric string stepping, hex decoding, an
 * 18-digit ID checksum and sorted key=value joining. The link path runs setTextViewHTML, then
 * getClickSpan, then makeLinkClickable for each link. The WithNull variants map the empty result
 * of their base function to null. The StringUtils object at the end forwards a subset so Java can
 * call them as statics.
 */
package cn.valsaro.tools.util

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import cn.valsaro.tools.CallBack
import java.util.TreeMap
import kotlin.math.pow

/**
 * Matches only when every char is a control char or space (code 0 to 0x20); the empty string also
 * matches.
 */
fun String.isTrimEmpty(): Boolean = "[\\x00-\\x20]*".toRegex().matches(this)

/**
 * Empty input is rejected up front because the [0-9]* pattern alone would accept it; only ASCII
 * digits pass, so signs or decimal points fail.
 */
fun String.isPositiveNumber(): Boolean = if (isEmpty()) false else "[0-9]*".toRegex().matches(this)

/**
 * With chineseAsTwoChar, each char in the isChinese range counts 2 and every other char 1, e.g.
 * "ab中" gives 4; otherwise it is the plain char count.
 */
fun String.getLength(chineseAsTwoChar: Boolean = true): Int {
	var count = 0
	if (!chineseAsTwoChar) {
		count = length
	} else {
		var i = 0
		while (i < length) {
			val temp = substring(i, i + 1)
			if (temp.isChinese()) {
				count += 2
			} else {
				count++
			}
			i++
		}
	}

	return count
}

/**
 * 判断是否是汉字
 */
fun String.isChinese(): Boolean = "^[\u4E00-\u9FA5]+".toRegex().matches(this)

/**
 * Wraps the text in body tags and turns each newline into <br />. Each run of two or more spaces
 * becomes as many "&nbsp " entries so HTML keeps the spacing; a single space is left as is.
 */
fun changeText2Html(s: String): String {
	var t = "<body>$s<body>"
	t = t.replace("\n".toRegex(), "<br />")
	// Repeats until no two adjacent spaces remain; each run of n spaces becomes n "&nbsp "
	// entries, which hold no double space.
	while (t.contains("  ")) {
		// 遍历当前文本，替换结果写入 r
		var r = t
		val p = StringBuilder()
		val m = StringBuilder()
		var t_array = 0
		val count = t.length
		for (i in 0 until count) {
			val `val` = t[i]
			if (`val` == ' ') {
				t_array++
			} else {
				if (t_array > 1) {
					p.setLength(0)
					m.setLength(0)
					for (j in 0 until t_array) {
						p.append(" ")
						m.append("&nbsp ")
					}
					// p is a run of spaces of the length just counted; replaceFirst rewrites the
					// first place in r where that many spaces occur.
					r = r.replaceFirst(p.toString().toRegex(), m.toString())
				}
				t_array = 0
			}
		}
		t = r
	}
	return t
}

/**
 * Drops every tag, line break and listed entity name without putting anything in their place, so
 * "a<br>b" becomes "ab".
 */
fun changeHtml2Text(html: String): String =
	// 去掉html代码
	html.replace("<[^>]*>|\\n|&nbsp;|\\r|&mdash|&ldquo|&rdquo".toRegex(), "")

/**
 * Swaps a URLSpan for a ClickableSpan on the same range with the same flags, drawn without
 * underline in linkColor and reporting the original span to callBack on tap.
 */
fun makeLinkClickable(strBuilder: SpannableStringBuilder, span: URLSpan, linkColor: Int, callBack: CallBack<URLSpan>?) {
	// Range and flags are read first because after removeSpan the span no longer has a position in
	// the builder.
	val start = strBuilder.getSpanStart(span)
	val end = strBuilder.getSpanEnd(span)
	val flags = strBuilder.getSpanFlags(span)
	val clickable = object : ClickableSpan() {

		override fun updateDrawState(ds: TextPaint) {
			ds.isUnderlineText = false//设置下滑线为false
			ds.color = linkColor//设置字体的颜色
		}

		override fun onClick(widget: View) {
			callBack?.onCall(span)
		}
	}
	strBuilder.setSpan(clickable, start, end, flags)
	// Removing the URLSpan leaves the ClickableSpan as the click target, so taps go to callBack
	// instead of the URLSpan's own handling.
	strBuilder.removeSpan(span)
}

/**
 * textView设置html文本
 */
fun setTextViewHTML(text: TextView, html: String?, linkColor: Int, callBack: CallBack<URLSpan>?) {
	text.text = getClickSpan(html, linkColor, callBack)
	// LinkMovementMethod is what delivers taps on the text to ClickableSpan.onClick.
	text.movementMethod = LinkMovementMethod.getInstance()
}


fun getClickSpan(html: String?, linkColor: Int, callBack: CallBack<URLSpan>?): CharSequence {
	// Null html is parsed as an empty string, giving an empty result.
	val sequence = Html.fromHtml(html ?: "")
	val strBuilder = SpannableStringBuilder(sequence)
	// getSpans returns an array, so replacing spans inside the loop does not disturb the
	// iteration.
	val urls = strBuilder.getSpans(0, sequence.length, URLSpan::class.java)
	for (span in urls) {
		makeLinkClickable(strBuilder, span, linkColor, callBack)
	}
	return strBuilder
}

fun String.formatPhoneNum(areaCode: String): String = formatPhoneNum(areaCode, true)

/**
 * 第一参数是电话号码，第二个参数是国家码，    第三个参数表示是否带有空格
 */
fun String.formatPhoneNum(areaCode: String, hasSpace: Boolean): String {
	val sb = StringBuilder()
	// Groups as 3, 4 and the rest only when there are at least 7 chars, e.g. "13812345678" with
	// "86" gives "+86 138 1234 5678"; shorter numbers, or hasSpace false, are kept whole.
	if (hasSpace && length >= 7) {
		// 按 3 位、4 位、其余位 分组拼接
		sb.append(substring(0, 3))
		sb.append(" ")
		sb.append(substring(3, 7))
		if (length > 7) {
			sb.append(" ")
			sb.append(substring(7, length))
		}
	} else {
		sb.append(this)
	}
	return "+$areaCode $sb"
}

fun maskPhoneNum(phoneNum: String?): String {
	if (phoneNum.isNullOrEmpty()) return ""
	// Fewer than 7 chars come back unmasked; exactly 7 hides indexes 2 to 5 ("1234567" gives
	// "12****7"), longer hides 3 to 6 ("13812345678" gives "138****5678").
	if (phoneNum!!.length < 7) {
		return phoneNum
	} else {
		val stringBuffer = StringBuffer(phoneNum)
		if (phoneNum.length == 7) {
			stringBuffer.replace(2, 6, "****")
		} else {
			stringBuffer.replace(3, 7, "****")
		}
		return stringBuffer.toString()
	}
}

fun maskPhoneNumWithNull(phoneNum: String?): String? {
	val temp = maskPhoneNum(phoneNum)
	return if (temp.isEmpty()) null else temp
}

fun maskEmail(email: String?): String {
	if (email.isNullOrEmpty()) return ""
	val index = email!!.indexOf("@")
	return if (index <= 1) {
		email
	} else {
		val stringBuffer = StringBuffer(email)
		if (index <= 2) {
			stringBuffer.replace(index - 1, index, "*")
		} else if (index <= 3) {
			stringBuffer.replace(index - 2, index, "**")
		} else if (index <= 4) {
			stringBuffer.replace(index - 3, index, "***")
		} else {
			stringBuffer.replace(index - 4, index, "****")
		}
		stringBuffer.toString()
	}
}

fun maskEmailWithNull(email: String?): String? {
	val temp = maskEmail(email)
	return if (temp.isEmpty()) null else temp
}

/**
 * 字符串自增
 */
fun String.numIncrease() = if (isNotEmpty() && TextUtils.isDigitsOnly(this)) "${Integer.parseInt(this) + 1}" else this

/**
 * 字符串自减
 */
fun String.numDecrease() = if (isNotEmpty() && TextUtils.isDigitsOnly(this)) {
	// The result is clamped at 0, so "0" stays "0"; empty or non-digit strings come back
	// unchanged.
	val num = (Integer.parseInt(this) - 1)
	if (num < 0) "0" else "$num"
} else this

/**
 * 16进制String转byte数组
 */
fun String?.hexToByteArray(): ByteArray? = if (this == null || isEmpty() || this.length % 2 != 0) null
	else {
		// Each pair of chars forms one byte, high nibble first, e.g. "1f" gives 0x1F = 31.
		ByteArray(this.length / 2) { ((Character.digit(this[it * 2], 16) shl 4) + Character.digit(this[it * 2 + 1], 16)).toByte() }
	}

/**
 * Length 15 is accepted with no further check; length 18 is checked by checksum, and any other
 * length fails.
 */
fun String.isValidIdNo(): Boolean {
	var code = 0
	if (length == 15) {
		return true
	}
	if (length != 18) {
		return false
	}
	var sum = 0
	repeat(17) {
		// The weight for position it is 2^(17-it) mod 11, e.g. 7 for the first digit and 2 for the
		// 17th.
		code = (2.0.pow(17.0 - it) % 11).toInt()
		sum += code * (this[it] - '0')
	}
	// With sum % 11 = 2 this gives (12-2)%11 = 10, which requires 'X' in the last place; sum % 11
	// = 1 gives 0.
	val m = (12 - (sum % 11)) % 11
	if (m < 10) {
		return m == this[17] - '0'
	} else {
		return this[17] == 'X'
	}
}

/**
 * 根据参数列表构建url-like String
 */
fun buildUrlLikeString(params: TreeMap<String, String>): String {
	if (params.isNullOrEmpty()) {
		return ""
	}
	val stringBuilder = StringBuilder()
	// TreeMap iterates keys in sorted order, so {b=2, a=1} yields "a=1&b=2" once the trailing '&'
	// is deleted; keys and values are appended as is.
	params.forEach {
		stringBuilder.append(it.key).append("=").append(it.value).append("&")
	}
	stringBuilder.deleteCharAt(stringBuilder.length - 1)
	return stringBuilder.toString()
}

fun sanitizeString(data: String): String {
	var newStr = data
	// Strips one pair of enclosing quotes, then turns each backslash-quote into a plain quote, so
	// the input "a\"b", outer quotes included, becomes a"b.
	if (data.startsWith("\"") && data.endsWith("\"")) {
		newStr = data.substring(1, data.length - 1)
	}
	newStr = newStr.replace("\\\"", "\"")
	return newStr
}

/**
 * The functions of this file under the name their callers (Kotlin and Java) use.
 */
object StringUtils {
	@JvmStatic
	fun isPositiveNumber(str: String) = str.isPositiveNumber()

	@JvmStatic
	fun formatPhoneNum(phoneNum: String, areaCode: String) = phoneNum.formatPhoneNum(areaCode)

	@JvmStatic
	fun formatPhoneNum(phoneNum: String, areaCode: String, hasSpace: Boolean) = phoneNum.formatPhoneNum(areaCode, hasSpace)

	/**
	 * The package-qualified name is needed because inside this object an unqualified maskPhoneNum
	 * would resolve to this member and call itself; the same holds for the other qualified calls
	 * below.
	 */
	@JvmStatic
	fun maskPhoneNum(phoneNum: String?) = cn.valsaro.tools.util.maskPhoneNum(phoneNum)

	@JvmStatic
	fun maskPhoneNumWithNull(phoneNum: String?) = cn.valsaro.tools.util.maskPhoneNumWithNull(phoneNum)

	@JvmStatic
	fun maskEmail(email: String?) = cn.valsaro.tools.util.maskEmail(email)

	@JvmStatic
	fun maskEmailWithNull(email: String?) = cn.valsaro.tools.util.maskEmailWithNull(email)

	@JvmStatic
	fun hexToByteArray(hex: String?) = hex.hexToByteArray()

	@JvmStatic
	fun buildUrlLikeString(params: TreeMap<String, String>) = cn.valsaro.tools.util.buildUrlLikeString(params)

	@JvmStatic
	fun sanitizeString(data: String) = cn.valsaro.tools.util.sanitizeString(data)
}
