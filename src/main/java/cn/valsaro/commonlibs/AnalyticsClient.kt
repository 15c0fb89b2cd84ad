/*
 * Fans every analytics event out to a list of back ends. That list holds a platform SDK instance,
 * created by reflection (the Umeng class when domestic, Firebase otherwise), and two VolAnalytics
 * instances: a default one (CN or EU app id) and a US one. Each public call iterates
 * analyticsList, so its current contents decide where events go. preInit may drop the Umeng
 * instance and forwards to the rest, then init does the same; setUserUniqueID and
 * updateVolAnalyticsList rebuild the list from login state and server region. The standard track*
 * helpers assemble pg_id, pre_pg_id, obj_id and widget names, then funnel into track as "show",
 * "click" or "stop".
 */
package cn.valsaro.commonlibs

import android.app.Activity
import android.content.Context
import cn.valsaro.commonlibs.analytics.ConfigBuilder
import cn.valsaro.commonlibs.analytics.VolAnalytics
import cn.valsaro.commonlibs.app.sdkStrategyCache
import cn.valsaro.commonlibs.base.EventPage
import cn.valsaro.commonlibs.base.EventTrackPage
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.bugreport.BugReport
import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.commonlibs.nbnet.NbServerRegion
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.tools.util.TAG
import com.valsaro.analytics.IAnalytics
import com.valsaro.logger.NBlog
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.roundToInt

/**
 * Resolved with Class.forName in init when the app is not domestic; its no-argument instance
 * method is invoked and the result is cast to IAnalytics.
 */
private const val firebaseClass = "com.valsaro.analytics.firebase.FirebaseAnalyticsImpl"

private const val umengClass = "com.valsaro.analytics.umeng.UmengAnalytics"

private const val volInlandServerUrl = "https://analytics.example"
private const val volOverseasEUServerUrl = "https://analytics-eu.example"
private const val volOverseasUSServerUrl = "https://analytics-us.example"

object AnalyticsClient {

    /**
     * Copy-on-write list, so each forEach walks a snapshot and a concurrent clear or add does not
     * throw during iteration; insertion order is dispatch order.
     */
    private val analyticsList = CopyOnWriteArrayList<IAnalytics>()

    /**
     * Null when reflection failed or preInit disabled Umeng; addAnalytics skips nulls, so
     * updateVolAnalyticsList can pass it without checking.
     */
    private var sdkAnalytics: IAnalytics? = null

    /**
     * Assigned once in init and kept outside the list, so setUserUniqueID can reach both vol
     * instances even when updateVolAnalyticsList has left one of them out.
     */
    private lateinit var volAnalyticsDef: VolAnalytics
    private lateinit var volAnalyticsUS: VolAnalytics

    /**
     * The getter is true if any vol instance currently in the list shows the button. The setter
     * only reaches vol instances in the list at that moment, so an instance that was removed keeps
     * its old value.
     */
    var isVolFloatingButtonVisible: Boolean
        get() = analyticsList
            .filterIsInstance<VolAnalytics>()
            .any { it.isFloatingButtonVisible }
        set(value) {
            analyticsList
                .filterIsInstance<VolAnalytics>()
                .forEach { it.isFloatingButtonVisible = value }
        }

    /**
     * Builds the list in the order sdk, default vol, US vol, which is the same order
     * updateVolAnalyticsList uses when logged out.
     */
    init {
        // 通过反射创建国内（友盟）或海外（Firebase）的 SDK 统计实例
        Result.runCatching {
            // A missing class or method, or a failed cast, throws before the assignment and before
            // addAnalytics; sdkAnalytics then stays null and only the failure is logged.
            sdkAnalytics = if (NBAppConfig.isDomestic()) {
                Class.forName(umengClass).getDeclaredMethod("instance").run {
                    invoke(Class.forName(umengClass))
                } as IAnalytics
            } else {
                Class.forName(firebaseClass).getDeclaredMethod("instance").run {
                    invoke(Class.forName(firebaseClass))
                } as IAnalytics
            }
            addAnalytics(sdkAnalytics)
        }.onFailure {
            NBlog.e(TAG, "Failed to create sdkAnalytics via reflection", it)
        }

        // The default vol instance takes the CN app id and upload URL when domestic, and the EU
        // pair otherwise.
        volAnalyticsDef = createAndInitVolInstance(
            if (NBAppConfig.isDomestic()) "VOL_APP_ID_CN" else "VOL_APP_ID_EU",
            if (NBAppConfig.isDomestic()) "https://snssdk.analytics.example" else "https://snssdk-eu.analytics.example"
        )

        volAnalyticsUS = createAndInitVolInstance(
            "VOL_APP_ID_US",
            "https://snssdk-us.analytics.example"
        )

        addAnalytics(volAnalyticsDef, volAnalyticsUS)

        // This setter reads analyticsList, which is already set up above. The property has no
        // backing field and is declared above this block.
        isVolFloatingButtonVisible = false
    }

