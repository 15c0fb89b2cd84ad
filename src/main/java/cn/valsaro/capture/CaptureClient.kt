/*
 * Binds the process to CaptureService once and hands out one cached capture controller per
 * encoding type, built by the service from a shared BindResult. Callers either call
 * requestCapturePermission first, or pass an activity to a create call so the binding and optional
 * screen-capture permission happen on demand. Each controller forwards calls to the service's
 * capture object, and its stop() clears that type's cache and tears down the shared binding.
 * createCapture dispatches on config.codeType to the H264, MJPEG or Mpeg2 path. All state lives in
 * the singleton's fields, so the object works like a process-wide session.
 */
package cn.valsaro.capture

import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.media.projection.MediaProjectionManager
import android.os.IBinder
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import cn.valsaro.capture.encoder.EncodeListener
import cn.valsaro.capture.encoder.StateListener

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

object CaptureClient {
    private var captureService: CaptureService? = null
    /**
     * Cached controller for the H264 path; a second createCodecCapture returns this instance
     * unchanged until stop() sets it back to null. The other two controller fields follow the same
     * rule.
     */
    var codecCaptureController: ICaptureController? = null
        private set
    var mJpegCaptureController: ICaptureController? = null
        private set
    var mpeg2CaptureController: ICaptureController? = null
        private set
    /**
     * Set by bindService and read by stopService to unbind; a null value makes stopService skip
     * unbinding and stopping the service.
     */
    private var mServiceConnection: ServiceConnection? = null
    /**
     * The binding shared by all three controller types; it is cleared by stopService and by a
     * service disconnect, after which a create call needs an activity again.
     */
    private var bindResult: BindResult? = null
    /**
     * The application context used both to bind and to unbind, so both calls go through the same
     * Context.
     */
    private var mApp: Context? = null
    /**
     * Non-null once a receiver is registered, which keeps registerScreenOffBroadcast to one
     * registration per process.
     */
    private var screenOffReceiver: LockScreenReceiver? = null
    private const val TAG = "CaptureClient"

    var callback: ((Bitmap) -> Unit)? = null
    var notificationCreator: (() -> Notification)? = null

    /**
     * intent carries the screen-capture permission result; it is null when the binding was made
     * with screenCapture = false.
     */
    class BindResult(val intent: Intent?, val service: CaptureService)

    /**
     * Binds with screenCapture defaulting to true and stores the result, so later create calls
     * succeed without an activity.
     */
    suspend fun requestCapturePermission(activity: AppCompatActivity) {
        bindResult = activity.bindService()
    }

    suspend fun createMpeg2Capture(
        activity: AppCompatActivity? = null,
        screenCapture: Boolean,
        captureView: View,
        displayWidth: Int,
        displayHeight: Int,
        config: VideoConfig,
        listener: EncodeListener
    ): ICaptureController {
        // Returns the cached controller if present; otherwise uses the stored binding, or binds
        // through the activity, and throws IllegalStateException when neither a binding nor an
        // activity exists.
        return mpeg2CaptureController ?: run {
            val bindResult =
                bindResult ?: (activity?.bindService(screenCapture)
                    ?: throw IllegalStateException("请先获取投屏权限"))
            createMpeg2Capture(
                bindResult,
                captureView,
                displayWidth,
                displayHeight,
                config,
                listener
            )
        }
    }

