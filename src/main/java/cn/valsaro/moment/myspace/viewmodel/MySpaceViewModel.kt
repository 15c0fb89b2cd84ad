/*
 * Keeps the state of a user-space screen in LiveData and loads or changes it through MineSource
 * RxJava requests, which run on the IO scheduler and deliver to the main thread. getUserDetail
 * fills the detail bean, avatar, follow status and medal list. onFollowClick and onBlockClick read
 * the current detail bean to pick a request direction, so they return without a request until a
 * detail has been delivered. Their success handlers edit that same bean in place and post it
 * again, and they pass the server's description to mToastStatus.
 */
package cn.valsaro.moment.myspace.viewmodel

import android.annotation.SuppressLint
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.valsaro.commonlibs.event.NBEvent
import cn.valsaro.commonlibs.event.UpdateFollowEvent
import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.moment.data.bean.BlockBean
import cn.valsaro.moment.data.bean.Circle
import cn.valsaro.moment.data.bean.FollowBean
import cn.valsaro.moment.data.bean.UserDetailBean
import cn.valsaro.moment.myspace.network.MineSource

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.launch

class MySpaceViewModel : ViewModel() {

    companion object {
        const val TAG = "MySpaceViewModel"

        const val MINE_MODULE = "MineModule"
        const val TIMELINE_MODULE = "TimelineModule"

        const val PROFILE = "Profile"

        const val MY_FANS = "MyFans"  //我的粉丝页

        const val MY_FOLLOWS = "MyFollows"  //我的关注页

        const val MINE_PROFILE = "ModifiedBrief"  // 编辑资料页

        const val RELEASE_MOMENT = "ReleaseMoment"  // 发布动态

        const val KEY_TARGET_UID = "targetId"
        const val KEY_TARGET_USER = "targetUser"

        const val KEY_ROUTE = "route"

        /**
         * Request directions sent to MineSource; the *_STATUS constants below are the states read
         * back from the server.
         */
        const val UNFOLLOW_TYPE = 0

        const val FOLLOW_TYPE = 1

        const val UNBLOCK_TYPE = 0

        const val BLOCK_TYPE = 1

        const val FOLLOWED_STATUS = 1

        const val UNFOLLOW_STATUS = 0

        const val FOLLOW_EACH_OTHER_STATUS = 2

        const val BLOCK_STATUS = 1

        const val UNBLOCK_STATUS = 0

        const val SCENE_MY_SPACE = 0

        const val SCENE_LIST = 1

        const val CANCEL_BAN_SUCCESS = 1

        const val CANCEL_BAN_FAILED = 0
    }

    private val mMutableUserDetailBean = MutableLiveData<UserDetailBean>()

    val mUserDetailBean: LiveData<UserDetailBean> = mMutableUserDetailBean

    private val mMutableUserAvatar = MutableLiveData<String>()

    val mUserAvatar: LiveData<String> = mMutableUserAvatar

    val mMedalList = MutableLiveData<List<String>>()


    private val mMutableCircleList = MutableLiveData<List<Circle>>()

    val mCircleList: LiveData<List<Circle>> = mMutableCircleList

    /**
     * Public mutable flags that start at false; nothing in this class reads or writes them.
     */
    val isMySpace = MutableLiveData<Boolean>(false)

    val mIsShowTitle = MutableLiveData<Boolean>(false)

    private val mMutableFollowStatus = MutableLiveData<Int>()

    val mFollowStatus: LiveData<Int> = mMutableFollowStatus

    private val mMutableToastStatus = MutableLiveData<String>()

    val mToastStatus: LiveData<String> = mMutableToastStatus

    private val mMutableCancelBanStatus = MutableLiveData<Int>()

    val mCancelBanStatus: LiveData<Int> = mMutableCancelBanStatus

    /**
     * Linear search of the last delivered circle list; returns null when no list has arrived yet
     * or no id matches.
     */
    fun getCircleById(circleId: String): Circle? {
        return mCircleList.value?.find { it.circleId == circleId }
    }

    @SuppressLint("CheckResult")
    fun getUserDetail(targetUid: String?, isAvatarRefresh: Boolean) {
        // A null id returns at once, so no request is made and every LiveData keeps its old value.
        targetUid ?: return
        MineSource.getUserDetail(targetUid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NbSubscriber<UserDetailBean>() {
                override fun onSuccess(desc: String, t: UserDetailBean) {
                        mMutableUserDetailBean.postValue(t)
                        // equals on the nullable String is null-safe. For example, a stored
                        // "a.png" with an incoming "a.png" and isAvatarRefresh false skips the
                        // post, so avatar observers are not triggered again; passing true forces
                        // the post.
                        if (isAvatarRefresh || !(mMutableUserAvatar.value.equals(t.avatar))) {
                            mMutableUserAvatar.postValue(t.avatar)
                        }
                        mMutableFollowStatus.postValue(t.followStatus)
                        mMedalList.postValue(t.medalList)
                }

                override fun onFailure(error: Throwable?) {
                    super.onFailure(error)
                    Log.i(TAG, "error : $error")
                }
            })
    }