    /**
     * Must run before init so a disabled Umeng instance never gets preInit or init. The check is
     * "== false", so a null cache or a null flag keeps Umeng in the list.
     */
    fun preInit(context: Context) {
        if (NBAppConfig.isDomestic()) {
            if (context.sdkStrategyCache?.umengEnable == false) {
                // 远程配置关闭友盟时移除该实例
                removeAnalytics(sdkAnalytics)
                // Clearing the field also stops later updateVolAnalyticsList calls from adding it
                // back.
                sdkAnalytics = null
                NBlog.i(TAG, "AnalyticsClient umeng disable")
            }
        }

        analyticsList.forEach { it.preInit(context) }
    }

    fun init(context: Context) {
        // Only members in the list at call time receive init.
        analyticsList.forEach { it.init(context) }
    }

    private fun createAndInitVolInstance(
        appId: String,
        uploadUrl: String
    ): VolAnalytics {
        // Only constructs the instance, with logging off, auto-track on and payloads encrypted and
        // compressed; preInit and init reach it later through analyticsList.
        val builder = ConfigBuilder()
            .setLogEnable(false)
            .setAutoTrackEnabled(true)
            .setEncryptAndCompress(true)
            .setAppID(appId)
            .setUploadUrl(uploadUrl)
        return VolAnalytics(builder)
    }

    /**
     * 打开或关闭埋点日志
     *
     * @param enable
     */
    fun enableLog(enable: Boolean) {
        analyticsList.forEach { it.enableLog(enable) }
    }

    /**
     * 添加基础事件参数
     *
     * @param eventParams
     */
    fun addBaseEventParams(eventParams: Map<String, Any?>) {
        // The whole loop sits inside runCatching, so an exception from one member is swallowed and
        // the members after it never get the params.
        runCatching {
            analyticsList.forEach {
                it.addEventParams(eventParams)
            }
        }
    }

    /**
     * 移除 param
     * @param paramName String
     */
    fun removeEventParams(paramName: String) {
        analyticsList.forEach { it.removeEventParam(paramName) }
    }

    /**
     * 埋点数据上传
     *
     * @param eventName String
     * @param extra Map<String, Any>?
     */
    fun track(eventName: String, extra: Map<String, Any?>? = null) {
        // Copies extra into a fresh map. Keys are sanitized and String values truncated; other
        // values pass through unchanged. Keys that collapse to the same result overwrite each
        // other, e.g. "a b" and "a_b" both become "a_b" and the later one wins.
        val map = hashMapOf<String, Any?>().apply {
            extra?.forEach { (key, value) ->
                put(
                    sanitizeKey(key),
                    when (value) {
                        is String -> truncateString(value)
                        else -> value
                    }
                )
            }
        }
        // The same map instance goes to every member; an exception stops the loop for the
        // remaining members and is swallowed.
        runCatching {
            analyticsList.forEach { it.track(eventName, map) }
        }
    }

    /**
     * 设置 vol 模式下的用户id
     * 登录后，请调用此方法，切换 vol 分组实例
     *
     * @param uid String
     */
    fun setUserUniqueID(uid: String?) {
        runCatching {
            // The uid reaches both vol instances, active or not, before the list is
            // rebuilt below. The list is rebuilt even if this step fails.
            listOf(volAnalyticsDef, volAnalyticsUS).forEach {
                it.setUserUniqueID(uid)
            }
        }.onFailure {
            NBlog.e("VolAnalytics", it.stackTraceToString())
            BugReport.report(it)
        }

        updateVolAnalyticsList()
    }

