/*
 * Bridges React Native calls to native screens opened through ARouter, turning each
 * activity-result round trip into a suspending call that yields a Bundle. Each selector registers
 * a fresh RNActivityEventListener on the ReactApplicationContext before navigating. That listener
 * filters onActivityResult by the request codes below, unregisters itself and resumes the
 * continuation with a Bundle shaped by the request code. pickCropPhotoNew and pickVehicleCropPhoto
 * instead get their result from receivers handed to the album screen.
 */
package cn.valsaro.react.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.route.AlbumProvider
import cn.valsaro.react.bean.SelectVehicleImageParameter

import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.google.gson.Gson

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.isActive

import org.json.JSONObject

object NativeRouterHelper {

    /**
     * These request codes are shared with RNActivityEventListener, which uses them both to ignore
     * unrelated results and to choose how the returned Bundle is built.
     */
    private const val REQUEST_CODE_SELECT_COUNTRY = 1
    private const val REQUEST_CODE_PICK_PHOTO = 2
    private const val REQUEST_CODE_PICK_CROP_PHOTO = 3
    private const val REQUEST_CODE_SELECT_AREA_CODE = 4

    /**
     * Suspends until the country screen returns; the listener is registered before navigation so
     * it is already in place when the result is delivered.
     */
    suspend fun selectCountry(context: Context, parameter: String?) =
        suspendCoroutine<Bundle> { continuation ->
            val reactContext = context as ReactApplicationContext
            val listener = RNActivityEventListener(continuation)
            reactContext.addActivityEventListener(listener)
            listener.reactContext = reactContext

            // optString gives a default instead of throwing when countryName is absent.
            val json = JSONObject(parameter)

            ARouter.getInstance().build("/account/select_country")
                .withString(
                    "selected_area_code",
                    json.optString("countryName")
                )
                .withString(
                    "select_mode",
                    "WITH_CONFIRM"
                )
                .navigation(reactContext.currentActivity, REQUEST_CODE_SELECT_COUNTRY)
        }

    /**
     * Opens the same route as selectCountry but in NO_CONFIRM mode; its own request code makes the
     * listener read extra_bean into an areaCode instead of returning key_select_result.
     */
    suspend fun selectAreaCode(context: Context) = suspendCoroutine<Bundle> { continuation ->
        val reactContext = context as ReactApplicationContext
        val listener = RNActivityEventListener(continuation)
        reactContext.addActivityEventListener(listener)
        listener.reactContext = reactContext

        ARouter.getInstance().build("/account/select_country")
            .withString(
                "select_mode",
                "NO_CONFIRM"
            )
            .navigation(reactContext.currentActivity, REQUEST_CODE_SELECT_AREA_CODE)
    }

    suspend fun pickPhoto(context: Context) =
        suspendCoroutine<Bundle> { continuation ->
            val reactContext = context as ReactApplicationContext
            val listener = RNActivityEventListener(continuation)
            reactContext.addActivityEventListener(listener)
            listener.reactContext = reactContext
            // The album route is kept when the media picker is unavailable; only the picker route
            // gets the single-image selection extras.
            var router = "/album/album_activity"
            val bundle = Bundle()
            if (NbPermission.isPickerMediaAvailable()) {
                router = "/album/pick_media_activity"
                bundle.putSerializable(
                    "extra_select_type",
                    AlbumProvider.Companion.EMediaSelectType.SINGLE_IMAGE
                )
                bundle.putBoolean("key_avatar", true)
                bundle.putBoolean("extra_can_record", true)
                bundle.putInt("extra_select_count", 1)
            }
            // The crop and size extras are added for either route.
            bundle.putBoolean("key_need_update", true)
            bundle.putBoolean("key_need_crop", true)
            bundle.putInt("KEY_MAX_OUTPUT_SIZE", 1000)
            ARouter.getInstance().build(router)
                .with(bundle)
                .navigation(reactContext.currentActivity, REQUEST_CODE_PICK_PHOTO)
        }

    suspend fun pickCropPhoto(context: Context, ratio: Float = 1.0f) =
        suspendCoroutine<Bundle> { continuation ->
            val reactContext = context as ReactApplicationContext
            val listener = RNActivityEventListener(continuation)
            reactContext.addActivityEventListener(listener)
            listener.reactContext = reactContext

            // Launches from the React activity so its listener receives the result, falling back
            // to the app's current activity.
            val current = reactContext.currentActivity ?: AppManager.currentActivity()
            ARouter.getInstance()
                .build("/album/album_activity")
                .withBoolean("key_need_crop", true)
                .withFloat("KEY_CROP_RATIO", ratio)
                .navigation(current, REQUEST_CODE_PICK_CROP_PHOTO)
        }

