/*
 * Builds and starts intents that launch an app, share text or an image through a chooser, open a
 * CSV file, show notification settings, or wrap the launch activity in a PendingIntent. Each
 * intent that gets started carries FLAG_ACTIVITY_NEW_TASK, because the given context need not be
 * an activity. Failures are handled per function: some functions log or print them, some return
 * null, and some swallow them. The IntentUtils object forwards to the top-level functions so that
 * Java can call them as static methods.
 */
package cn.valsaro.tools.util

import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import java.io.File

/**
 * 获取启动应用的Intent
 */
fun getLaunchIntent(context: Context, bundle: Bundle? = null, packageName: String = context.packageName): Intent? {
    // Only the component of the package's launch intent is copied into a fresh MAIN/LAUNCHER
    // intent, so that intent's own flags and extras are dropped. Returns null when the package has
    // no launchable activity or when the lookup throws.
    return try {
        val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName) ?: return null
        val intent = Intent()
        intent.component = launchIntent.component
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        bundle?.let { intent.putExtras(it) }
        intent
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * 启动应用的Activity
 */
fun performLaunch(context: Context, bundle: Bundle? = null, packageName: String = context.packageName, onLaunchFailure: (() -> Unit)? = null) {
    // startActivity returns Unit, so the callback runs only when no launch intent could be built;
    // an exception from startActivity itself reaches the caller.
    getLaunchIntent(context, bundle, packageName)?.let { context.startActivity(it) } ?: onLaunchFailure?.invoke()
}

/**
 * 弹出分享菜单的文本intent
 */
fun toShareTextChooser(context: Context, title: CharSequence, content: String) {
    kotlin.runCatching {
        val shareIntent = Intent(Intent.ACTION_SEND)
        // 格式
        shareIntent.type = "text/plain"
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // 设置要共享的文字
        shareIntent.putExtra(Intent.EXTRA_TEXT, content)
        // 弹窗
        context.startActivity(Intent.createChooser(shareIntent, title))
    }.onFailure {
        // A missing share target or any other failure is only logged; a null message is logged as
        // the text "null".
        Log.e("IntentUtils", it.message.toString())
    }
}

/**
 * 弹出分享菜单的图片intent
 */
fun toShareImageChooser(context: Context, title: CharSequence, fileUri: Uri) {
    kotlin.runCatching {
        val shareIntent = Intent(Intent.ACTION_SEND)
        // 格式
        shareIntent.type = "image/*"
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Lets the chosen app read the content URI it receives in EXTRA_STREAM.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // 设置要共享的图片
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
        // 弹窗
        context.startActivity(Intent.createChooser(shareIntent, title))
    }.onFailure {
        Log.e("IntentUtils", it.message.toString())
    }
}

/**
 * 打开excel 文件的intent
 */
fun getOpenExcelFileIntent(context: Context, excelPath: String): Intent? {
    // Returns null unless the path names an existing regular file. The intent asks a viewer for
    // CSV content and grants it read and write access to the URI.
    File(excelPath).takeIf { it.isFile && it.exists() }?.let {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.setDataAndType(UriUtils.getUri(it, context), "text/comma-separated-values")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        return intent
    }
    return null
}

/**
 * 跳转到应用的通知设置
 */
fun goNotificationSettings(context: Context) {
    val intent = Intent()
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
        //8.0以上（不含8.0）
        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, context.applicationInfo.uid)
    } else {
        //8.0及以下
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        intent.putExtra("app_package", context.packageName)
        intent.putExtra("app_uid", context.applicationInfo.uid)
    }

    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    // If no activity handles the settings action, the app's details screen is tried instead, and a
    // failure there is dropped silently. Exceptions from the first attempt other than
    // ActivityNotFoundException reach the caller.
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        val action = Intent().apply {
            this.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            this.data = Uri.fromParts("package", context.packageName, null)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        runCatching {
            context.startActivity(action)
        }
    }
}

fun getMainPendingIntent(context: Context?, action: String, extra: Bundle? = null): PendingIntent? {
    // A null context throws NullPointerException here, and a missing launch intent makes the
    // function return null.
    val intent = context!!.packageManager.getLaunchIntentForPackage(AppUtils.getPackageName(context))
    return if (intent == null) {
        null
    } else {
        intent.action = action
        extra?.let {
            intent.putExtras(it)
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, a later call whose intent matches this one
        // replaces the existing PendingIntent's extras. Extras are not part of that match.
        PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }
}

/**
 * The functions of this file under the name their callers use.
 */
object IntentUtils {
    @JvmStatic
    @JvmOverloads
    fun performLaunch(context: Context, bundle: Bundle? = null, packageName: String = context.packageName, onLaunchFailure: (() -> Unit)? = null) =
        cn.valsaro.tools.util.performLaunch(context, bundle, packageName, onLaunchFailure)

    @JvmStatic
    fun toShareTextChooser(context: Context, title: CharSequence, content: String) =
        cn.valsaro.tools.util.toShareTextChooser(context, title, content)

    @JvmStatic
    fun toShareImageChooser(context: Context, title: CharSequence, fileUri: Uri) =
        cn.valsaro.tools.util.toShareImageChooser(context, title, fileUri)

    @JvmStatic
    fun goNotificationSettings(context: Context) = cn.valsaro.tools.util.goNotificationSettings(context)

    @JvmStatic
    @JvmOverloads
    fun getMainPendingIntent(context: Context?, action: String, extra: Bundle? = null) =
        cn.valsaro.tools.util.getMainPendingIntent(context, action, extra)
}