    fun updateVolAnalyticsList() {
        // Between this clear and the re-adds below, a concurrent track call sees an empty or
        // partial list and reaches fewer back ends.
        analyticsList.clear()
        val region = NbHttpClient.instance.currentServerRegion
        val accountProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
        val isLogin = accountProvider.isLogin()
        NBlog.i(TAG, "Updating active instances. isLogin: $isLogin, region: ${region.name}")
        // Logged out, all three instances receive events. Logged in, only one vol instance stays:
        // region ORE gives [sdk, US], any other region gives [sdk, default].
        if (!isLogin) {
            addAnalytics(sdkAnalytics, volAnalyticsDef, volAnalyticsUS)
        } else {
            val target: VolAnalytics? = when (region) {
                NbServerRegion.ORE -> volAnalyticsUS
                else -> volAnalyticsDef
            }
            addAnalytics(sdkAnalytics, target)
        }
    }

    /**
     * Nulls are skipped and duplicates are not checked, so adding an instance that is already
     * present would make it receive every event twice.
     */
    private fun addAnalytics(vararg analytics: IAnalytics?) {
        analytics.forEach { item ->
            item?.let { analyticsList.add(it) }
        }
    }

    /**
     * Nulls are skipped; remove drops only the first matching entry.
     */
    private fun removeAnalytics(vararg analytics: IAnalytics?) {
        analytics.forEach { item ->
            item?.let {
                if (analyticsList.contains(it)) {
                    analyticsList.remove(it)
                }
            }
        }
    }

    /**
     * 规范化参数名：最多 64 位，非法字符替换为 _，去掉第一个字母之前的内容，结果为空时返回空格
     */
    private fun sanitizeKey(key0: String): String {
        // Truncation to 64 happens before replacement and before stripping, so the result can be
        // shorter than 64. Example: "1 user name!" becomes "1_user_name_", the first letter is at
        // index 2, and the result is "user_name_". "123" has no letter, so it yields "" and then "
        // ".
        return key0.run{
            if(length > 64) {
                substring(0,64)
            }else{
                this
            }
        }.replace(Regex("[^a-zA-Z0-9_.-]"), "_")
            .run {
                // Non-ASCII letters were already replaced by "_", so only ASCII letters can be
                // found here.
                val firstAlphaIndex = indexOfFirst { it.isLetter() }
                if (firstAlphaIndex < 0) {
                    ""
                } else {
                    substring(firstAlphaIndex)
                }
            }.ifEmpty { " " }
    }



    /**
     * 截取字符串，限制长度，超出部份追加...
     * @param value String
     * @param maxLength Int
     * @return String
     */
    private fun truncateString(value: String, maxLength: Int = 1020): String {
        // Example: a 1025-character string becomes its first 1020 characters plus "...", 1023 in
        // total; a string of exactly 1020 characters is kept as is.
        return if (value.length > maxLength) {
            value.substring(0, maxLength) + "..."
        } else {
            value
        }
    }


    /**
     * 埋点 Timer 开始
     */
    fun trackTimerStart(eventName: String) {
        // Only VolAnalytics members in the list get timer calls; the platform SDK instance is
        // skipped.
        analyticsList.forEach {
            if (it is VolAnalytics) {
                it.trackTimerStart(eventName)
            }
        }
    }

    /**
     * 埋点 Timer 结束
     */
    fun trackTimerEnd(eventName: String?, extra: Map<String, Any?>? = null) {
        analyticsList.forEach {
            if (it is VolAnalytics) {
                // Unlike track, extra is passed on raw, with no key sanitizing or string
                // truncation.
                it.trackTimerEnd(eventName, extra)
            }
        }
    }


    // region 标准埋点
    /**
     * 弹窗显示
     *
     * @param pgId 页面ID
     * @param prePageId 上一页面ID
     * @param title 标题名称
     * @param extra 其他参数
     */
    fun trackDialogShow(
        pgId: String,
        prePageId: String? = null,
        title: String,
        extra: Map<String, Any?>? = null
    ) {
        // tit_nm is put before extra, so a tit_nm inside extra replaces title.
        trackShow(
            pgId, prePageId = prePageId, objId = "弹窗",
            extra = buildMap {
                put("tit_nm", title)
                extra?.let { putAll(it) }
            }
        )
    }

