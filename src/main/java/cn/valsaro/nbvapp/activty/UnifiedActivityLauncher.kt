/*
 * Wraps four AndroidX activity-result launchers, all registered in the constructor, so an instance
 * must be created before the host activity reaches STARTED. Each request method stores its
 * callback in the one shared currentCallback and then launches. Every launcher result comes back
 * through handleResult, which runs that callback and then clears it. Because there is one slot, a
 * request made before the previous result arrives replaces the earlier callback, and the earlier
 * caller is never called.
 */
package cn.valsaro.nbvapp.activty

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.File

class UnifiedActivityLauncher(val activity: ComponentActivity) {

    private val getContentLauncher: ActivityResultLauncher<String> =
        activity.registerForActivityResult(ActivityResultContracts.GetContent()) { result ->
            handleResult(result)
        }

    private val takePictureLauncher: ActivityResultLauncher<Uri> =
        activity.registerForActivityResult(ActivityResultContracts.TakePicture()) { result ->
            handleResult(result)
        }

    private val requestPermissionLauncher: ActivityResultLauncher<String> =
        activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { result ->
            handleResult(result)
        }

    /**
     * Public so the public inline startActivity overloads, whose bodies are copied into callers,
     * can launch it.
     */
    val startActivityLauncher: ActivityResultLauncher<Intent?> =
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleResult(result)
        }

    /**
     * Public for the same inline overloads; it holds the callback for the pending request, or null
     * when nothing is pending.
     */
    var currentCallback: ((Any?) -> Unit)? = null

    /**
     * Every launcher result arrives here as Any?: a Uri?, a Boolean or an ActivityResult.
     */
    private fun handleResult(result: Any?) {
        // If the activity is finishing or destroyed, the result is dropped without calling the
        // callback.
        if (activity.isFinishing || activity.isDestroyed) {
        } else {
            currentCallback?.invoke(result)
        }
        // The slot is cleared even when the result was dropped, so an old callback cannot fire on
        // a later result.
        currentCallback = null
    }

    fun pickContent(mimeType: String = "image/*", onResult: (Uri?) -> Unit) {
        currentCallback = onResult as ((Any?) -> Unit)
        getContentLauncher.launch(mimeType)
    }

    fun takePicture(saveTo: File, onResult: (Boolean) -> Unit) {
        currentCallback = onResult as ((Any?) -> Unit)
        // The camera writes the photo into the content Uri; the callback gets true only when a
        // picture was saved.
        takePictureLauncher.launch(saveTo.toUri())
    }

    fun requestPermission(permission: String, onResult: (Boolean) -> Unit) {
        currentCallback = onResult as ((Any?) -> Unit)
        requestPermissionLauncher.launch(permission)
    }

    inline fun <reified T : Activity> startActivity(
        extras: Bundle? = null,
        noinline onResult: (ActivityResult) -> Unit
    ) {
        currentCallback = onResult as ((Any?) -> Unit)
        val intent = Intent(activity, T::class.java).apply {
            extras?.let { putExtras(it) }
        }
        startActivityLauncher.launch(intent)
    }

    inline fun <reified T : Activity> startActivity(
        mIntent: Intent? = null,
        noinline onResult: (ActivityResult) -> Unit
    ) {
        currentCallback = onResult as ((Any?) -> Unit)
        // setClass replaces any component already in the given intent but keeps its extras, action
        // and data.
        val intent = (mIntent ?: Intent()).setClass(activity, T::class.java)
        startActivityLauncher.launch(intent)
    }

    fun startDocumentActivity(mIntent: Intent? = null, onResult: (ActivityResult) -> Unit) {
        currentCallback = onResult as ((Any?) -> Unit)
        // Without an intent there is nothing to start, so the callback gets a cancel at once.
        if (mIntent == null) return handleResult(ActivityResult(Activity.RESULT_CANCELED, null))
        startActivityLauncher.launch(mIntent)
    }

    /**
     * - _extras_: optional Bundle to pass into the activity
     */
    inline fun <reified T : Activity, R> startActivity(
        extras: Bundle? = null,
        crossinline resultMapper: (Intent?) -> R,
        crossinline onResult: (R) -> Unit
    ) {
        // Only the intent data is passed to resultMapper, and the result code is ignored.
        currentCallback = { rawResult ->
            val intent = (rawResult as? ActivityResult)?.data
            onResult(resultMapper(intent))
        }
        val intent = Intent(activity, T::class.java).apply {
            extras?.let { putExtras(it) }
        }
        startActivityLauncher.launch(intent)
    }

    fun hasPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
    }

    fun contentResolver(): ContentResolver = activity.contentResolver

    /**
     * After this, a pending result still arrives but calls nothing.
     */
    fun clear() {
        currentCallback = null
    }

    /**
     * 通过应用的 FileProvider（<包名>.fileprovider）将文件转换为 content Uri
     */
    private fun File.toUri(): Uri {
        // For package a.b the authority is a.b.fileprovider; getUriForFile throws
        // IllegalArgumentException if no provider with that authority covers the file.
        return FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", this)
    }

}
