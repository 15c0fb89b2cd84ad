/*
 * Tracks feed tab views and stay time, list refreshes and delayed exposure reports. track opens a
 * view event for a tab key after closing the event of every other key, and trackDuration closes
 * them all. A closed key sends a fresh view when it is tracked again. trackExposureIfNeed stores
 * the latest visible feeds and special subjects and restarts a three-second CountDownTimer on any
 * change, so exposures are sent once the lists stop changing for three seconds; cancelExposure
 * stops a pending send. trackRefresh numbers refreshes over the tracker's lifetime.
 */
package cn.valsaro.moment.track

import android.os.CountDownTimer
import cn.valsaro.commonlibs.TrackEvent
import cn.valsaro.tools.util.isFalse
import com.apkfuns.logutils.LogUtils

/**
 * 贴子相关埋点监听
 */
class FeedTracker {

    /**
     * Each trackRefresh call increments this, and it is never reset, so refresh_count counts every
     * refresh since the tracker was created.
     */
    private var mRefreshCount = 0
    /**
     * 存放当前tab的埋点事件
     */
    private val mEventMap = HashMap<String, ViewFeedEvent?>()
    /**
     * 存放当前已曝光的feed列表
     */
    private val mExposureFeeds = ArrayList<ExposureFeed>()
    /**
     * 存放当前已曝光的专题
     */
    private val mExposureSubjects = ArrayList<SpecialSubjectExposure>()

    fun track(key: String, title: String, isH5: Boolean = false) {
        // This runs before the page lookup, so even an unknown key closes the other tabs' events.
        handleDuration(key)
        if (isH5) {
            // H5 views use the fixed h5 page, and key takes the place of title as the event's
            // second argument.
            val page = EFeedPage.from("h5") ?: return
            // A key that is missing and a key whose event was closed (a null entry) both count as
            // a new view; for example, tab_hot, then tab_local, then tab_hot sends three views.
            if (mEventMap[key] == null) {
                val event = ViewFeedEvent(page, key)
                val viewH5Event = ViewH5Event(key)
                // For H5, only ViewH5Event is sent now; the ViewFeedEvent is stored only for its
                // later duration report.
                viewH5Event.track()
                mEventMap[key] = event
            } else {
                // If the same key comes again while its event is still open, it is replaced by a
                // fresh event that is not sent.
                mEventMap[key] = ViewFeedEvent(page, key)
            }
        } else {
            // Keys that match no tab are not tracked.
            val page = EFeedPage.from(key) ?: return
            if (mEventMap[key] == null) {
                val event = ViewFeedEvent(page, title)
                event.track()
                mEventMap[key] = event
            } else {
                mEventMap[key] = ViewFeedEvent(page, title)
            }
        }
    }

    /**
     * Reports the duration of every open event and nulls its entry but keeps the key, so tracking
     * any of these keys later sends a view again.
     */
    fun trackDuration() {
        mEventMap.keys.forEach {
            mEventMap[it]?.trackDuration()
            mEventMap[it] = null
        }
    }

    /**
     * 发出feed曝光
     * @param exposureFeeds exposureFeeds
     * @param exposureSubjects exposureSubjects
     */
    fun trackExposureIfNeed(exposureFeeds: List<ExposureFeed>,
                            exposureSubjects: List<SpecialSubjectExposure> = emptyList()) {
        // Both comparisons depend on order, so a reordered list counts as changed.
        val feedsSame = isSame(exposureFeeds)
        val subjectsSame = isSubjectSame(exposureSubjects)
        // When nothing changed, a pending timer keeps running instead of restarting.
        if (feedsSame && subjectsSame) {
            LogUtils.d("all data are same, no need to track")
            return
        }
        feedsSame.isFalse {
            mExposureFeeds.clear()
            mExposureFeeds.addAll(exposureFeeds)
        }
        subjectsSame.isFalse {
            mExposureSubjects.clear()
            mExposureSubjects.addAll(exposureSubjects)
        }
        // Restarting delays the send until 3 s after the last change; for example, changes at 0 s
        // and 2 s produce a single send at about 5 s.
        if (mExposureFeeds.isNotEmpty() || mExposureSubjects.isNotEmpty()) {
            mCountDownTimer.cancel()
            mCountDownTimer.start()
        }
    }

    /**
     * Compares size first, then circleId and tabLocation pair by pair; two empty lists count as
     * the same.
     */
    private fun isSame(exposureFeeds: List<ExposureFeed>): Boolean {
        if (exposureFeeds.size != mExposureFeeds.size) {
            return false
        }
        val pairs = mExposureFeeds.zip(exposureFeeds)
        for (pair in pairs) {
            if (pair.first.circleId != pair.second.circleId
                || pair.first.tabLocation != pair.second.tabLocation ) {
                return false
            }
        }
        return true
    }

    /**
     * The same check for subjects, comparing id and pageCode.
     */
    private fun isSubjectSame(exposureSubjects: List<SpecialSubjectExposure>): Boolean {
        if (exposureSubjects.size != mExposureSubjects.size) {
            return false
        }
        val pairs = mExposureSubjects.zip(exposureSubjects)
        for (pair in pairs) {
            if (pair.first.id != pair.second.id
                || pair.first.pageCode != pair.second.pageCode) {
                return false
            }
        }
        return true
    }

    /**
     * The stored lists are kept, so passing an identical list later does not restart the timer.
     */
    fun cancelExposure() {
        mCountDownTimer.cancel()
    }

    /**
     * The count is incremented before sending, so the first event reports 1.
     */
    fun trackRefresh(page: EFeedPage, refreshWay: ERefreshWay, result: TrackEvent.EBooleanValue) {
        mRefreshCount++
        FeedRefreshEvent(page, mRefreshCount, refreshWay, result).track()
    }

    /**
     * Runs 3000 ms with 1000 ms ticks; only onFinish does any work.
     */
    private val mCountDownTimer = object : CountDownTimer(3000, 1000) {
        override fun onFinish() {
            mExposureFeeds.forEach {
                FeedExposureEvent(it).track()
            }
            // Subjects are not cleared, so the same subjects passed again alone count as unchanged
            // and are not sent again, while the cleared feeds are.
            mExposureSubjects.forEach {
                it.track()
            }
            // 以当前发送的为准
            mExposureFeeds.clear()
        }

        override fun onTick(millisUntilFinished: Long) {

        }
    }

    /**
     * Closes every entry except key: an open event reports its duration and its entry is set to
     * null, while the event for key stays open.
     */
    private fun handleDuration(key: String) {
        val collection = mEventMap.keys.filter {
            it != key
        }
        collection.forEach {
            mEventMap[it]?.trackDuration()
            mEventMap[it] = null
        }
    }

}
