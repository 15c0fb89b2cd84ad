/*
 * Uses reflection to replace the framework QueuedWork finishers list with a wrapper. The wrapper
 * still records added and removed finishers, but it always reports empty and yields nothing when
 * polled. It runs only when the context's spQueuedWorkFixEnableCache flag is true. Any exception
 * during the swap is logged and ignored, leaving the field as it was.
 */
package cn.valsaro.commonlibs.fix

import android.content.Context
import android.util.Log

import cn.valsaro.commonlibs.app.spQueuedWorkFixEnableCache

import java.util.LinkedList

object QueuedWorkFix {
    private const val TAG = "QueuedWorkFix"

    fun apply(context: Context) {
        if (!context.spQueuedWorkFixEnableCache) {
            Log.i(TAG, "QueuedWorkFix disabled by remote config")
            return
        }
        try {
            val queuedWork = Class.forName("android.app.QueuedWork")
            val finishersField =
                queuedWork.getDeclaredField("sFinishers").apply { isAccessible = true }
            // If the field does not hold a LinkedList, the cast yields null and the method returns
            // without touching it.
            val finishersList = finishersField.get(null) as? LinkedList<Any> ?: return
            // The original list becomes the delegate, so finishers added before the swap are kept
            // there.
            finishersField.set(null, HookLinkedList(finishersList))
        } catch (error: Exception) {
            Log.w(TAG, "QueuedWorkFix failed: ${error.message}")
        }
    }

    /**
     * Forwards add/remove of finishers to the original list while always
     * appearing empty to polling, so callers never block waiting on them.
     */
    private class HookLinkedList<T>(
        private val delegate: LinkedList<T>
    ) : LinkedList<T>() {
        override fun poll(): T? = null

        override fun add(element: T): Boolean = delegate.add(element)

        override fun remove(element: T): Boolean = delegate.remove(element)

        override fun removeAt(index: Int): T = super.removeAt(index)

        override fun isEmpty(): Boolean = true

        override val size: Int
            get() = super.size
    }
}
