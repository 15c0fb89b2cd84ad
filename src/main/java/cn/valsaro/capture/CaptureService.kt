/*
 * Runs capture as a foreground service and builds the three capture controllers. onCreate
 * registers a low-importance notification channel and posts the notification, onStartCommand then
 * moves the service to the foreground with that same notification, and onBind hands out a binder
 * whose service property returns this instance. That lets an in-process client call the create
 * methods directly. Each create method builds its controller with this service as context,
 * attaches the listener and returns it unstarted.
 */
package cn.valsaro.capture

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Binder
import android.os.IBinder
import android.view.View
import androidx.core.app.NotificationCompat
import cn.valsaro.capture.codec.CodecCaptureController
import cn.valsaro.capture.encoder.EncodeListener
import cn.valsaro.capture.mjpeg.MJpegCaptureController
import cn.valsaro.capture.mpeg2.Mpeg2CaptureController

/**
 * capture control
 */
class CaptureService: Service() {

    /**
     * Used by both notify() and startForeground(), so the foreground call reuses the notification
     * already posted.
     */
    private val foregroundId = 1234

    private var notificationManager: NotificationManager? = null

    private var id = "screen_image_channel"

    private var name = "ScreenImage"

    private var notification: Notification? = null

    private val binder: CaptureBinder by lazy {
        CaptureBinder()
    }

    override fun onCreate() {
        super.onCreate()
        notificationManager = this.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val notificationChannel = NotificationChannel(
            id,
            name,
            NotificationManager.IMPORTANCE_LOW
        )

        notificationManager!!.createNotificationChannel(notificationChannel)
        // Must run before onStartCommand, which passes this notification to startForeground; the
        // service lifecycle always calls onCreate first.
        createNotification("....")
    }

    private fun createNotification(content: String) {
        // A creator supplied by CaptureClient wins; when it is absent or yields null, the built-in
        // ongoing notification on this channel is used.
        notification = CaptureClient.notificationCreator?.invoke() ?: NotificationCompat.Builder(
            this,
            id
        ).setContentTitle("ScreenImage 正在投屏中")
            .setContentText(content).setOngoing(true)
            .setSmallIcon(android.R.drawable.ic_media_play).build()
        notificationManager?.notify(foregroundId, notification)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(foregroundId, notification)
        // Returns the base class's default start mode.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    inner class CaptureBinder : Binder() {
        val service get() = this@CaptureService
    }

    /**
     * The factories differ only in the controller class; none of them calls start, so the caller
     * decides when capture begins.
     */
    fun createMpeg2Capture(view: View, displayWidth: Int, displayHeight: Int, data: Intent?, projectionManager: MediaProjectionManager?, config: VideoConfig, listener: EncodeListener):ICaptureController {
        val controller = Mpeg2CaptureController(this, view, displayWidth, displayHeight, projectionManager, -1, data, config)
        controller.setOnEncodeListener(listener)
        return controller
    }

    fun createCodecCapture(view: View, displayWidth: Int, displayHeight: Int, data: Intent?, projectionManager: MediaProjectionManager?, config: VideoConfig, listener: EncodeListener):ICaptureController {
        val controller = CodecCaptureController(this, view, displayWidth, displayHeight, projectionManager, -1, data, config)
        controller.setOnEncodeListener(listener)
        return controller
    }

    fun createMjpegCapture(view: View, displayWidth: Int, displayHeight: Int, data: Intent?, projectionManager: MediaProjectionManager?, config: VideoConfig, listener: EncodeListener):ICaptureController {
        val controller = MJpegCaptureController(this, view, displayWidth, displayHeight, projectionManager, -1, data, config)
        controller.setOnEncodeListener(listener)
        return controller
    }



}
