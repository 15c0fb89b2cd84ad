/*
 * Declares the community-feed service contract through ARouter. It covers supplying a lifecycle
 * observer and embeddable web and video views, opening topics, special subjects and question
 * screens, publishing and recalling moments, and pushing praise, follow, comment-count, delete and
 * browse-count changes. The companion holds route paths for the question and contract screens.
 */
package cn.valsaro.commonlibs.route

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleCoroutineScope
import com.alibaba.android.arouter.facade.template.IProvider
import com.google.gson.JsonObject

interface MomentsProvider : IProvider {
    fun getLifecycleObserver(activity: FragmentActivity): DefaultLifecycleObserver
    fun onCityChange(province: String?, city: String?)
    fun openTopic(context: Context, params: String)
    /**
     * This overloads the params-string openTopic. Because isVehicle defaults to false, a call with
     * only a context and one string resolves to the other overload, since Kotlin prefers a match
     * that needs no default arguments.
     */
    fun openTopic(context: Context, id: String, isVehicle: Boolean = false)
    fun saveAuthVehicle(vType: String)
    fun clearMomentTask(cancel: Boolean)
    fun recall(lifeCycleScope: LifecycleCoroutineScope)
    fun publishMoment(resources: Array<String>)
    fun getCachedCityName(): String
    /**
     * The AI switch state is read back as a Bundle, while setAISwitch takes a Gson JsonObject, so
     * reading and writing use different shapes.
     */
    fun getAISwitch(): Bundle
    fun setAISwitch(t: JsonObject)
    fun getWebViewWidget(context: Context): View
    fun getVideoWidget(context: Context): View
    fun setIntelligentSwitch(status: Int)
    fun openSpecialSubject(context: Context, id: String, shouldAddNewTask: Boolean)
    fun savePublishCacheFlag(boolFlag: Boolean)
    fun isShareClientInstalled(clientName: String): Boolean

    fun changeCurrentVehicle(vehicle_type: Int, wnumber: String?, name: String?, code: Int);
    /**
     * report, share and ban each deliver their outcome as a Bundle through the callback rather
     * than as a return value.
     */
    fun report(context: Context, params: String, callback: (result: Bundle) -> Unit)
    fun share(context: Context, params: String, callback: (result: Bundle) -> Unit)
    fun ban(context: Context, targetUid: String, callback: (result: Bundle) -> Unit)
    fun addPraise(context: Context, isPraise: Boolean, circleId: String)
    /**
     * status is an Int passed alongside isFollowed, and this file defines no meanings for its
     * values.
     */
    fun attention(context: Context, uid: String, isFollowed: Boolean, status: Int)
    fun commentCountChange(context: Context, count: Int, circleId: String)
    fun nbCircleDelete(circleId: String)
    fun detailCircleDelete(circleId: String)
    fun updateCircleBrowseCount(circleId: String, count: Int)
    fun openQuestionDetail(context: Context, id: String?, faqInfoType: Int)
    fun openQuestionPage(context: Context)

    companion object {
        const val MOMENT_QUESTION_DETAIL_ACTIVITY = "/moment/question_detail_activity"
        const val MOMENT_QUESTION_PAGE_ACTIVITY = "/moment/question_page_activity"
        const val MOMENT_QUESTION_INPUT_ACTIVITY = "/moment/question_input_activity"
        const val MOMENT_CONTRACT_ACTIVITY = "/moment/moment_contract_activity"
    }
}
