/*
 * Drives a question detail screen: it loads the question with its first page of answers, pages
 * through answers and their comments, posts answer comments and counts shares. Every network call
 * goes through request. request subscribes inside an IO coroutine and delivers results on the main
 * thread. It also turns a non-success response code into a QuestionDetailThrow and keeps each
 * subscription in a CompositeDisposable that onDestroy clears. Page counters, detail info and
 * answer lists live in the view's ViewModel, which the methods read and update, while changes
 * other listeners need are emitted through QuestionEventFlow.
 */
package cn.valsaro.moment.question.detail

import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.moment.api.MomentApiSource
import cn.valsaro.moment.question.bean.QuestionAnswerBean
import cn.valsaro.moment.question.bean.QuestionAnswerCommentBean
import cn.valsaro.moment.question.bean.QuestionAnswerCommentListBean
import cn.valsaro.moment.question.bean.QuestionAnswerListBean
import cn.valsaro.moment.question.event.QuestionAnswerReplyEvent
import cn.valsaro.moment.question.event.QuestionEventFlow
import cn.valsaro.moment.question.event.QuestionUpdateAnswerReplyEvent
import cn.valsaro.moment.question.event.QuestionUpdateShareEvent
import cn.valsaro.moment.search.bean.SearchQuestionBean

import com.apkfuns.logutils.LogUtils
import com.google.gson.JsonSyntaxException

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import java.util.concurrent.CountDownLatch

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible

class QuestionDetailPresenter constructor(view: QuestionDetailContract.View) : QuestionDetailContract.Presenter {

    var view = view
    /**
     * Sort types sent to the answer API: 1 for the default order, 2 for the newest-first list.
     */
    val TYPE_QUESTION_ANSWER_DEFAULT = 1
    val TYPE_QUESTION_ANSWER_NEW = 2
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Carries the server's desc text so error handlers can tell a server-side refusal from a
     * transport or parsing error.
     */
    class QuestionDetailThrow(desc: String) : Throwable(message = desc)

    fun refresh() {
        // The answer list is reset before reloading, so stale answers are not kept alongside the
        // fresh first page.
        view.getViewModel().resetAnswerList()
        loadQuestionData()
    }

    override fun loadQuestionData() {
        view.getLifecycleScope().launch(Dispatchers.IO) {
            val detailPage = view.getViewModel().mDetailPage.value
            if (detailPage != null) {
                // Starts at 1, and every failing callback ANDs in 0, so one failure keeps it at 0.
                // For example, detail success (1 and 1 = 1) followed by an answers failure (1 and
                // 0 = 0) reports an error.
                var isResultSuccess = 1
                // Waits for both the detail and the answer requests before updating the UI
                val countDownLatch = CountDownLatch(2)
                request(
                    MomentApiSource.getMomentQuestionDetail(detailPage.id, detailPage.type.toString()),
                    { response ->
                                  countDownLatch.countDown()
                                  view.getViewModel().mDetailInfo.value = response.data as SearchQuestionBean?
                                  isResultSuccess = isResultSuccess and 1 },
                    { e ->
                        if (e is JsonSyntaxException) {
                            // A detail body that fails to parse is treated as a deleted question
                            // rather than as a generic load error.
                            view.onQuestionDeleted()
                            isResultSuccess = isResultSuccess and 0
                            countDownLatch.countDown()
                        } else {
                            LogUtils.e(e)
                            countDownLatch.countDown()
                            isResultSuccess = isResultSuccess and 0
                        }
                    })
                // Always loads page 1 in default order; the map stamps comment ownership before
                // the success callback stores the list.
                request(
                    MomentApiSource.getMomentQuestionAnswer(
                        detailPage.id,
                        detailPage.type.toString(),
                        1.toString(),
                        TYPE_QUESTION_ANSWER_DEFAULT
                    ).map { response ->
                        processAnswerCommentList((response.data as QuestionAnswerListBean).list)
                        response
                    },
                    { response ->
                        isResultSuccess = isResultSuccess and 1
                        view.getViewModel().mDetailAnswer.value =
                            (response.data as QuestionAnswerListBean).list
                        view.getViewModel().mDetailAnswerNum.value =
                            (response.data as QuestionAnswerListBean).total
                        if ((response.data as QuestionAnswerListBean).list.size > 0) {
                            // Set only when answers exist, so the next default-order
                            // loadQuestionAnswer increments it and asks for page 2.
                            view.getViewModel().mDetailAnswerIndex.value = 1
                        }
                        countDownLatch.countDown()
                    },
                    { e ->
                        LogUtils.e(e)
                        countDownLatch.countDown()
                        isResultSuccess = isResultSuccess and 0
                    })
                // Blocks the IO coroutine instead of the main thread; cancelling the lifecycle
                // scope interrupts the wait.
                runInterruptible { countDownLatch.await() }
                // Result callbacks go to the view on the main looper after both requests have
                // settled.
                Handler(Looper.getMainLooper()).post {
                    if (isResultSuccess == 1) {
                        view.getViewModel().mDetailInfo.value?.apply {
                            // Copies the answer total onto the question bean; the !! depends on
                            // the answers request having set mDetailAnswerNum on success.
                            num = view.getViewModel().mDetailAnswerNum.value!!
                        }
                        view.loadQuestionSuccess()
                    } else {
                        view.loadQuestionError()
                    }
                }
            }
        }
    }

