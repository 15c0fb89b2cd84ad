/*
 * Records named time points and turns them into per-step durations, an overall span and custom
 * attributes, which it hands to a pluggable ReportStrategy. Each record call stores a node's time
 * once, plus the gap from the previous node or a given node under a key such as a->b. finish then
 * derives start_time and total from the earliest and latest stored points. report runs finish if
 * total is missing and passes snapshot copies of results and attributes to the strategy. Instances
 * come from Builder, and reset clears all state so a tracker can be reused.
 */
package cn.valsaro.commonlibs.analytics

import android.os.SystemClock
import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 描述：时间差统计工具
 */
class TimeTracker private constructor(
    private val useElapsedRealtime: Boolean = true, // 使用启动时间而非系统时间(更精确)
    private val reportStrategy: ReportStrategy = DefaultReportStrategy()
) {
    /**
     * Maps each node name to its recorded time. A name is stored only once, so later records of
     * the same name are ignored.
     */
    private val timePoints = ConcurrentHashMap<String, Long>()
    private val results = ConcurrentHashMap<String, Long>()
    /**
     * Holds the last node recorded through the one-argument record, which becomes the start of the
     * next implicit step. It is guarded by lock.
     */
    private var currentNode: String? = null
    private val lock = ReentrantLock()
    private  val attributes = ConcurrentHashMap<String, Any>()

    /**
     * 记录时间点
     * @param nodeName 节点名称
     */
    fun record(nodeName: String) {
        if(timePoints.containsKey(nodeName)){
            return
        }
        val currentTime = getCurrentTime()

        // 存储时间点
        timePoints[nodeName] = currentTime

        // 计算与上一个节点的差值
        lock.withLock {
            // Example: a recorded at 100 and then b at 250 stores a->b = 150. The very first node
            // has no predecessor, so only its time is stored.
            currentNode?.let { prevNode ->
                timePoints[prevNode]?.let { prevTime ->
                    val timeDiff = currentTime - prevTime
                    results["$prevNode->$nodeName"] = timeDiff
                }
            }
            currentNode = nodeName
        }
    }


    /**
     * Measures from an explicitly named earlier node instead of currentNode and leaves currentNode
     * unchanged. It records nothing when previousNode has no stored time.
     */
    fun record(nodeName: String, previousNode:String) {
        if(timePoints.containsKey(nodeName)){
            return
        }
        if(!timePoints.containsKey(previousNode)){
            return
        }
        val currentTime = getCurrentTime()

        // 存储时间点
        timePoints[nodeName] = currentTime

        // 计算与上一个节点的差值
        timePoints[previousNode]?.let { prevTime ->
            val timeDiff = currentTime - prevTime
            results["$previousNode->$nodeName"] = timeDiff
        }
    }

    /**
     * 添加自定义属性
     * @param key 属性键
     * @param value 属性值（Int, Double, Bool等）
     */
    fun addAttribute(key: String, value: Any) {
        attributes[key] = value
    }

    /**
     * 批量添加自定义属性
     */
    fun addAttributes(attrs: Map<String, Any>) {
        attributes.putAll(attrs)
    }

    /**
     * 获取自定义属性
     */
    fun getAttributes(): Map<String, Any> = attributes.toMap()



    /**
     * 结束计时并计算总耗时(第一个点到最后一个点)
     */
     fun finish(): Long {
        // With fewer than two points there is no span, so this returns 0 and writes no total or
        // start_time.
        if (timePoints.size < 2) return 0L

        // 按时间排序获取最早和最晚的节点
        val sortedPoints = timePoints.entries.sortedBy { it.value }
        val firstEntry = sortedPoints.firstOrNull()
        val lastEntry = sortedPoints.lastOrNull()

        return if (firstEntry != null && lastEntry != null
            && firstEntry.key!= lastEntry.key) {
            val totalTime = lastEntry.value - firstEntry.value
            // start_time holds a raw clock value, not a duration, even though it sits in the same
            // map as the step gaps.
            results["start_time"] = firstEntry.value
            results["total"] = totalTime
            Log.d("TimeTracker", "finish: ${firstEntry.key}(${firstEntry.value}) -> ${lastEntry.key}(${lastEntry.value})")
            totalTime
        } else {
            0L
        }
    }

    /**
     * 获取所有时间差统计结果
     */
    fun getResults(): Map<String, Long> = results.toMap()

    /**
     * 上报统计结果（带自定义属性）
     */
    fun report() {
        // Calling finish here lets report be used on its own. With only one point, the report
        // carries no total.
        if (!results.containsKey("total") && timePoints.size > 1) {
            finish()
        }
        // The report timestamp uses wall-clock time even when the tracker measures with
        // elapsedRealtime.
        val timestamp = System.currentTimeMillis()
        val timeStats = results.toMap()

        val reportData = ReportData(
            timestamp = timestamp,
            timeResults = timeStats,
            attributes =  attributes.toMap()
        )

        reportStrategy.report(reportData)
    }

    // 上报策略接口
    fun interface ReportStrategy {
        fun report(data: ReportData)
    }

    // 上报数据类
    data class ReportData(
        val timestamp: Long,
        val timeResults: Map<String, Long>,
        val attributes : Map<String, Any>?
    )

    // 默认打印上报策略
    class DefaultReportStrategy : ReportStrategy {
        override fun report(data: ReportData) {
            Log.d("TimeTracker", "上报数据:")
            Log.d("TimeTracker", "  上报时间: ${data.timestamp}")
            Log.d("TimeTracker", "  时间统计: ${data.timeResults}")
            Log.d("TimeTracker", "  自定义属性: ${data.attributes}")
        }
    }

    /**
     * 获取当前时间戳
     */
    private fun getCurrentTime(): Long {
        // elapsedRealtime is not affected by changes to the wall clock, so differences between
        // points stay consistent. currentTimeMillis can jump when the system time is changed.
        return if (useElapsedRealtime) {
            SystemClock.elapsedRealtime()
        } else {
            System.currentTimeMillis()
        }
    }

    // 构建器模式
    class Builder {
        private var useElapsedRealtime: Boolean = true
        private var reportStrategy: ReportStrategy = DefaultReportStrategy()

        fun setUseElapsedRealtime(useUptime: Boolean) = apply {
            this.useElapsedRealtime = useUptime
        }

        fun setReportStrategy(strategy: ReportStrategy) = apply {
            this.reportStrategy = strategy
        }

        fun build(): TimeTracker {
            return TimeTracker(
                useElapsedRealtime = useElapsedRealtime,
                reportStrategy = reportStrategy
            )
        }
    }

    /**
     * 重置计时器
     */
    fun reset() {
        // Clearing under the lock keeps the reset of currentNode from interleaving with record's
        // locked update of it.
        lock.withLock {
            timePoints.clear()
            results.clear()
            attributes.clear()
            currentNode = null
        }
    }
    companion object {
        /**
         * 创建默认配置的计时器
         */
        fun createDefault(): TimeTracker = Builder().build()
    }
}
