/*
 * Implements the moments module's side of the MomentsProvider route interface, turning calls from
 * other modules, including a React Native bridge, into local work. Most notification methods do
 * not act directly. They launch a coroutine on GlobalScope and emit an event to EventFlow, NBEvent
 * or SearchEventFlow, and listeners elsewhere update lists, counts and tabs. Calls that carry JSON
 * strings are parsed with Gson or org.json before being handed to MomentShareManager,
 * MomentManager or an activity's open method. The class keeps no state of its own; anything
 * persistent goes through SPHelper, TabProvider, AISwitch or MomentPublisherHelper.publisherMap.
 */
package cn.valsaro.moment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleCoroutineScope
import cn.valsaro.commonlibs.event.NBEvent
import cn.valsaro.commonlibs.event.UpdateBrowseEvent
import cn.valsaro.commonlibs.event.UpdateCommentEvent
import cn.valsaro.commonlibs.event.UpdateFollowEvent
import cn.valsaro.commonlibs.event.UpdatePraiseEvent
import cn.valsaro.commonlibs.route.MomentsProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.moment.collection.CollectEvent
import cn.valsaro.moment.data.TabProvider
import cn.valsaro.moment.data.bean.ETopicType
import cn.valsaro.moment.data.bean.PostTopic
import cn.valsaro.moment.detail.TopicDetailActivity
import cn.valsaro.moment.flow.FlowRepository
import cn.valsaro.moment.flow.MomentPublisher
import cn.valsaro.moment.flow.MomentPublisherHelper
import cn.valsaro.moment.flow.hot.AISwitch
import cn.valsaro.moment.flow.hot.IntelligentSwitch
import cn.valsaro.moment.manager.MomentCallback
import cn.valsaro.moment.manager.MomentData
import cn.valsaro.moment.manager.MomentManager
import cn.valsaro.moment.manager.MomentReportData
import cn.valsaro.moment.manager.MomentShareManager
import cn.valsaro.moment.manager.OperationType
import cn.valsaro.moment.manager.TargetType
import cn.valsaro.moment.question.QuestionDetailActivity
import cn.valsaro.moment.question.QuestionPageActivity
import cn.valsaro.moment.search.SearchEventFlow
import cn.valsaro.moment.search.SearchResultFollowRefreshEvent
import cn.valsaro.moment.subject.detail.SubjectDetailActivity
import cn.valsaro.moment.util.ClearMomentTask
import cn.valsaro.moment.util.CityChangeEvent
import cn.valsaro.moment.util.DeleteCircleDetailEvent
import cn.valsaro.moment.util.DeleteCircleEvent
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.RNProviderHelper
import cn.valsaro.moment.util.SPHelper
import cn.valsaro.moment.util.VehicleTabChangeEvent
import cn.valsaro.moment.widget.VideoWidget
import cn.valsaro.moment.widget.WebViewWidget
import cn.valsaro.support.share.ShareManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.json.JSONObject

class MomentsProviderImpl : MomentsProvider {
    override fun clearMomentTask(cancel: Boolean) {
        // emit suspends, so a coroutine is launched; the call returns before the event is
        // delivered.
        GlobalScope.launch(context = Dispatchers.Default) {
            EventFlow.emit(ClearMomentTask(cancel))
        }
    }

    override fun recall(lifeCycleScope: LifecycleCoroutineScope) {
        lifeCycleScope.launch(Dispatchers.IO) {
            // collect() with no action runs the flow only for its side effects; the job is
            // cancelled when the lifecycle scope ends.
            FlowRepository.recall().collect()
        }
    }

    override fun share(
        context: Context,
        params: String,
        callback: (Bundle) -> Unit
    ) {
        // params must be JSON shaped like MomentData; malformed input makes fromJson throw out of
        // share before any dialog appears.
        val data = Gson().fromJson(params, MomentData::class.java)
        MomentShareManager(context).also {
            // The dialog's result bundle must hold a MomentCallback under "data", or the cast
            // below throws.
            it.showDialog(data) { bundle ->
                val momentCallback = bundle.getSerializable("data") as MomentCallback
                // A CollectEvent is emitted only when the post's collectStatus is 1 and the chosen
                // action is "COLLECTION". For example, collectStatus 0 skips the event and only
                // the callback runs.
                if (data.circleInfo.collectStatus == 1 && momentCallback.type == "COLLECTION") {
                    GlobalScope.launch {
                        EventFlow.emit(CollectEvent(data.circleInfo.circleId, true))
                    }
                }
                // The caller's callback runs for every dialog result, whether or not the event was
                // emitted.
                callback(momentCallback.toBundle())
            }
        }
    }