    /**
     * orderType picks which page counter to advance, but the sort type sent to the API comes from
     * view.isDefaultAnswerList(). firstPage overrides the increment with 1.
     */
    override fun loadQuestionAnswer(orderType: Int, reset: Boolean?, firstPage: Boolean) {
        val index = if (orderType == TYPE_QUESTION_ANSWER_DEFAULT) view.getViewModel().mDetailAnswerIndex else view.getViewModel().mDetailAnswerNewIndex
        // The counter moves forward before the request. For example, 3 becomes 4 and page 4 is
        // requested, and a failure sets it back to 3 so a retry asks for page 4 again.
        index.value = index.value?.plus(1)
        if (firstPage) {
            index.value = 1
        }
        val detailPage = view.getViewModel().mDetailPage.value
        if (detailPage != null) {
            request(
                MomentApiSource.getMomentQuestionAnswer(
                    detailPage.id,
                    detailPage.type.toString(),
                    index.value.toString(),
                    if (view.isDefaultAnswerList()) TYPE_QUESTION_ANSWER_DEFAULT else TYPE_QUESTION_ANSWER_NEW
                ).map { response ->
                    processAnswerCommentList((response.data as QuestionAnswerListBean).list)
                    response
                },
                { response ->
                    view.loadQuestionAnswerSuccess(
                        orderType,
                        (response.data as QuestionAnswerListBean).list,
                        reset
                    )
                },
                { e ->
                    LogUtils.e(e)
                    index.value = index.value?.minus(1)
                    view.loadQuestionAnswerError()
                })
        }

    }

    /**
     * Each comment nested in an answer gets that answer's id and faq_info_type. Null or empty
     * lists, and answers without comments, are skipped.
     */
    private fun processAnswerCommentList(list: ArrayList<QuestionAnswerBean>?) {
        if (list?.isNotEmpty() == true) {
            for (articleBean in list) {
                articleBean.comments?.run {
                    if (isNotEmpty()) {
                        for (commentBean in this) {
                            commentBean.faq_answer_id = articleBean.id
                            commentBean.faq_info_type = articleBean.faq_info_type
                        }
                    }
                }
            }
        }
    }

    /**
     * Comment pages are stamped with the ids from the response envelope, not from the
     * QuestionAnswerBean the caller passed.
     */
    private fun processCommentList(list: List<QuestionAnswerCommentBean>, faq_answer_id: String, faq_info_type: Int) {
        for (info in list) {
            info.faq_answer_id = faq_answer_id
            info.faq_info_type = faq_info_type
        }
    }

    override fun onDestroy() {
        // clear disposes every pending subscription but leaves the container usable, so later
        // requests can still be added.
        mCompositeDisposable.clear()
    }