    /**
     * Rechecks the cache because the suspending bind may have taken time, then stores the result
     * so later calls reuse the same binding.
     */
    private fun createMpeg2Capture(
        result: BindResult,
        captureView: View,
        displayWidth: Int,
        displayHeight: Int,
        config: VideoConfig,
        listener: EncodeListener
    ): ICaptureController {
        return mpeg2CaptureController ?: run {
            bindResult = result
            val mService = result.service
            val intent = result.intent
            // The service builds the actual capture from the permission intent and a
            // MediaProjectionManager taken from the view's context.
            val createCapture = mService.createMpeg2Capture(
                captureView,
                displayWidth,
                displayHeight,
                intent,
                captureView.context.getMediaProjectionManager(),
                config,
                listener
            )
            // 监听手机灭屏，锁屏
            registerScreenOffBroadcast(captureView.context.applicationContext)
            // Thin wrapper: every call goes straight to createCapture, except stop, which also
            // clears the cache and the binding.
            object : ICaptureController {
                override fun isCapturing(): Boolean {
                    return createCapture.isCapturing()
                }

                override fun start() {
                    createCapture.start()
                }

                override fun stop() {
                    // Order matters: the capture stops first, the cache is cleared so the next
                    // create builds a fresh controller, then the shared service is unbound and
                    // stopped.
                    createCapture.stop()
                    mpeg2CaptureController = null
                    stopService()
                }

                override fun pause() {
                    createCapture.pause()
                }

                override fun resume() {
                    createCapture.resume()
                }

                override fun restart(improveQuality: Boolean) {
                    createCapture.restart(improveQuality)
                }

                override fun restart(bitRate: Int, frameRate: Int) {
                    createCapture.restart(bitRate, frameRate)
                }

                override fun setOnEncodeListener(listener: EncodeListener) {
                    createCapture.setOnEncodeListener(listener)
                }

                override fun setOnStateListener(listener: StateListener) {
                    createCapture.setOnStateListener(listener)
                }

                override fun setViewDrawInterval(intervalMs: Int) {
                    createCapture.setViewDrawInterval(intervalMs)
                }

                override fun onHeartBeat() {
                    createCapture.onHeartBeat()
                }

                override fun checkOutput() {
                    createCapture.checkOutput()
                }

                override fun onHeartBeatTimeout() {
                    createCapture.onHeartBeatTimeout()
                }

                override fun replaceView(newView: View) {
                    createCapture.replaceView(newView)
                }
            }.apply {
                // Caches the wrapper before it is returned, so concurrent lookups after this point
                // see the same instance.
                mpeg2CaptureController = this
            }
        }
    }

     /**
      * Same flow as createMpeg2Capture, but it asks the service for an MJPEG capture and caches it
      * in mJpegCaptureController.
      */
     suspend fun createMjpegCapture(
        activity: AppCompatActivity? = null,
        screenCapture: Boolean,
        captureView: View,
        displayWidth: Int,
        displayHeight: Int,
        config: VideoConfig,
        listener: EncodeListener
    ): ICaptureController {
        return mJpegCaptureController ?: run {
            val bindResult =
                bindResult ?: (activity?.bindService(screenCapture)
                    ?: throw IllegalStateException("请先获取投屏权限"))
            createMjpegCapture(
                bindResult,
                captureView,
                displayWidth,
                displayHeight,
                config,
                listener
            )
        }
    }

    private fun createMjpegCapture(
        result: BindResult,
        captureView: View,
        displayWidth: Int,
        displayHeight: Int,
        config: VideoConfig,
        listener: EncodeListener
    ): ICaptureController {
        return mJpegCaptureController ?: run {
            // Storing the result here lets later MJPEG, Mpeg2 or H264 calls share this binding.
            bindResult = result
            val mService = result.service
            val intent = result.intent
            val createCapture = mService.createMjpegCapture(
                captureView,
                displayWidth,
                displayHeight,
                intent,
                captureView.context.getMediaProjectionManager(),
                config,
                listener
            )
            // 监听手机灭屏，锁屏
            registerScreenOffBroadcast(captureView.context.applicationContext)
            // Delegates every call to createCapture; only stop adds the cache reset and service
            // teardown.
            object : ICaptureController {
                override fun isCapturing(): Boolean {
                    return createCapture.isCapturing()
                }

                override fun start() {
                    createCapture.start()
                }

                override fun stop() {
                    createCapture.stop()
                    // Cleared before stopService so a create call made after stop builds a new
                    // MJPEG controller instead of returning this stopped one.
                    mJpegCaptureController = null
                    stopService()
                }

                override fun pause() {
                    createCapture.pause()
                }

                override fun resume() {
                    createCapture.resume()
                }

                override fun restart(improveQuality: Boolean) {
                    createCapture.restart(improveQuality)
                }

                override fun restart(bitRate: Int, frameRate: Int) {
                    createCapture.restart(bitRate, frameRate)
                }

                override fun setOnEncodeListener(listener: EncodeListener) {
                    createCapture.setOnEncodeListener(listener)
                }

                override fun setOnStateListener(listener: StateListener) {
                    createCapture.setOnStateListener(listener)
                }

                override fun setViewDrawInterval(intervalMs: Int) {
                    createCapture.setViewDrawInterval(intervalMs)
                }

                override fun onHeartBeat() {
                    createCapture.onHeartBeat()
                }

                override fun checkOutput() {
                    createCapture.checkOutput()
                }

                override fun onHeartBeatTimeout() {
                    createCapture.onHeartBeatTimeout()
                }

                override fun replaceView(newView: View) {
                    createCapture.replaceView(newView)
                }
            }.apply {
                mJpegCaptureController = this
            }
        }
    }