    @SuppressLint("CheckResult")
    fun getUserCircleList(targetUid: String?, scene: Int) {
        targetUid ?: return
        // The scene is passed through as given; the other arguments are fixed for every call.
        MineSource.getUserCircleListQA(targetUid, 1, scene, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NbSubscriber<List<Circle>>() {
                    override fun onSuccess(desc: String, t: List<Circle>) {
                        // List == compares elements, so an equal result leaves observers
                        // untouched. value only reflects posts already dispatched, so two quick
                        // results may still both be posted.
                        if (t == mMutableCircleList.value) {
                            return
                        }
                        mMutableCircleList.postValue(t)
                    }

                    override fun onFailure(error: Throwable?) {
                        super.onFailure(error)
                        Log.i(TAG, "error : $error")
                    }
                })
    }

    @SuppressLint("CheckResult")
    fun onFollowClick(uid: String?, fUid: String?, followCallback: (isFollow:Boolean, status:Int)->Unit) {
        uid ?: return
        fUid ?: return
        mUserDetailBean.value ?: return
        // Direction comes from the cached status: 0 sends FOLLOW_TYPE (1), while 1 or 2 (followed
        // or mutual) sends UNFOLLOW_TYPE (0).
        val type = if (mUserDetailBean.value!!.followStatus == UNFOLLOW_STATUS) FOLLOW_TYPE else UNFOLLOW_TYPE
        MineSource.addFollow(uid, fUid, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NbSubscriber<FollowBean>() {
                override fun onSuccess(desc: String, t: FollowBean) {
                    // The bean is changed in place and the same object is posted again, so detail
                    // observers get the new followStatus without a reload.
                    mUserDetailBean.value?.followStatus = t.status
                    mMutableUserDetailBean.postValue(mUserDetailBean.value)
                    mMutableFollowStatus.postValue(t.status)
                    mMutableToastStatus.postValue(desc)
                    // isFollow is taken from the request direction, not from the returned status.
                    // For example, following someone who already follows back yields (true, 2).
                    followCallback.invoke(type == FOLLOW_TYPE, t.status)
                }

                override fun onFailure(error: Throwable?) {
                    super.onFailure(error)
                }

                override fun onServerError(error: ServerException?) {
                    super.onServerError(error)
                    // Only one specific server error code shows the server's message as a toast;
                    // other codes get just the base handling.
                    error?.code?.let {
                        if (it == "1207") {
                            error?.message?.let {
                                ToastUtils.showToast(context, it)
                            }
                        }
                    }
                }
            })
    }

    /**
     * Sends an UpdateFollowEvent from viewModelScope, so sending stops when the ViewModel is
     * cleared; a null fuid is sent as an empty string.
     */
    private fun notifyFollowStatusChanged(fuid: String?, isFollow: Boolean) {
        viewModelScope.launch {
            NBEvent.send(
                UpdateFollowEvent(
                    fuid.orEmpty(),
                    isFollow
                )
            )
        }
    }

    @SuppressLint("CheckResult")
    fun onBlockClick(uid: String?, bUid: String?) {
        uid ?: return
        bUid ?: return
        mUserDetailBean.value ?: return
        // A cached blackStatus of 0 sends BLOCK_TYPE; any other value sends UNBLOCK_TYPE.
        val type = if (mUserDetailBean.value!!.blackStatus == UNBLOCK_STATUS) BLOCK_TYPE else UNBLOCK_TYPE
        MineSource.addBlocklist(uid, bUid, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NbSubscriber<BlockBean>() {
                override fun onSuccess(desc: String, t: BlockBean) {
                    mMutableToastStatus.postValue(desc)
                    // The status is normalised: only 1 counts as blocked, so any other returned
                    // value, such as 3, is stored as UNBLOCK_STATUS (0).
                    mUserDetailBean.value?.blackStatus = if (t.status != BLOCK_STATUS) UNBLOCK_STATUS else BLOCK_STATUS
                    mMutableUserDetailBean.postValue(mUserDetailBean.value)
                }

                override fun onFailure(error: Throwable?) {
                    super.onFailure(error)
                    Log.i(TAG, "error : $error")
                }
            })
    }

    @SuppressLint("CheckResult")
    fun cancelBan(uid: String, bUid: String) {
        // The outcome is reported only through mCancelBanStatus as CANCEL_BAN_SUCCESS or
        // CANCEL_BAN_FAILED; no detail or toast state is touched.
        MineSource.cancelBan(uid, bUid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NbSubscriber<Void>() {

                override fun onSuccess(desc: String, t: Void) {
                    mMutableCancelBanStatus.postValue(CANCEL_BAN_SUCCESS)
                }

                override fun onFailure(error: Throwable?) {
                    super.onFailure(error)
                    Log.i(TAG, "error : $error")
                    mMutableCancelBanStatus.postValue(CANCEL_BAN_FAILED)
                }
            })
    }

}
