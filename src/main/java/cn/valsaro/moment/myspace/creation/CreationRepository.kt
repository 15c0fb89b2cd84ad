/*
 * Wraps remote calls on MineSource and MomentApiSource as Kotlin Flows that emit only the
 * unwrapped payload. Each function converts the Rx source with asFlow, attaches catchErrors, then
 * maps each response through transform. Because transform runs after catchErrors, a non-success
 * code raised there reaches the collector instead of being logged.
 */
package cn.valsaro.moment.myspace.creation

import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.moment.api.MomentApiSource
import cn.valsaro.moment.data.bean.Circle
import cn.valsaro.moment.myspace.network.MineSource
import com.apkfuns.logutils.LogUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow

object CreationRepository {

    const val TYPE_QUESTION = 1
    const val TYPE_ANSWER = 2

    /**
     * Returns data only when code equals the string "1"; any other code throws an Exception whose
     * message is desc.
     */
    fun <T> transform(res: CommonServerResponse<T>): T {

        if (res.code != "1") {
            throw Exception(res.desc)
        }
        return res.data
    }

    // 拦截异常
    fun <T> Flow<T>.catchErrors(): Flow<T> = catch {
        // Logs the upstream throwable and emits nothing further, so a failed request ends the flow
        // normally with no values.
        LogUtils.e(it)
    }

    fun getTrends(uid: String, page: Int, scene: Int): Flow<List<Circle>> {

        // Same request as getTrendsQA with labelId fixed at 0.
        return MineSource.getUserCircleListQA(uid, page, scene, 0)
            .asFlow()
            .catchErrors()
            .map {
                // An error code here throws past catchErrors, since that operator only covers
                // stages above it.
                transform(it)
            }
    }

    fun getTrendsQA(uid: String, page: Int, scene: Int, labelId: Int): Flow<List<Circle>> =

        MineSource.getUserCircleListQA(uid, page, scene, labelId)
            .asFlow()
            .catchErrors()
            .map {
                transform(it)
            }


    fun getCreationNumber(targetUid: String): Flow<CreationNumber> {
        return MineSource.getWorks(targetUid)
            .asFlow()
            .catchErrors()
            .map {
                transform(it)
            }
    }

    /**
     * Same pipeline as getCreationNumber against the V2 endpoint and payload type.
     */
    fun getCreationNumberV2(targetUid: String): Flow<CreationNumberV2> {
        return MineSource.getWorksV2(targetUid)
            .asFlow()
            .catchErrors()
            .map {
                transform(it)
            }
    }

    fun questionList(targetUid: String, scene: Int, page: Int): Flow<List<Question>> =
        MineSource.questionList(targetUid, scene, page, TYPE_QUESTION)
            .asFlow()
            .catchErrors()
            .map {
                transform(it)
            }
            .map {
                // The unwrapped payload is itself a wrapper, and this second map keeps only its
                // data list.
                it.data
            }

    fun answerList(targetUid: String, scene: Int, page: Int): Flow<List<Answer>> =
        MineSource.answerList(targetUid, scene, page, TYPE_ANSWER)
            .asFlow()
            .catchErrors()
            .map {
            transform(it)
        }
            .map {
                it.data
            }

    fun questionPraise(questionId: String, faqInfoType: Int): Flow<Boolean> {
        // The four praise calls share this pipeline and emit the Boolean payload.
        return MomentApiSource.praiseQuestion(questionId, faqInfoType)
            .asFlow()
            .catchErrors()
            .map { transform(it) }
    }

    fun questionUnPraise(questionId: String, faqInfoType: Int): Flow<Boolean> {
        return MomentApiSource.cancelQuestionPraise(questionId, faqInfoType)
            .asFlow()
            .catchErrors()
            .map { transform(it) }
    }

    fun answerPraise(answerId: String, faqInfoType: Int): Flow<Boolean> {
        return MomentApiSource.praiseAnswer(answerId, faqInfoType)
            .asFlow()
            .catchErrors()
            .map { transform(it) }
    }

    fun answerUnPraise(answerId: String, faqInfoType: Int): Flow<Boolean> {
        return MomentApiSource.cancelAnswerPraise(answerId, faqInfoType)
            .asFlow()
            .catchErrors()
            .map { transform(it) }
    }
}
