/*
 * Gives the app one shared object for the user-space endpoints. It builds an ApiServiceSource from
 * the MineService interface and the NbHttpClient instance, and implements MineService itself. Each
 * method passes its arguments, in the same order, to the inherited service and returns that
 * Observable unchanged. Scheduling, threading and error handling are not done here; callers such
 * as MomentListModel add subscribeOn, observeOn and their own subscriber.
 */
package cn.valsaro.moment.myspace.network

import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.lib.network.core.ApiServiceSource
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.core.RetrofitStrategy
import cn.valsaro.moment.data.bean.BlockBean
import cn.valsaro.moment.data.bean.Circle
import cn.valsaro.moment.data.bean.FollowBean
import cn.valsaro.moment.data.bean.UserDetailBean
import cn.valsaro.moment.myspace.creation.Answer
import cn.valsaro.moment.myspace.creation.CreationNumber
import cn.valsaro.moment.myspace.creation.CreationNumberV2
import cn.valsaro.moment.myspace.creation.QAData
import cn.valsaro.moment.myspace.creation.Question
import io.reactivex.Observable

/**
 * As a Kotlin object this is a single shared instance. The cast hands NbHttpClient's instance to
 * the base class as a RetrofitStrategy, and it throws ClassCastException when the object is first
 * used if that instance is not one.
 */
object MineSource : ApiServiceSource<MineService>(
    MineService::class.java,
    NbHttpClient.getInstance() as RetrofitStrategy?
), MineService {
    override fun getUserDetail(uid: String): Observable<CommonServerResponse<UserDetailBean>> {
        return service.getUserDetail(uid)
    }

    /**
     * Overrides cannot redeclare defaults, but Kotlin callers still get page = 1 from the
     * interface declaration.
     */
    override fun getUserCircleList(
        uid: String,
        page: Int,
        scene: Int,
    ): Observable<CommonServerResponse<List<Circle>>> {
        return service.getUserCircleList(uid, page, scene)
    }

    override fun getUserCircleListQA(
        uid: String,
        page: Int,
        scene: Int,
        label_id:Int
    ): Observable<CommonServerResponse<List<Circle>>> {
        return service.getUserCircleListQA(uid, page, scene,label_id)
    }

    override fun addFollow(
        uid: String,
        fUid: String,
        type: Int,
    ): Observable<CommonServerResponse<FollowBean>> {
        return service.addFollow(uid, fUid, type)
    }

    override fun addBlocklist(
        uid: String,
        bUid: String,
        type: Int,
    ): Observable<CommonServerResponse<BlockBean>> {
        return service.addBlocklist(uid, bUid, type)
    }

    /**
     * The Void payload means the reply carries nothing to read beyond the CommonServerResponse
     * wrapper.
     */
    override fun cancelBan(uid: String, bUid: String): Observable<CommonServerResponse<Void>> {
        return service.cancelBan(uid, bUid)
    }

    override fun getWorks(targetUid: String): Observable<CommonServerResponse<CreationNumber>> {
        return service.getWorks(targetUid)
    }

    override fun getWorksV2(targetUid: String): Observable<CommonServerResponse<CreationNumberV2>> {
        return service.getWorksV2(targetUid)
    }

    override fun questionList(
        targetUid: String,
        scene: Int,
        page: Int,
        type: Int,
    ): Observable<CommonServerResponse<QAData<Question>>> {
        // Both scene and page are Int, so swapping them at a call site would still compile and
        // send the wrong values.
        return service.questionList(targetUid, scene, page, type)
    }

    override fun answerList(
        targetUid: String,
        scene: Int,
        page: Int,
        type: Int,
    ): Observable<CommonServerResponse<QAData<Answer>>> {
        return service.answerList(targetUid, scene, page, type)
    }
}