    /**
     * Resumes the pending continuation with the result delivered to the React activity.
     */
    class RNActivityEventListener(private val continuation: Continuation<Bundle>) :
        ActivityEventListener {

        // Set by the caller so the listener can unregister itself once its result arrives.
        var reactContext: ReactApplicationContext? = null

        /**
         * Handles one result: ignores other request codes, unregisters itself, then resumes the
         * continuation with a Bundle whose keys depend on the request code.
         */
        override fun onActivityResult(
            activity: Activity?,
            requestCode: Int,
            resultCode: Int,
            data: Intent?
        ) {
            // Results with other request codes leave the listener registered, so activity results
            // meant for other screens do not consume it.
            if (requestCode !in listOf(
                    REQUEST_CODE_SELECT_COUNTRY,
                    REQUEST_CODE_PICK_PHOTO,
                    REQUEST_CODE_PICK_CROP_PHOTO,
                    REQUEST_CODE_SELECT_AREA_CODE
                )
            ) {
                return
            }
            reactContext?.removeActivityEventListener(this)
            // A non-OK result for one of these request codes resumes with Bundle.EMPTY.
            if (resultCode != Activity.RESULT_OK) {
                // isActive is false once the suspended coroutine's Job is cancelled, so no resume
                // is attempted then; a context without a Job counts as active.
                if (continuation.context.isActive) {
                    continuation.resume(Bundle.EMPTY)
                }
                return
            }
            when (requestCode) {
                REQUEST_CODE_SELECT_COUNTRY -> {
                    // A missing Intent and a missing key_select_result bundle both resolve to
                    // Bundle.EMPTY.
                    val result = data?.getBundleExtra("key_select_result")
                        ?: Bundle.EMPTY
                    if (continuation.context.isActive) {
                        continuation.resume(result)
                    }
                }
                REQUEST_CODE_SELECT_AREA_CODE -> {
                    if (data != null) {
                        val gson = Gson()
                        val extraBean =
                            data.extras?.get("extra_bean")

                        // The extra is round-tripped through Gson into JSON so its N field can be
                        // read without knowing its class, e.g. a bean serialised as {"N":"x"}
                        // yields areaCode "x".
                        val json = gson.toJson(extraBean)
                        val areaCode = json?.let { JSONObject(it) }
                            ?.optString("N")
                        if (continuation.context.isActive) {
                            val bundle = Bundle()
                            bundle.putString("areaCode", areaCode)
                            continuation.resume(bundle)
                        }
                    }
                }

                REQUEST_CODE_PICK_PHOTO -> {
                    if (data != null) {
                        val path =
                            data.getStringExtra("extra_url")
                        if (continuation.context.isActive) {
                            val bundle = Bundle()
                            bundle.putString("avatarPath", "$path")
                            continuation.resume(bundle)
                        }
                    }
                }

                REQUEST_CODE_PICK_CROP_PHOTO -> {
                    if (data != null) {
                        val path =
                            data.getStringExtra("extra_url")
                        if (continuation.context.isActive) {
                            val bundle = Bundle()
                            bundle.putString("localURL", "file://$path")
                            continuation.resume(bundle)
                        }
                    }
                }
            }
        }

        /**
         * Required by ActivityEventListener; new intents play no part in these results.
         */
        override fun onNewIntent(intent: Intent?) {

        }
    }

    /**
     * Takes the cropped path from AlbumResultReceiver's callback instead of the activity-result
     * listener and resumes with the same localURL shape as pickCropPhoto, with no isActive check.
     */
    suspend fun pickCropPhotoNew(context: Context, ratio: Float = 1.0f) = suspendCoroutine<Bundle> { continuation ->
        AlbumResultReceiver(context, ratio, REQUEST_CODE_PICK_CROP_PHOTO).openAlbum {
            val path = it.getString("extra_url")
            val bundle = Bundle()
            bundle.putString("localURL", "file://$path")
            continuation.resume(bundle)
        }
    }

    /**
     * Passes the vehicle parameter and a width-divided-by-height crop ratio to
     * SelectVehicleImageResultReceiver, and hands the localURL Bundle to callback instead of
     * returning it.
     */
    suspend fun pickVehicleCropPhoto(
        context: Context,
        parameter: SelectVehicleImageParameter,
        callback: (Bundle) -> Unit
    ) {
        val ratio = parameter.width / parameter.height
        SelectVehicleImageResultReceiver(context, ratio, parameter, REQUEST_CODE_PICK_CROP_PHOTO).openAlbum {
            val path = it.getString("extra_url")
            val bundle = Bundle()
            bundle.putString("localURL", "file://$path")
            callback(bundle)
        }
    }

}