    override fun addAnswerComment(content: String) {
        // Requires the ViewModel's reply info to hold a QuestionAnswerReplyEvent; a null or
        // different type throws here.
        val answerReplyEvent = view.getViewModel().mReplyInfo.value!! as QuestionAnswerReplyEvent
        request(
            MomentApiSource.addAnswerComment(
                answerReplyEvent.answerId,
                content,
                answerReplyEvent.faqInfoType,
                answerReplyEvent.oriCommentId,
                answerReplyEvent.oriHierarchy,
                answerReplyEvent.subCommentId
            ),
            { response ->
                view.getLifecycleScope().launch {
                    // The new comment is built locally from account data and the returned
                    // comment_id, so it can be shown without reloading the list.
                    val accountProvider =
                        ProviderManager.getProvider("/account/provider/account") as AccountProvider
                    // The timestamp is in seconds. The author name falls back to the username when
                    // the nickname is empty. The replied-to uid is "0" when there is no
                    // oriCommentId, marking a direct comment on the answer.
                    val commentBean = QuestionAnswerCommentBean(
                        response.data.comment_id,
                        accountProvider.getUID(),
                        content,
                        "1",
                        (System.currentTimeMillis() / 1000).toString(),
                        accountProvider.getAvatar(),
                        if (TextUtils.isEmpty(accountProvider.getNickname())) accountProvider.getUsername()!! else accountProvider.getNickname(),
                        "",
                        0,
                        answerReplyEvent.oriCommentId,
                        answerReplyEvent.nickName,
                        answerReplyEvent.groupTitle,
                        answerReplyEvent.avatar,
                        if (TextUtils.isEmpty(answerReplyEvent.oriCommentId)) "0" else answerReplyEvent.uid,
                        answerReplyEvent.hasVehicle,
                        0
                    )
                    commentBean.faq_answer_id = answerReplyEvent.answerId
                    commentBean.faq_info_type = answerReplyEvent.faqInfoType

                    // Listeners receive the comment with answerPosition so they can insert it into
                    // the matching answer row.
                    QuestionEventFlow.emit(
                        QuestionUpdateAnswerReplyEvent(
                            commentBean,
                            answerReplyEvent.answerPosition
                        )
                    )
                }
            },
            { e ->
                if (e is QuestionDetailThrow) {
                    // Only server-code failures, which carry the server's desc, are shown to the
                    // user; all errors are logged.
                    view.showToast(e.message!!)
                }
                LogUtils.e("QuestionDetailPresenter -> addAnswerComment $e")
            })
    }

    /**
     * An empty answerId means the question itself was shared. In that case the view is told
     * directly; otherwise a share event is emitted for that answer.
     */
    override fun countShareOperation(answerId: String) {
        // Requires loadQuestionData to have stored the question info first.
        val questionBean = view.getViewModel().mDetailInfo.value!!
        request(
            MomentApiSource.countQuestionOperation(
                questionBean.id,
                questionBean.faq_info_type,
                "share_num",
                answerId
            ),
            { response ->
                if (!TextUtils.isEmpty(answerId)) {
                    view.getLifecycleScope().launch {
                        QuestionEventFlow.emit(QuestionUpdateShareEvent(answerId))
                    }
                } else {
                    view.onQuestionShareSuccess()
                }
            },
            { e -> LogUtils.d("QuestionDetailPresenter -> countShareOperation answerId=$answerId") })
    }

    override fun loadQuestionAnswerComment(bean: QuestionAnswerBean, position: Int) {
        // The page index is advanced before the request and restored in the error callback, so a
        // failed page is requested again next time.
        bean.commentPageIndex++
        request(
            MomentApiSource.getQuestionAnswerCommentList(
                bean.id,
                bean.faq_info_type,
                bean.commentPageIndex
            ).map { response ->
                val answerCommentList = response.data as QuestionAnswerCommentListBean
                processCommentList(
                    answerCommentList.list,
                    answerCommentList.faq_answer_id,
                    answerCommentList.faq_info_type
                )
                response

            },
            { response ->
                if (bean.commentPageIndex == 1) {
                    // Loading page 1 replaces the comments already attached to the answer instead
                    // of appending to them.
                    bean.comments!!.clear()
                }
                bean.comments!!.addAll((response.data as QuestionAnswerCommentListBean).list)
                // Loading is marked over once the held count equals the total. For example, with a
                // total of "12", pages of 10 and then 2 reach 12 and set it true.
                bean.commentLoadOver = bean.total.toInt() == bean.comments!!.size
                view.loadQuestionAnswerCommentSuccess(position)
            },
            { e ->
                bean.commentPageIndex--
                LogUtils.d("QuestionDetailPresenter -> loadQuestionAnswerComment error=${e.message}")
            })
    }

    /**
     * Adapts a response Observable to the presenter's callbacks: onNext sees only success codes,
     * and onError gets both thrown errors and failed codes.
     */
    private fun <T : Any> request(
        observable: Observable<CommonServerResponse<T>>,
        onNext: Consumer<in CommonServerResponse<T>>,
        onError: Consumer<in Throwable>
    ) {
        view.getLifecycleScope().launch(Dispatchers.IO) {
            // observeOn moves both callbacks to the main thread, so they may touch view and
            // ViewModel state directly.
            mCompositeDisposable.add(observable.observeOn(AndroidSchedulers.mainThread()).subscribe({ response ->
                if (NbResponseCode.SUCCESS == response.code) {
                    onNext.accept(response)
                } else {
                    // A non-success code becomes a QuestionDetailThrow carrying response.desc, so
                    // error handlers can show it.
                    onError.accept(QuestionDetailThrow(response.desc))
                }
            }, onError))
        }
    }
}