    // 注册锁屏监听
    private fun registerScreenOffBroadcast(ctx: Context) {

        // A single receiver is registered for the process; it uses the application context so it
        // is not tied to the capture view's activity.
        if (screenOffReceiver != null) return
        // The receiver is stored before registerReceiver runs, so a repeated call returns early
        // even while the first one is still registering.
        LockScreenReceiver().also { receiver ->
            screenOffReceiver = receiver
            // Covers screen off, screen on and unlock (USER_PRESENT), so the receiver sees both
            // the start and the end of a lock.
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_SCREEN_OFF)
                addAction(Intent.ACTION_SCREEN_ON)
                addAction(Intent.ACTION_USER_PRESENT)
            }

            ctx.registerReceiver(receiver, filter)
        }

    }

    /**
     * Entry point; for example config.codeType = MJPEG goes to createMjpegCapture with the same
     * arguments. screenCapture defaults to true here only, and the per-type methods need it passed
     * explicitly.
     */
    suspend fun createCapture(
        activity: AppCompatActivity? = null,
        screenCapture: Boolean = true,
        captureView: View,
        displayWidth: Int,
        displayHeight: Int,
        config: VideoConfig,
        listener: EncodeListener
    ): ICaptureController {
        Log.d(TAG, "createCapture: ${config.codeType}")
        // Used as an expression, so the when must cover every CodeType value; adding a type means
        // adding a branch here.
        return when (config.codeType) {
            CodeType.H264 -> createCodecCapture(
                activity,
                screenCapture,
                captureView,
                displayWidth,
                displayHeight,
                config,
                listener
            )
            CodeType.MJPEG -> createMjpegCapture(
                activity,
                screenCapture,
                captureView,
                displayWidth,
                displayHeight,
                config,
                listener
            )
            CodeType.Mpeg2 -> createMpeg2Capture(
                activity,
                screenCapture,
                captureView,
                displayWidth,
                displayHeight,
                config,
                listener
            )
        }
    }

    /**
     * H264 path: same cache and bind logic as the other two, but it does not call
     * registerScreenOffBroadcast.
     */
    suspend fun createCodecCapture(
        activity: AppCompatActivity? = null,
        screenCapture: Boolean,
        captureView: View,
        displayWidth: Int,
        displayHeight: Int,
        config: VideoConfig,
        listener: EncodeListener
    ): ICaptureController {
        Log.d(TAG, "createCodecCapture: ")
        return codecCaptureController ?: run {
            // Like the Mjpeg and Mpeg2 paths, a freshly bound result is stored back into
            // bindResult here.
            val bindResult =
                bindResult ?: (activity?.bindService(screenCapture) ?: throw IllegalStateException("请先获取投屏权限"))
            CaptureClient.bindResult = bindResult
            val mService = bindResult.service
            val intent = bindResult.intent
            // The capture is created on the bound service instance, so it lives as long as the
            // service binding.
            val createCapture = mService.createCodecCapture(
                captureView,
                displayWidth,
                displayHeight,
                intent,
                captureView.context.getMediaProjectionManager(),
                config,
                listener
            )
            // Delegates to the service's capture; stop resets codecCaptureController and unbinds.
            object : ICaptureController {
                override fun isCapturing(): Boolean {
                    return createCapture.isCapturing()
                }

                override fun start() {
                    createCapture.start()
                }

                override fun stop() {
                    createCapture.stop()
                    // Without this reset, createCodecCapture would keep returning the stopped
                    // controller.
                    codecCaptureController = null
                    stopService()
                }

                override fun pause() {
                    createCapture.pause()
                }

                override fun resume() {
                    createCapture.resume()
                }

                override fun restart(improveQuality: Boolean) {
                    createCapture.restart(improveQuality)
                }

                override fun restart(bitRate: Int, frameRate: Int) {
                    createCapture.restart(bitRate, frameRate)
                }

                override fun setOnEncodeListener(listener: EncodeListener) {
                    createCapture.setOnEncodeListener(listener)
                }

                override fun setOnStateListener(listener: StateListener) {
                    createCapture.setOnStateListener(listener)
                }

                override fun setViewDrawInterval(intervalMs: Int) {
                    createCapture.setViewDrawInterval(intervalMs)
                }

                override fun onHeartBeat() {
                    createCapture.onHeartBeat()
                }

                override fun checkOutput() {
                    createCapture.checkOutput()
                }

                override fun onHeartBeatTimeout() {
                    createCapture.onHeartBeatTimeout()
                }

                override fun replaceView(newView: View) {
                    createCapture.replaceView(newView)
                }
            }.apply {
                codecCaptureController = this
            }
        }
    }

    /**
     * Shared teardown for all controller types: unbinds, stops the started service and drops the
     * connection, so stopping any one controller ends the binding used by the others.
     */
    internal fun stopService() {
        mServiceConnection?.run {
            mApp?.unbindService(this)
            mApp?.stopService(Intent(mApp, CaptureService::class.java))
            mServiceConnection = null
        }
        // Cleared even when no connection was stored, so the next create call rebinds instead of
        // reusing a stale result.
        bindResult = null
    }

    /**
     * The cast relies on MEDIA_PROJECTION_SERVICE returning a MediaProjectionManager.
     */
    private fun Context.getMediaProjectionManager() =
        getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager


    /**
     * Suspends until the service is connected; resumes with the permission intent and the service,
     * or is cancelled when permission is refused.
     */
    private suspend fun AppCompatActivity.bindService(
        screenCapture: Boolean = true
    ): BindResult {
        return suspendCancellableCoroutine { cont ->
            fun bindService(result: Intent?) {
                // Uses the application context so the binding is not tied to this activity's
                // lifecycle.
                mApp = application
                // The service is started as well as bound, so unbinding alone does not end it;
                // stopService stops it explicitly.
                mApp?.startForegroundService(Intent(this, CaptureService::class.java))

                val connection = object : ServiceConnection {
                    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                        Log.d(TAG, "onServiceConnected: ")
                        // The coroutine resumes only when the binder is a CaptureBinder; any other
                        // binder leaves the caller suspended.
                        if (service is CaptureService.CaptureBinder) {
                            captureService = service.service
                            cont.resume(BindResult(result, service.service))
                        }
                    }

                    override fun onServiceDisconnected(name: ComponentName?) {
                        Log.d(TAG, "onServiceDisconnected: ")
                        // Clearing the cached binding forces the next create call to bind again.
                        bindResult = null
                    }
                }

                // Stored before binding so stopService can unbind even if the connection callback
                // has not arrived yet.
                mServiceConnection = connection

                mApp?.bindService(
                    Intent(this, CaptureService::class.java),
                    connection,
                    Context.BIND_AUTO_CREATE
                )
            }

            // With screenCapture the permission dialog runs first and the bind happens in its
            // callback; without it the service is bound at once with a null intent.
            if (screenCapture) {
                RequestCaptureFragment.requestPermission(this) { result ->
                    if (result != null) {
                        bindService(result)
                    } else {
                        // Cancelling makes the suspended create or requestCapturePermission call
                        // throw a CancellationException to its caller.
                        cont.cancel(Throwable("Request capture permission failed"))
                    }
                }
            } else {
                bindService(null)
            }
        }
    }
}
