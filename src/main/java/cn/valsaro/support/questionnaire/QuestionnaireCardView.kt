/*
 * A card view shows one questionnaire question and sends the user's response to the server. The
 * host sets questionNum, title, feedbackTitle and trackEvent first, then calls setType. setType
 * reads trackEvent for the exposure event, and every submit reads the other three. setType chooses
 * which widgets are visible and wires the listeners for the question type. Those listeners,
 * RatingChangeListener and SetTypeNavCallback all end in answer. answer serialises the options
 * with Gson and submits them through QuesApiSource on the io scheduler, with results delivered on
 * the main thread. After that, an optional follow-up text feedback or closeCard can send further
 * requests for the same question.
 */
package cn.valsaro.support.questionnaire

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valsaro.support.databinding.LayoutQuestionnaireCardBinding
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

// The question id is the second group of the dash-separated question number
private fun getQuesId(num: String) = num.replace("(.*)-(.*)-(.*)-(.*)-(.*)".toRegex(), "$2")
/**
 * Either number may have fewer than four dashes; then the regex does not match, the whole string
 * is kept, and the comparison falls back to plain string equality. Because the first group is
 * greedy, "x-a-b-c-d-e" yields "b", the fourth field from the end.
 */
fun isSameQuesId(num1: String, num2: String) = getQuesId(num1) == getQuesId(num2)

/**
 * 问卷卡片：按题型显示单选、多选、星级评分、NPS 评分、矩阵评分或跳转设置，
 * 作答后提交答案，有反馈标题时可再补充文字反馈
 */
class QuestionnaireCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // The layout is attached to this ConstraintLayout, so its views become the card's children.
    private val mBinding = LayoutQuestionnaireCardBinding.inflate(LayoutInflater.from(context), this, true)

    // Exposed so the host can attach its own close handling; closeCard only notifies the server
    // and changes no view.
    val ivClose: ImageView get() = mBinding.ivClose

    // When null, no analytics events are sent.
    var trackEvent: QuestionnaireTrackEvent? = null
    // Sent with every submit; it stays empty unless the host assigns it.
    var questionNum: String = ""
    var title: String = ""
        set(value) {
            field = value
            mBinding.tvTitle.text = value
        }
    // Read when answer runs: empty means no follow-up feedback entry is offered.
    var feedbackTitle: String = ""

    /**
     * 评分两端的说明，第一项在左，最后一项在右
     */
    var subTitle: List<String> = emptyList()
        set(value) {
            field = value
            mBinding.tvSubTitleStart.text = value.firstOrNull() ?: ""
            // With ["Bad", "Good"] the start label is "Bad" and the end label is "Good". With
            // ["Only"] the end label is blank, and with an empty list both labels are blank.
            mBinding.tvSubTitleEnd.text = if (value.size > 1) value.last() else ""
        }

    // Sent with every submit, so it must match the question that setType set up.
    var questionType = 0
        private set
    private var mAnswerCallback: (() -> Unit)? = null

    fun setAnswerCallback(callback: () -> Unit) {
        mAnswerCallback = callback
    }

    /**
     * 按题型准备作答方式
     */
    fun setType(type: Int, options: List<QuesOptionItem>, emotionDesc: List<String>? = null) {
        questionType = type
        // A null emotionDesc keeps whatever labels were set before.
        emotionDesc?.let { subTitle = it }
        val isRating = type == TYPE_STAR || type == TYPE_NPS
        mBinding.ratingBar.visibility = if (type == TYPE_STAR) View.VISIBLE else View.GONE
        mBinding.npsBar.visibility = if (type == TYPE_NPS) View.VISIBLE else View.GONE
        mBinding.tvSubTitleStart.visibility = if (isRating) View.VISIBLE else View.GONE
        mBinding.tvSubTitleEnd.visibility = if (isRating) View.VISIBLE else View.GONE
        mBinding.rvOptions.visibility = if (isRating) View.GONE else View.VISIBLE
        // Submit and feedback start hidden on every call, so a card reused for another question
        // drops the previous question's state.
        mBinding.tvSubmit.visibility = View.GONE
        mBinding.tvFeedback.visibility = View.GONE
        mBinding.rvOptions.layoutManager = LinearLayoutManager(context)
        when (type) {
            // Star and NPS bars get the same listener, which answers as soon as a rating is
            // chosen, without a submit button.
            TYPE_STAR -> mBinding.ratingBar.changeListener = RatingChangeListener(this, options)
            TYPE_NPS -> mBinding.npsBar.changeListener = RatingChangeListener(this, options)
            TYPE_SINGLE, TYPE_MULTIPLE -> {
                val adapter = SelectAdapter(type == TYPE_SINGLE)
                adapter.setList(options)
                adapter.setOnItemClickListener { _, _, position ->
                    val item = options[position]
                    if (type == TYPE_SINGLE) {
                        // The identity check marks exactly the clicked instance, even if other
                        // options compare equal by value.
                        options.forEach { it.optionSelected = it === item }
                        adapter.notifyDataSetChanged()
                        answer(listOf(item))
                    } else {
                        item.optionSelected = !item.optionSelected
                        adapter.notifyItemChanged(position)
                        // The button was disabled by showSubmit and stays enabled only while at
                        // least one option is selected.
                        mBinding.tvSubmit.isEnabled = options.any { it.optionSelected }
                    }
                }
                mBinding.rvOptions.adapter = adapter
                if (type == TYPE_MULTIPLE) {
                    // The filter runs at click time, so it reads the current selection flags.
                    showSubmit { answer(options.filter { it.optionSelected }) }
                }
            }
            TYPE_MATRIX -> {
                // 每一行都评分后才能提交
                val adapter = MatAdapter { list ->
                    mBinding.tvSubmit.isEnabled = list.all { it.optionSelected }
                }
                adapter.setList(options)
                mBinding.rvOptions.adapter = adapter
                showSubmit {
                    // Each option is copied before optionValue is set from optionIndex, so the
                    // items the adapter displays are not modified.
                    answer(options.map { it.copy().apply { optionValue = it.optionIndex } })
                }
            }
            TYPE_SET -> {
                // 选项标题是设置页的路由，到达即算作答
                val adapter = SelectAdapter(true)
                adapter.setList(options)
                adapter.setOnItemClickListener { _, _, position ->
                    ARouter.getInstance().build(options[position].title)
                        .navigation(context, SetTypeNavCallback(this))
                }
                mBinding.rvOptions.adapter = adapter
            }
        }
        // An exposure event is tracked each time setType runs, after the widgets are configured.
        trackEvent?.track(QuestionnaireTrackEvent.SHOW_CARD)
    }

    private fun showSubmit(onSubmit: () -> Unit) {
        mBinding.tvSubmit.visibility = View.VISIBLE
        // The button starts disabled until a selection callback enables it. Each call replaces the
        // previous click listener.
        mBinding.tvSubmit.isEnabled = false
        mBinding.tvSubmit.setOnClickListener { onSubmit() }
    }

    /**
     * 提交答案，之后可补充反馈
     */
    fun answer(options: List<QuesOptionItem>) {
        // Called from single-choice clicks, the submit button, rating changes and set-type
        // navigation. It tracks the click, submits, hides submit, runs the host callback, and then
        // offers feedback.
        trackEvent?.track(QuestionnaireTrackEvent.CLICK_ANSWER)
        // The options are sent as a JSON array (an empty list becomes "[]"), with no feedback
        // text.
        submit(SUBMIT_ANSWER, Gson().toJson(options), "", FeedbackSubscriber())
        mBinding.tvSubmit.visibility = View.GONE
        mAnswerCallback?.invoke()
        if (feedbackTitle.isNotEmpty()) {
            mBinding.tvFeedback.text = feedbackTitle
            mBinding.tvFeedback.visibility = View.VISIBLE
            mBinding.tvFeedback.setOnClickListener { showFeedbackDialog() }
        }
    }

    private fun showFeedbackDialog() {
        trackEvent?.track(QuestionnaireTrackEvent.CLICK_FEEDBACK)
        FeedbackDialog(context, feedbackTitle) { code, content ->
            if (code == -1) {
                trackEvent?.track(QuestionnaireTrackEvent.CLICK_FEEDBACK_SUBMIT)
                // Feedback is a second SUBMIT_ANSWER request with empty answer options and the
                // text as moreFeedback; null content is sent as "".
                submit(SUBMIT_ANSWER, "", content ?: "", FeedbackSubscriber())
                // The entry is hidden once sent; a later answer call can show it again.
                mBinding.tvFeedback.visibility = View.GONE
            } else {
                trackEvent?.track(QuestionnaireTrackEvent.CLICK_FEEDBACK_CANCEL)
            }
        }.show()
    }

    /**
     * 关闭卡片，也告知服务端
     */
    fun closeCard() {
        // Sends the close operation with empty answer and feedback fields.
        submit(SUBMIT_CLOSE, "", "", CloseCardSubscriber())
    }

    // The request is subscribed on the io scheduler, and the subscriber receives its result on the
    // main thread.
    private fun submit(operationType: Int, answerOptions: String, moreFeedback: String, subscriber: io.reactivex.Observer<in cn.valsaro.lib.network.core.CommonServerResponse<Void>>) {
        QuesApiSource.answerQuestionnaire(questionNum, title, questionType, operationType, answerOptions, moreFeedback)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    // Question type codes compared in setType. Any other value leaves rvOptions visible with no
    // adapter set by that call.
    companion object {
        const val TYPE_SINGLE = 1
        const val TYPE_MULTIPLE = 2
        const val TYPE_STAR = 3
        const val TYPE_NPS = 4
        const val TYPE_MATRIX = 5
        const val TYPE_SET = 6
    }
}
