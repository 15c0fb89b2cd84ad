package cn.valsaro.moment.search.holder

import android.widget.TextView
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.WebProvider
import cn.valsaro.commonlibs.util.getLifecycleScope
import cn.valsaro.moment.flow.NBSpannableString
import cn.valsaro.moment.question.event.QuestionAvatarClickEvent
import cn.valsaro.moment.question.event.QuestionEventFlow
import cn.valsaro.tools.span.LinkMovementMethodOverride
import kotlinx.coroutines.launch

/**
 * Shows question or answer text with its @mentions and web links clickable. noticeUids is the
 * comma-separated list of the mentioned users' uids, in the order of the mentions. A tapped
 * mention sends QuestionAvatarClickEvent, a tapped link opens the web page.
 */
fun processTextHttpUrl(content: String?, textView: TextView, noticeUids: String?) {
    if (content.isNullOrEmpty()) {
        textView.text = ""
        return
    }
    val sp = NBSpannableString(content, noticeUids?.split(","), textView.context)
    sp.userClickCallback = { uid ->
        textView.getLifecycleScope().launch {
            QuestionEventFlow.emit(QuestionAvatarClickEvent(uid))
        }
    }
    sp.linkClickCallback = { url ->
        ProviderManager.getProvider<WebProvider>("/web/provider").toWebActivity(url)
    }
    textView.text = sp
    textView.setOnTouchListener(LinkMovementMethodOverride())
}
