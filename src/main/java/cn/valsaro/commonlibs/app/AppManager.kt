/*
 * Tracks the running app's activities and its foreground state by registering itself for activity
 * lifecycle callbacks once init is called with the Application. Created activities are pushed onto
 * a stack and removed when destroyed. Start and stop callbacks adjust a counter that drives the
 * visible flag, which accumulates app-wide live time and notifies lifecycle listeners. Resume and
 * pause timestamps give per-activity foreground and background durations in milliseconds. A
 * delayed main-thread message decides between automatic and manual launch unless a launcher
 * activity is created first.
 */
package cn.valsaro.commonlibs.app

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.keystore.NBKeyStore
import cn.valsaro.commonres.AppManagerAgent
import cn.valsaro.commonres.IAppAgent
import cn.valsaro.tools.util.AppUtils
import cn.valsaro.tools.util.DateUtils
import com.apkfuns.logutils.LogUtils
import com.valsaro.logger.NBlog
import java.util.Stack
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 应用管理类，从中获取应用运行时中 Activity 以及 Fragment 的实例
 * 监听应用内 activity 的生命周期
 */
@SuppressLint("StaticFieldLeak")
object AppManager : Application.ActivityLifecycleCallbacks, IAppAgent {

    /**
     * An activity implementing this can keep itself off the stack by returning false; a null
     * return is treated as true in onActivityCreated.
     */
    interface StackActivity {
        // 是否加入容器
        fun getAddToStackEnable(): Boolean?
    }

    /**
     * onActivityDestroyed fires for every destroyed activity, onAppVisibleChanged only when the
     * visible flag actually flips, and onAppExit whenever a destroy leaves the stack empty.
     */
    interface LifecycleListener {
        fun onActivityDestroyed(activity: Activity)
        fun onAppVisibleChanged(visible: Boolean)
        fun onAppExit()
    }

    /**
     * Receives true from the delayed handler, or false from onActivityCreated when a launcher
     * activity appears while autoLaunch is still null.
     */
    interface LaunchListener {
        fun onLaunchModeConfirmed(auto: Boolean)
    }

    /**
     * Holds activities in creation order, so the last element is the top; activities that opted
     * out through StackActivity are absent.
     */
    private val activityStack = Stack<Activity>()
    /**
     * Copy-on-write lists allow a listener to add or remove listeners from inside a callback while
     * forEach is iterating.
     */
    private val lifecycleListeners = CopyOnWriteArrayList<LifecycleListener>()
    private val launchListeners = CopyOnWriteArrayList<LaunchListener>()

    /**
     * Raised in onActivityStarted and lowered in onActivityStopped. For example, A starts (1), B
     * starts (2), A stops (1): the app stays visible until B stops (0).
     */
    private var visibleActivityCount = 0
        set(value) {
            field = value
            visible = value > 0
        }
    /**
     * Keeps a second init call from recording the launch time and posting the auto-launch message
     * again, although it still registers the callbacks again.
     */
    private var initialized: Boolean = false
    private var application: Application? = null