    /**
     * 弹窗内按钮点击
     * @param pgId 页面ID
     * @param prePageId 上一页面ID
     * @param title 标题名称
     * @param btnName 按钮名称
     * @param extra 其他参数
     */
    fun trackDialogButtonClick(
        pgId: String,
        prePageId: String? = null,
        title: String,
        btnName: String,
        extra: Map<String, Any?>? = null
    ) {
        trackClick(
            pgId, prePageId = prePageId, objId = "弹窗", btnName = btnName,
            params = buildMap {
                put("tit_nm", title)
                extra?.let { putAll(it) }
            }
        )
    }

    /**
     * 弹窗内卡片点击
     * @param pgId 页面ID
     * @param prePageId 上一页面ID
     * @param title 标题名称
     * @param cardName 卡片名称
     * @param extra 其他参数
     */
    fun trackDialogCardClick(
        pgId: String,
        prePageId: String? = null,
        title: String,
        cardName: String,
        extra: Map<String, Any?>? = null
    ) {
        // btn_nm is sent as an empty string, since objId is not the card value; the card name goes
        // in cd_nm.
        trackClick(
            pgId, prePageId = prePageId, objId = "弹窗",
            btnName = "",
            params = buildMap {
                put("tit_nm", title)
                put("cd_nm", cardName)
                extra?.let { putAll(it) }
            }
        )
    }

    /**
     * 弹窗显示时长
     * @param pgId 页面ID
     * @param prePageId 上一页面ID
     * @param duration 停留时长
     * @param title 标题名称
     * @param extra 其他参数
     */
    fun trackDialogStopDuration(
        pgId: String,
        prePageId: String? = null,
        duration: Long,
        title: String,
        extra: Map<String, Any?>? = null
    ) {
        // Here tit_nm is put after extra is merged, so title overrides any tit_nm in extra, the
        // reverse of trackDialogShow.
        val commonParams = createCommonParams(pgId, prePageId, "弹窗", extra).apply {
            put("tit_nm", title)
        }
        trackStayDuration(duration, commonParams)
    }

    /**
     * 按钮显示
     *
     * @param pgId 页面ID
     * @param prePageId 上一页面ID
     * @param btnName 按钮名称
     * @param extra 其他参数
     */
    fun trackButtonShow(
        pgId: String,
        prePageId: String? = null,
        btnName: String,
        extra: Map<String, Any?>? = null
    ) {
        trackShow(
            pgId, prePageId = prePageId, objId = "按钮",
            extra = buildMap {
                put("btn_nm", btnName)
                extra?.let { putAll(it) }
            }
        )
    }

    /**
     * 上报 Show 事件
     *
     * @param pgId 页面ID
     * @param prePageId 上一页面ID
     * @param objId 标识符类型
     * @param extra 其他参数
     */
    fun trackShow(pgId: String, prePageId: String? = null, objId: String? = null, extra: Map<String, Any?>? = null) {
        // Every show helper ends here with event name "show"; pre_pg_id and obj_id are left out
        // when null or empty.
        track("show", createCommonParams(pgId, prePageId, objId, extra = extra))
    }

    /**
     * 卡片点击
     *
     * @param pgId 页面ID
     * @param prePageId 上一页面ID
     * @param cdName 卡片名称
     * @param extra 其他参数
     */
    fun trackCardClick(pgId: String, prePageId: String? = null, cdName: String, extra: Map<String, Any?>? = null) {
        // Because objId is the card value, createWidgetParams stores cdName under cd_nm, not
        // btn_nm.
        trackClick(pgId, prePageId = prePageId, objId = "卡片", btnName = cdName, params = extra)
    }

    /**
     * 卡片显示
     *
     * @param pgId 页面ID
     * @param prePageId 上一页面ID
     * @param cdName 卡片名称
     * @param extra 其他参数
     */
    fun trackCardShow(pgId: String, prePageId: String? = null, cdName: String, extra: Map<String, Any?>? = null) {
        trackShow(
            pgId, prePageId = prePageId, objId = "卡片",
            extra = buildMap {
                put("cd_nm", cdName)
                extra?.let { putAll(it) }
            }
        )
    }