    override fun report(context: Context, params: String, callback: (Bundle) -> Unit) {
        // Ignores the Bundle it receives and forwards the original params string to the RN
        // provider as "reportComment"; both the report and the delete paths use it.
        val reportCallback: (Bundle) -> Unit = {
            ProviderManager.getProvider<RNProvider>("/react/provider").sendRnMessage(
                "reportComment",
                params
            )
        }
        // params is parsed twice: here as typed MomentReportData, and again below as a raw
        // JsonObject when a comment is deleted.
        val data = Gson().fromJson(params, MomentReportData::class.java)
        // Operation types other than REPORT and DELETE fall through without any action.
        if (data.operationType == OperationType.REPORT) {
            MomentManager(context).report(data, reportCallback)
        } else if (data.operationType == OperationType.DELETE) {
            // only comments carry the global-delete flag
            data.targetExtra = if (data.targetType == TargetType.COMMENT) {
                val obj = Gson().fromJson(params, JsonObject::class.java)
                // A missing is_global key gives "0". For example, {"is_global":true} yields "1".
                if (obj.has("is_global") && obj.get("is_global").asBoolean) {
                    "1"
                } else {
                    "0"
                }
            } else {
                // Non-comment targets are deleted with targetExtra cleared to null.
                null
            }
            MomentManager(context).delete(data, reportCallback)
        }
    }

    override fun addPraise(context: Context, isPraise: Boolean, circleId: String) {
        // Runs on Dispatchers.Default so the caller's thread is not held while the event is sent.
        GlobalScope.launch(Dispatchers.Default) {
            NBEvent.send(UpdatePraiseEvent(circleId, isPraise))
        }
    }

    override fun init(context: Context) {
    }

    override fun openTopic(context: Context, params: String) {
        val obj = JSONObject(params)
        // Only the exact type "vehicleTopic" yields a vehicle topic. A missing type reads as ""
        // through optString and becomes OTHER. getString throws JSONException if topic_name or
        // topic_id is absent.
        val postTopic = if (obj.optString("type") == "vehicleTopic") {
            PostTopic(
                ETopicType.VEHICLE,
                obj.getString("topic_name"),
                obj.getString("topic_id")
            )
        } else {
            PostTopic(ETopicType.OTHER, obj.getString("topic_name"), obj.getString("topic_id"))
        }
        TopicDetailActivity.open(context, postTopic, emptyArray(), true)
    }

    override fun openTopic(context: Context, id: String, isVehicle: Boolean) {
        // Only an id is known here, so the topic name is left empty.
        val postTopic = if (isVehicle) {
            PostTopic(
                ETopicType.VEHICLE,
                "",
                id
            )
        } else {
            PostTopic(ETopicType.OTHER, "", id)
        }
        // Passes false as the last argument, where the JSON overload passes true.
        TopicDetailActivity.open(context, postTopic, emptyArray(), false)
    }

    override fun changeCurrentVehicle(vehicle_type: Int, wnumber: String?, name: String?, code: Int) {
        GlobalScope.launch {
            // The third argument is 4 when code is positive and 0 otherwise: code 3 gives 4, while
            // code 0 or -1 gives 0. A null wnumber becomes "".
            val event = VehicleTabChangeEvent(
                vehicle_type,
                wnumber.orEmpty(),
                if (code > 0) {
                    4
                } else {
                    0
                },
                0,
                name
            )
            EventFlow.emit(event)
        }
    }

    override fun attention(context: Context, uid: String, isFollowed: Boolean, status: Int) {
        GlobalScope.launch {
            // Both events go out from one coroutine in order: the follow update first, then the
            // search refresh carrying the raw status.
            NBEvent.send(UpdateFollowEvent(uid, isFollowed))
            SearchEventFlow.emit(
                SearchResultFollowRefreshEvent(
                    status,
                    uid
                )
            )
        }
    }