    /**
     * Message 0 is posted with a 3000 ms delay by init. If no launcher activity cancels it, the
     * launch is marked automatic.
     */
    private var autoLaunchHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            autoLaunch = true
            NBlog.i("AppManager", ">>>>>>>>>>>> 应用自启动 <<<<<<<<<<<<<<<")
            launchListeners.forEach {
                it.onLaunchModeConfirmed(true)
            }
        }
    }

    /**
     * Built on first access, with a name that includes the device id from AppRegister.
     */
    val keyStore: NBKeyStore by lazy {
        object : NBKeyStore("nb_app_keystore_${AppRegister.getDeviceId()}") {}
    }

    /**
     * Acts only on a real change. updateLiveTime runs while the field still holds the old value,
     * so the elapsed interval is credited to the state being left.
     */
    private var visible = false
        set(value) {
            if (field != value) {
                updateLiveTime()
                notifyVisibleChanged(value)
                // 从后台到前台的过程中需要对 time 进行刷新
                if (value) {
                    foregroundTime = System.currentTimeMillis() / 1000
                }
                NBlog.i("AppManager", "前后台切换：$value")
            }
            field = value
        }

    fun isForeground(): Boolean {
        return visible
    }

    /**
     * Null until the launch mode is decided.
     */
    var autoLaunch: Boolean? = null
        private set
    /**
     * Epoch seconds. Set only when init runs in the main process; otherwise it stays 0.
     */
    var launchTime: Long = 0
        private set
    // 手动启动时间（在Activity回调中获取）
    var launchTimeManually: Long? = null
        private set
    /**
     * Epoch seconds of the latest switch to visible; 0 before the first one.
     */
    var foregroundTime: Long = 0
        private set
    /**
     * Epoch seconds of the last destroy that emptied the stack.
     */
    var exitTime: Long? = null
        private set
    var lastLiveTimestamp: Long? = null
        private set
    /**
     * Both totals are in seconds, summed by updateLiveTime.
     */
    var foregroundDuration = 0L
        private set
    var backgroundDuration = 0L
        private set

    fun init(application: Application) {
        this.application = application
        // 监听 activity 生命周期
        application.registerActivityLifecycleCallbacks(this)

        // 仅在主进程中记录启动时间
        if (!initialized && application.packageName == AppUtils.getCurrentProcessName(application)) {
            launchTime = System.currentTimeMillis() / 1000
            autoLaunchHandler.sendEmptyMessageDelayed(0, 3000)
        }
        initialized = true
        // Registers this object as the IAppAgent, which answers getCurValsaroActivity.
        AppManagerAgent.setAppAgent(this)
    }

    /**
     * 返回 activity
     */
    fun backActivity(cls: Class<*>) {
        // Finishes activities from the top down until the top's class equals cls exactly;
        // subclasses do not match. With no match, the whole stack is emptied.
        while (activityStack.isNotEmpty()) {
            val current = activityStack.peek()
            if (current::class.java == cls) {
                break
            }
            finishActivity(current)
        }
    }

    /**
     * The activity is removed from the stack even when it is already finishing, so loops that call
     * this always make progress.
     */
    private fun finishActivity(activity: Activity?) {
        activity?.let {
            activityStack.remove(activity)
            if (isValidActivity(activity)) {
                activity.finish()
            }
        }
    }

    /**
     * The stack iterator runs from the bottom, so only the oldest instance of cls is removed and
     * finished.
     */
    fun finishActivity(cls: Class<*>) {
        val iterator = activityStack.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next::class.java == cls) {
                iterator.remove()
                next.finish()
                break
            }
        }
    }

    /**
     * Pops top-down, skipping finish() for activities already finishing or destroyed.
     */
    fun finishAllActivity() {
        while (activityStack.isNotEmpty()) {
            val ac = activityStack.pop()
            if (isValidActivity(ac)) {
                ac.finish()
            }
        }
    }

    fun isValidActivity(activity: Activity?): Boolean =
        activity?.run {
            !isFinishing && !isDestroyed
        } ?: false

    /**
     * 获取当前的 Activity
     */
    fun currentActivity(): Activity?{
        return if (activityStack.size == 0) {
            return null
        } else {
            activityStack.lastElement()
        }
    }

    /**
     * 获取栈顶的 ValsaRoActivity
     */
    fun topValsaroActivity(): Activity?{
        return if (activityStack.size == 0) {
            return null
        }else{
            try {
                // last throws NoSuchElementException when no BaseActivity is on the stack; the
                // catch turns that into null.
                activityStack.last { it is BaseActivity<*> }
            } catch (e: Exception) {
                LogUtils.e(e)
                null
            }
        }
    }

    fun getActivity(index :Int) : Activity?{
        if (activityStack.size == 0) return null
        return try {
            // Index 0 is the top. With 3 entries, index 1 reads element 1; a negative or too large
            // index throws and yields null.
            activityStack[activityStack.size - index - 1]
        } catch (e: Exception) {
            null
        }

    }

    /**
     * 获取当前的 Fragment
     */
    fun currentFragment(): Fragment?{
        val activity = currentActivity()
        // 仅支持 AndroidX
        if (activity != null && activity is FragmentActivity) {
            var currentFragment: Fragment? = null
            // Only this activity's own fragments are checked, and the first visible one in list
            // order wins.
            val fragments = activity.supportFragmentManager.fragments
            for (fragment in fragments) {
                if (fragment.isVisible) {
                    currentFragment = fragment
                    break
                }
            }
            return currentFragment
        }
        return null
    }

    /**
     * 某个activity是否正在运行
     * @return Boolean
     */
    fun isActivityRunning(cls: Class<*>): Boolean {
        return try {
            // Looks at the oldest instance with the exact class and reports true only if it is
            // neither finishing nor destroyed.
            activityStack.firstOrNull { it::class.java == cls }?.run { isValidActivity(this) } ?: false
        } catch (e: Throwable) {
            false
        }
    }

    fun addListener(listener: LifecycleListener) {
        listener.run {
            // Duplicates are detected by equals, so the same listener is notified only once.
            if (!lifecycleListeners.contains(this)) lifecycleListeners.add(this)
        }
    }

    fun removeListener(listener: LifecycleListener) {
        listener.run {
            lifecycleListeners.remove(this)
        }
    }

    fun addLaunchListener(listener: LaunchListener) {
        listener.run {
            if (!launchListeners.contains(this)) launchListeners.add(this)
        }
    }

    fun removeLaunchListener(listener: LaunchListener) {
        listener.run {
            launchListeners.remove(this)
        }
    }

    fun getActivityCount() = activityStack.size

    private fun notifyVisibleChanged(visible: Boolean) {
        lifecycleListeners.forEach {
            it.onAppVisibleChanged(visible)
        }
    }

    /**
     * A pause with no earlier resume adds nothing. Otherwise the milliseconds since resume are
     * added to the activity's foreground total and reported to analytics. The pause time is stored
     * for the next resume.
     */
    override fun onActivityPaused(activity: Activity) {
        resumeTimeMap[activity]?.run {
            val duration = System.currentTimeMillis() - this

            val totalDuration = (foregroundDurationMap[activity] ?: 0L) + duration
            Log.d("AppManager", "onActivityPaused: $duration totalDuration = $totalDuration" )
            foregroundDurationMap[activity] = totalDuration

            AnalyticsClient.trackPageStayDuration(activity, duration)
        }
        pauseTimeMap[activity] = System.currentTimeMillis()
    }

    override fun onActivityStarted(activity: Activity) {
        visibleActivityCount++
    }

    /**
     * The empty check runs on every destroy, so destroying an activity that was never pushed also
     * fires onAppExit while the stack is empty.
     */
    override fun onActivityDestroyed(activity: Activity) {
        activityStack.remove(activity)
        lifecycleListeners.forEach {
            it.onActivityDestroyed(activity)
        }
        if (activityStack.isEmpty()) {
            exitTime = System.currentTimeMillis() / 1000
            lifecycleListeners.forEach {
                it.onAppExit()
            }
        }

        val pageName = activity::class.java.name
        val pageHash = activity.toString()

        NBlog.i("AppManager", "onActivityDestroyed: $pageHash")

        AnalyticsClient.track("page_exit", mapOf(
            "page_key" to pageName,
            "page_hash" to pageHash,
        ))

        // Drops the per-activity entries so these maps do not keep the destroyed instance as a
        // key.
        resumeTimeMap.remove(activity)
        pauseTimeMap.remove(activity)
        foregroundDurationMap.remove(activity)
        backgroundDurationMap.remove(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        visibleActivityCount--
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Only a launcher-category intent counts as a manual launch; it cancels the pending
        // auto-launch message.
        val isLaunch = activity.intent.hasCategory(Intent.CATEGORY_LAUNCHER)
        if (isLaunch){
            NBlog.i("AppManager", "onActivityCreated: launch")
            launchTimeManually = System.currentTimeMillis() / 1000
            autoLaunchHandler.removeMessages(0)
            // 确认启动方式
            autoLaunch?:run {
                autoLaunch = false
                launchListeners.forEach {
                    it.onLaunchModeConfirmed(false)
                }
            }
        }
        val addToStackEnable = if (activity is StackActivity) {
            activity.getAddToStackEnable() ?: true
        }else{
            true
        }
        if (addToStackEnable) {
            activityStack.add(activity)
        }

        // Sends a page_enter event with the intent extras rendered as {key=value, ...}. Any
        // exception while building it is dropped, so the code after the try still runs.
        try {
            val pageName = activity::class.java.name
            val pageHash = activity.toString()
            val extra = activity.intent.extras
            var extraStr = ""
            val varMap = mutableMapOf<String, Any>(
                "page_key" to pageName,
                "page_hash" to pageHash,
            )

            if (extra != null) {
                val builder = StringBuilder()
                extraStr = builder.run {
                    append("{")
                    extra.keySet()
                        .forEachIndexed { index, key ->
                            val value = extra.get(key)
                            val valueStr = value?.toString() ?: ""
                            append(key).append("=").append(valueStr)
                            // The separator is left out after the last key by comparing the index
                            // with the extras size.
                            if (index != extra.size() - 1) {
                                append(", ")
                            }
                        }
                    append("}")
                    val limitInTrack = 500
                    // A 620-character rendering is sent as its first 500 characters plus "...",
                    // while extra_str_length still reports 620.
                    if (length > limitInTrack) {
                        substring(0, limitInTrack) + "..."
                    } else {
                        toString()
                    }
                }

                varMap["extra_size"] = extra.size()
                varMap["extra_str_length"] = builder.length
                varMap["extra"] = extraStr

            } else {
                varMap["extra_size"] = 0
                varMap["extra_str_length"] = 0
            }

            AnalyticsClient.track("page_enter", varMap)

            NBlog.i("AppManager", "onActivityCreated: $pageHash extras: $extraStr")

        } catch (e: Exception) {
        }

        // Starting at 0 lets getForegroundDuration tell that no pause has closed an interval yet.
        foregroundDurationMap[activity] = 0L
    }

    /**
     * Keyed by activity instance. Values are System.currentTimeMillis timestamps or millisecond
     * totals.
     */
    private val resumeTimeMap: MutableMap<Activity, Long> = HashMap()
    private val pauseTimeMap: MutableMap<Activity, Long> = HashMap()
    private val foregroundDurationMap: MutableMap<Activity, Long> = HashMap()
    private val backgroundDurationMap: MutableMap<Activity, Long> = HashMap()

    override fun onActivityResumed(activity: Activity) {
        resumeTimeMap[activity] = System.currentTimeMillis()

        // The first resume has no pause time, so nothing is added. Later resumes add the
        // milliseconds spent since the last pause.
        pauseTimeMap[activity]?.let {
            val duration = System.currentTimeMillis() - it
            backgroundDurationMap[activity] = (backgroundDurationMap[activity] ?: 0L) + duration
        }

        Log.d("AppManager", "onActivityResumed: ${backgroundDurationMap[activity]}")
        AnalyticsClient.trackPageShow(activity)
    }

    /**
     * Builds a one-line diagnostic string. Unset or zero times print as null.
     */
    fun getAppInfo(): String {
        return try {
            val launchTimeStr = formatData(launchTime)
            val launchTimeManuallyStr = formatData(launchTimeManually)
            val foregroundTimeStr = formatData(foregroundTime)
            val exitTimeStr = formatData(exitTime)
            val isForegroundStr = isForeground()
            val isAutoLaunchStr = autoLaunch
            val activityCount = activityStack.size
            "launchTime = $launchTimeStr, launchTimeManually = $launchTimeManuallyStr, foregroundTime = $foregroundTimeStr, exitTime = $exitTimeStr, isForeground = $isForegroundStr, autoLaunch = $isAutoLaunchStr, activityCount = $activityCount"
        } catch (e: Exception) {
            "error"
        }
    }

    /**
     * Null and non-positive timestamps give null rather than a formatted date.
     */
    private fun formatData(timestamp: Long?): String? {
        return timestamp?.run {
            if (this > 0L) {
                with(DateUtils) { this@run.toFormatDateString("yyyy-MM-dd HH:mm") }
            } else {
                null
            }
        }
    }

    /**
     * The first call adds 0 because there is no previous timestamp. Later calls credit the elapsed
     * seconds to the current state: last at 100, now 160, visible gives foregroundDuration +60.
     */
    fun updateLiveTime() {
        val now = System.currentTimeMillis() / 1000
        val timestamp = lastLiveTimestamp ?: now
        val liveTime = (now - timestamp)
        if (visible) {
            foregroundDuration += liveTime
        } else {
            backgroundDuration += liveTime
        }
        lastLiveTimestamp = now
    }


    fun getRootActivity(): Activity? {
        // firstElement throws NoSuchElementException on an empty stack; it does not return null.
        return activityStack.firstElement()
    }

    /**
     * Returns the oldest instance with the exact class, or null if it is finishing or destroyed.
     */
    fun getActivity(clz: Class<*>): Activity? {
        return activityStack.firstOrNull { it.javaClass == clz }
            ?.run { takeIf { isValidActivity(it) } }
    }

    /**
     * Takes the activity off the stack without finishing it.
     */
    fun remove(activity: Activity) {
        activityStack.remove(activity)
    }

    override fun getCurValsaroActivity(): Activity? {
        return topValsaroActivity()
    }

    /**
     * A total of 0 with a known resume time means the activity has not paused yet. For example,
     * resumed at 1000 ms and now 4000 ms gives 3000. After a pause, the stored total is returned
     * without the current interval. An unknown activity gives null.
     */
    fun getForegroundDuration(activity: Activity): Long? {
        val foregroundDuration = foregroundDurationMap[activity]
        val lastResumeTime = resumeTimeMap[activity]

        return if (foregroundDuration != null && foregroundDuration == 0L && lastResumeTime != null) {
            System.currentTimeMillis() - lastResumeTime
        } else {
            foregroundDuration
        }
    }

    /**
     * Milliseconds. Null until a resume has followed a pause for this activity.
     */
    fun getBackgroundDuration(activity: Activity): Long? = backgroundDurationMap[activity]


    /**
     * Falls back to the Application when the top activity is missing or finishing, and gives null
     * before init.
     */
    fun getValidActivityOrContext(): Context? {
        val activity = currentActivity()
        return if (activity != null && isValidActivity(activity)) {
            activity
        } else {
            application
        }
    }


}