    /**
     * 开关显示
     *
     * @param pgId 页面ID
     * @param prePageId 上一页面ID
     * @param btnName 按钮名称
     * @param extra 其他参数
     */
    fun trackSwitchShow(pgId: String, prePageId: String? = null, btnName: String, on: Boolean, extra: Map<String, Any?>? = null) {
        trackShow(
            pgId, prePageId = prePageId, objId = "开关",
            extra = buildMap {
                put("btn_nm", btnName)
                // sw_sts carries "开" when on is true and "关" otherwise; a sw_sts inside extra
                // replaces it.
                put("sw_sts", if (on) "开" else "关")
                extra?.let { putAll(it) }
            }
        )
    }

    /**
     * 按钮点击
     *
     * @param pgId 页面ID
     * @param prePageId 上一页面ID
     * @param btnName 按钮名称
     * @param extra 其他参数
     */
    fun trackButtonClick(pgId: String, prePageId: String? = null, btnName: String, extra: Map<String, Any?>? = null) {
        trackClick(pgId, prePageId = prePageId, objId = "按钮", btnName = btnName, params = extra)
    }

    /**
     * 开关点击
     *
     * @param pgId 页面ID
     * @param prePageId 上一页面ID
     * @param btnName 按钮名称
     * @param extra 其他参数
     */
    fun trackSwitchClick(pgId: String, prePageId: String? = null, btnName: String, on: Boolean, extra: Map<String, Any?>? = null) {
        trackClick(
            pgId, prePageId = prePageId, objId = "开关", btnName = btnName,
            params = buildMap {
                put("sw_sts", if (on) "开" else "关")
                extra?.let { putAll(it) }
            }
        )
    }

    /**
     * 页面显示
     */
    fun trackPageShow(activity: Activity) {
        // Only activities implementing EventTrackPage are tracked; the page id is read through
        // EventPage, and an empty id sends nothing.
        if (activity is EventTrackPage) {
            val pageId = (activity as EventPage).getPageId()
            if (pageId.isNotEmpty()) {
                trackPageShow(pageId)
            }
        }
    }

    fun trackPageShow(pgId: String) {
        trackShow(pgId, null)
    }

    /**
     * 上报页面停留时长
     */
    fun trackPageStayDuration(activity: Activity, duration: Long) {
        if (activity is EventTrackPage) {
            // Uses the root page id, whereas trackPageShow uses getPageId.
            val pageId = (activity as EventPage).getRootPageId()
            if (pageId.isEmpty()) {
                return
            }
            trackStayDuration(pageId, duration)
        }
    }

    fun trackStayDuration(pgId: String, duration: Long, extra: Map<String, Any?>? = null) {
        trackStayDuration(duration, createCommonParams(pgId, extra = extra))
    }

    fun trackStayDuration(duration: Long, params: Map<String, Any?>) {
        track("stop", buildMap {
            // duration is divided by 1000 and rounded half up, e.g. 1499 gives 1 and 1500 gives 2.
            // dur_tm is put first, so a dur_tm in params replaces it.
            put("dur_tm", (duration / 1000f).roundToInt())
            putAll(params)
        })
    }

    private fun trackClick(
        pgId: String,
        prePageId: String? = null,
        objId: String,
        btnName: String,
        params: Map<String, Any?>? = null
    ) {
        // extra is passed as null and params are merged afterwards, so params can override btn_nm,
        // cd_nm and the common keys.
        val widgetParam = createWidgetParams(pgId, prePageId, objId, btnName, null)
        params?.let { widgetParam.putAll(it) }
        track("click", widgetParam)
    }

    private fun createWidgetParams(
        pgId: String,
        prePageId: String? = null,
        objId: String,
        name: String,
        extra: Map<String, Any?>? = null
    ): MutableMap<String, Any?> {
        return createCommonParams(pgId, prePageId, objId, extra).also {
            // Only the exact objId "卡片" routes the name to cd_nm; every other objId uses btn_nm.
            if (objId == "卡片") {
                it["cd_nm"] = name
            } else {
                it["btn_nm"] = name
            }
        }
    }

    private fun createCommonParams(
        pgId: String,
        prePageId: String? = null,
        objId: String? = null,
        extra: Map<String, Any?>? = null
    ): MutableMap<String, Any?> {
        // pg_id is always present and extra is merged last, so extra can overwrite pg_id,
        // pre_pg_id and obj_id.
        return mutableMapOf<String, Any?>(
            "pg_id" to pgId
        ).apply {
            if (!prePageId.isNullOrEmpty()) {
                put("pre_pg_id", prePageId)
            }
            if (!objId.isNullOrEmpty()) {
                put("obj_id", objId)
            }
            extra?.let { putAll(it) }
        }
    }
    // endregion