    override fun commentCountChange(context: Context, count: Int, circleId: String) {
        GlobalScope.launch(Dispatchers.Default) {
            // Passes count through unchanged, keyed by circleId.
            NBEvent.send(UpdateCommentEvent(circleId, count))
        }
    }

    override fun ban(context: Context, targetUid: String, callback: (Bundle) -> Unit) {
        MomentManager(context).ban(targetUid, callback)
    }

    override fun saveAuthVehicle(vType: String) {
        TabProvider.saveAuthVehicle(vType)
    }

    override fun savePublishCacheFlag(boolFlag: Boolean) {
        SPHelper.putBoolean("KEY_PUBLISH_CACHE", boolFlag)
    }

    override fun getLifecycleObserver(activity: FragmentActivity): DefaultLifecycleObserver {
        // A new MomentPublisher is created on each call and stored in publisherMap under the
        // activity, replacing any earlier entry for that activity. The caller must register the
        // returned observer itself.
        return MomentPublisher().also {
            it.setActivity(activity)
            MomentPublisherHelper.publisherMap[activity] = it
        }
    }

    override fun updateCircleBrowseCount(circleId: String, count: Int) {
        GlobalScope.launch(Dispatchers.Default) {
            NBEvent.send(UpdateBrowseEvent(circleId, count))
        }
    }

    override fun openQuestionPage(context: Context) {
        QuestionPageActivity.open(context)
    }

    override fun openQuestionDetail(context: Context, id: String?, faqInfoType: Int) {
        QuestionDetailActivity.open(context, id.orEmpty(), faqInfoType)
    }

    override fun openSpecialSubject(context: Context, id: String, shouldAddNewTask: Boolean) {
        SubjectDetailActivity.open(context, id, shouldAddNewTask)
    }

    override fun setIntelligentSwitch(status: Int) {
        // Only status 1 switches the feature on; any other value, such as 0 or 2, switches it off.
        IntelligentSwitch().also {
            if (status == 1) {
                it.on()
            } else
                it.off()
        }
    }

    override fun getVideoWidget(context: Context): View {
        // The widget is built from code with no XML attributes.
        return VideoWidget(context, null)
    }

    override fun getWebViewWidget(context: Context): View {
        return WebViewWidget(context, null)
    }

    override fun onCityChange(province: String?, city: String?) {
        GlobalScope.launch(Dispatchers.Default) {
            // Null province or city is sent as an empty string.
            EventFlow.emit(CityChangeEvent(province.orEmpty(), city.orEmpty()))
        }
    }

    override fun getCachedCityName(): String {
        return SPHelper.getString("city")
    }

    override fun getAISwitch(): Bundle {
        val ais = AISwitch()
        val bundle = Bundle()
        // When AISwitch has no stored json, the returned bundle is empty and has no "json" key.
        ais.json?.let {
            bundle.putString("json", it.toString())
        }
        return bundle
    }

    override fun setAISwitch(t: JsonObject) {
        // Both keys are required. A missing key makes get return null, and the asBoolean call then
        // throws.
        val assistantEnable = t.get("assistantEnable").asBoolean
        val thinkingEnable = t.get("thinkingEnable").asBoolean

        // The whole incoming object is saved alongside the two parsed flags.
        AISwitch().save(
            AISwitch.AISwitchData(
                assistantEnable,
                thinkingEnable,
                t
            )
        )
    }

    override fun publishMoment(resources: Array<String>) {
        RNProviderHelper.openReleaseMoment(resources)
    }

    override fun nbCircleDelete(circleId: String) {
        GlobalScope.launch {
            // Feed deletions and detail-page deletions use separate event types, so listeners can
            // tell which one fired.
            EventFlow.emit(DeleteCircleEvent(circleId))
        }
    }

    override fun detailCircleDelete(circleId: String) {
        GlobalScope.launch {
            EventFlow.emit(DeleteCircleDetailEvent(circleId))
        }
    }

    override fun isShareClientInstalled(clientName: String): Boolean {
        return ShareManager.checkClientInstall(clientName, false)
    }
}
