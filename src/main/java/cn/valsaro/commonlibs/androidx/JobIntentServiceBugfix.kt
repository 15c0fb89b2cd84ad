/*
 * Wraps JobParameters.completeWork so that anything it throws is reported instead of crashing the
 * job service; the caller never sees the error and gets no result back.
 */
package cn.valsaro.commonlibs.androidx

import android.app.job.JobParameters
import android.app.job.JobWorkItem
import android.util.Log

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.bugreport.BugReport

import com.valsaro.logger.NBlog

/**
 * 调用 JobParameters.completeWork，异常时上报而不崩溃
 */
fun invokeJobParametersCompleteWork(mParams: JobParameters, mJobWork: JobWorkItem) {
    try {
        Log.d("JobIntentServiceBugfix", "invoke JobParameters completeWork")
        mParams.completeWork(mJobWork)
    } catch (e: Throwable) {
        val err = Log.getStackTraceString(e)
        BugReport.report(Throwable("JobParameters.completeWork invoke error", e))
        AnalyticsClient.track("androidx_exception", mapOf("from" to "JobParameters", "msg" to err))
        NBlog.i("JobIntentServiceBugfix", "JobParameters.completeWork invoke error: $err")
    }
}