    // region 标准埋点
    /**
     * TIP显示
     * @param pgId 页面ID
     * @param prePageId 上一页面ID
     * @param name TIP名称
     * @param extra 其他参数
     */
    fun trackTipsShow(pgId: String, prePageId: String? = null, name: String, extra: Map<String, Any?>? = null) {
        trackShow(
            pgId,
            prePageId = prePageId,
            objId = "TIPS",
            extra = buildMap {
                // The tip name is sent as tit_nm, the same key dialogs use for their title.
                put("tit_nm", name)
                extra?.let { putAll(it) }
            }
        )
    }

    /**
     * TIP内按钮点击
     * @param pgId 页面ID
     * @param prePageId 上一页面ID
     * @param title 标题名称
     * @param btnName 按钮名称
     * @param extra 其他参数
     */
    fun trackTipsButtonClick(
        pgId: String,
        prePageId: String? = null,
        title: String,
        btnName: String,
        extra: Map<String, Any?>? = null
    ) {
        trackClick(
            pgId,
            prePageId = prePageId,
            objId = "TIPS",
            btnName = btnName,
            params = buildMap {
                put("tit_nm", title)
                extra?.let { putAll(it) }
            }
        )
    }

    /**
     * 功能列表显示
     * @param pgId 页面ID
     * @param prePageId 上一页面ID
     * @param funName 功能名称
     * @param optionName 选项文本
     * @param extra 其他参数
     */
    fun trackFunListShow(
        pgId: String,
        prePageId: String? = null,
        funName: String,
        optionName: String,
        extra: Map<String, Any?>? = null
    ) {
        // Sends both fnc_nm and btn_nm under obj_id "功能列表"; keys in extra replace either.
        trackShow(
            pgId, prePageId = prePageId, objId = "功能列表",
            extra = buildMap {
                put("fnc_nm", funName)
                put("btn_nm", optionName)
                extra?.let { putAll(it) }
            }
        )
    }

    /**
     * 功能列表选项点击
     * @param pgId 页面ID
     * @param prePageId 上一页面ID
     * @param funName 功能名称
     * @param optionName 选项文本
     * @param extra 其他参数
     */
    fun trackFunListClick(
        pgId: String,
        prePageId: String? = null,
        funName: String,
        optionName: String,
        extra: Map<String, Any?>? = null
    ) {
        trackClick(
            pgId, prePageId = prePageId,
            objId = "功能列表", btnName = optionName,
            params = buildMap {
                // optionName reaches btn_nm via createWidgetParams, while funName travels in
                // params.
                put("fnc_nm", funName)
                extra?.let { putAll(it) }
            }
        )
    }

    /**
     * 卡片点击
     * @param pgId 页面ID
     * @param prePageId 上一页面ID
     * @param funName 功能名称
     * @param btnName 操作按钮
     * @param extra 其他参数
     */
    fun trackCardClick(
        pgId: String,
        prePageId: String? = null,
        funName: String,
        btnName: String,
        extra: Map<String, Any?>? = null
    ) {
        // Callers tell this overload from the other trackCardClick by its second required String.
        // With objId the card value, btnName ends up in cd_nm and funName in fnc_nm.
        trackClick(
            pgId,
            prePageId = prePageId,
            objId = "卡片",
            btnName = btnName,
            params = buildMap {
                put("fnc_nm", funName)
                extra?.let { putAll(it) }
            }
        )
    }

    /**
     * 卡片停留时长
     * @param pgId 页面ID
     * @param prePageId 上一页面ID
     * @param funName 功能名称
     * @param extra 其他参数
     */
    fun trackCardStayDuration(
        pgId: String,
        prePageId: String? = null,
        duration: Long,
        funName: String,
        extra: Map<String, Any?>? = null
    ) {
        // Sent as a "stop" event with obj_id "卡片"; fnc_nm is put before extra, so extra's fnc_nm
        // wins.
        trackStayDuration(
            duration,
            createCommonParams(
                pgId, prePageId = prePageId, objId = "卡片",
                extra = buildMap {
                    put("fnc_nm", funName)
                    extra?.let { putAll(it) }
                }
            )
        )
    }

    //endregion
}
