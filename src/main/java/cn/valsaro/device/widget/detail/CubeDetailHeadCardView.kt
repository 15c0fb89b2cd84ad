/*
 * A FrameLayout header card shows a device either as a static image or as one of three looping
 * video animations (disconnect, rotate, charging), with an SVGA battery-progress overlay on top.
 * The public setters record connection, charging and battery state and call updateType, which
 * posts the handler for the new state; each handler sets view visibilities and starts or resumes
 * the matching AnimView. The rotate video is paused by its render listener on its last frame, and
 * that pause calls updateType again with whatever state was reached in the meantime. Until
 * setAnimResource supplies a resource, every state falls back to the device image set by
 * setImageResource.
 */
package cn.valsaro.device.widget.detail

import android.content.Context
import android.content.res.AssetManager
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import cn.valsaro.commonlibs.widget.loadFile
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutCubeHeadBinding
import cn.valsaro.device.dynamic.detail.AnimResource
import cn.valsaro.device.dynamic.network.loadImageVerifyMd5
import com.opensource.svgaplayer.SVGASingleImageView
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.AnimView
import com.tencent.qgame.animplayer.inter.IAnimListener
import java.io.File
import kotlin.math.max

/**
 * State codes are stored in `type` and dispatched by updateType; any value not listed there is
 * handled as TYPE_DISCONNECT.
 */
private const val TYPE_CHARGING = 2

private const val TYPE_CONNECTED = 3

private const val TYPE_DISCONNECT = 0

private const val TYPE_ROTATE = 1

private const val TAG = "CubeDetailHeadCardView"

class CubeDetailHeadCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(
    context, attrs, defStyleAttr
) {

    private lateinit var mBinding: LayoutCubeHeadBinding

    /**
     * Set when a running video is resumed rather than restarted, so the render listener does not
     * pause it again at once; cleared as soon as a frame index of 1 or less is rendered, so the
     * video pauses again at the end of its next full pass.
     */
    private var disconnectVideoResume = false
    private var rotateVideoResume = false

    private var isCharging = false
    private var isBleConnected = false
    /**
     * Null until the first setBatterySoc call, so the first level always reaches the progress
     * view; setAnimResource applies the level only when one is known.
     */
    private var batterySoc: Int? = null

    private var animRes: AnimResource? = null

    private var imgConnectRes: String? = null
    private var imgDisConnectRes: String? = null
    /**
     * The last path passed to loadImageVerifyMd5, so updateDeviceImage can skip reloading the same
     * image.
     */
    private var curImgRes: String? = null

    /**
     * The most recently requested state; updateType reads it as the old state before overwriting
     * it.
     */
    private var type = TYPE_DISCONNECT

    init {
        initView()
    }

    fun getBleStateButton(): BleStatusButton {
        return mBinding.imgBle
    }

    private val imgDevice: ImageView
        get() = mBinding.imgDevice

    fun getDeviceView(): FrameLayout {
        return mBinding.flDevice
    }

    fun getBinding(): LayoutCubeHeadBinding {
        return mBinding
    }

    private val rotateAnimView: AnimView
        get() = mBinding.animView

    private val disconnectAnimView: AnimView
        get() = mBinding.animView2

    private val chargingAnimView: AnimView
        get() = mBinding.animView3

    private val svgaProgress: SVGASingleImageView
        get() = mBinding.svgaProgress

    /**
     * Animations are used only after setAnimResource has set a resource; otherwise each state
     * handler calls showDeviceImage.
     */
    private val isAnimAvailable: Boolean
        get() {
            return animRes != null
        }

    /**
     * Resolved on each read, so the dark or light variant matches the theme at the moment playback
     * starts.
     */
    private val disconnectAnimFile: File
        get() = if (context.isDarkMode()) {
            File(animRes?.dir, "dark/anim_disconnect.mp4")
        } else {
            File(animRes?.dir, "light/anim_disconnect.mp4")
        }

    private val rotateAnimFile: File
        get() = if (context.isDarkMode()) {
            File(animRes?.dir, "dark/anim_rotate.mp4")
        } else {
            File(animRes?.dir, "light/anim_rotate.mp4")
        }

    private val chargingAnimFile: File
        get() = if (context.isDarkMode()) {
            File(animRes?.dir, "dark/anim_charging.mp4")
        } else {
            File(animRes?.dir, "light/anim_charging.mp4")
        }

    private val progressAnimFile: File
        get() = if (context.isDarkMode()) {
            File(animRes?.dir, "dark/anim_progress.svga")
        } else {
            File(animRes?.dir, "light/anim_progress.svga")
        }

    /**
     * The layout is inflated without attaching and then added explicitly, so the binding covers
     * that child; the listeners are installed before any state can start playback.
     */
    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_cube_head, this, false)
        addView(view)
        mBinding = LayoutCubeHeadBinding.bind(view)

        initRotateView()
        initDisconnectView()
        initChargingView()
    }

    private fun initDisconnectView() {
        disconnectAnimView.setAnimListener(object : IAnimListener {

            override fun onFailed(errorType: Int, errorMsg: String?) {
                Log.d(TAG, "disconnect onFailed errorType: $errorType, errorMsg: $errorMsg")
            }

            // Example: with 60 total frames, frameNum is 59; frames 0 and 1 clear the resume flag,
            // and reaching frame 59 pauses the video unless a resume happened during this pass.
            override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {
                // Pause on the last frame unless playback was resumed in this pass
                config?.run {
                    val frameNum = totalFrames - 1
                    if (frameIndex - 1 <= 0) {
                        disconnectVideoResume = false
                    }
                    if (!disconnectVideoResume && frameIndex >= frameNum) {
                        // Pausing the disconnect video only freezes it on its last frame; unlike
                        // the rotate video, this does not change the state.
                        pauseDisconnectAnim()
                    }
                }
            }

            override fun onVideoStart() {
                onDisconnectAnimStart()
            }

            override fun onVideoComplete() {
            }

            override fun onVideoDestroy() {
            }
        })
    }

    private fun initRotateView() {
        rotateAnimView.setAnimListener(object : IAnimListener {

            override fun onFailed(errorType: Int, errorMsg: String?) {
                Log.d(TAG, "rotate onFailed errorType: $errorType, errorMsg: $errorMsg")
            }

            override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {
                // Pause on the last frame unless playback was resumed in this pass
                config?.run {
                    val frameNum = totalFrames - 1
                    if (frameIndex - 1 <= 0) {
                        rotateVideoResume = false
                    }
                    if (!rotateVideoResume && frameIndex >= frameNum) {
                        // pauseRotateAnim also posts a new updateType call, which is how a
                        // connection moves on from the rotate video.
                        pauseRotateAnim()
                    }
                }
            }

            override fun onVideoStart() {
                onRotateAnimStart()
            }

            override fun onVideoComplete() {
            }

            override fun onVideoDestroy() {
            }
        })

    }

    private fun initChargingView() {
        chargingAnimView.setAnimListener(object : IAnimListener {

            override fun onFailed(errorType: Int, errorMsg: String?) {
                Log.d(TAG, "charging onFailed errorType: $errorType, errorMsg: $errorMsg")
            }

            // The charging video is never paused from here, so it keeps looping until a handler or
            // onPause pauses it.
            override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {

            }

            override fun onVideoStart() {
                onChargingAnimStart()
            }

            override fun onVideoComplete() {
            }

            override fun onVideoDestroy() {
            }
        })
    }

    /**
     * Every connection starts with the rotate video and clears charging; a charging report that
     * arrives while it plays is deferred by updateType.
     */
    fun setDeviceConnected() {
        isCharging = false
        isBleConnected = true
        updateType(TYPE_ROTATE)
    }

    fun setDeviceDisconnected() {
        isCharging = false
        isBleConnected = false
        updateType(TYPE_DISCONNECT)
    }

    /**
     * Only a changed level moves the progress; negative values become 0, so -5 steps to 0.0 and 80
     * steps to 0.8, while values above 100 pass through unchanged, for example 150 steps to 1.5.
     */
    fun setBatterySoc(soc: Int) {
        if (batterySoc == null || batterySoc != soc) {
            batterySoc = soc
            svgaProgress.stepToPercentage(max(soc, 0).toDouble() / 100)
        }
    }

    /**
     * Repeated reports of the same flag are ignored; when charging ends, the state becomes
     * connected, not rotate.
     */
    fun setIsCharging(isCharging: Boolean) {
        if (this.isCharging == isCharging) {
            return
        }
        this.isCharging = isCharging
        if (isCharging) {
            updateType(TYPE_CHARGING)
        } else {
            updateType(TYPE_CONNECTED)
        }
    }

    /**
     * The new type is stored even when the handler is skipped below, so later transitions compare
     * against the deferred state.
     */
    private fun updateType(type: Int) {
        val oldType = this.type
        this.type = type

        // Charging that starts during the rotate animation is handled once the rotation pauses
        if (oldType == TYPE_ROTATE && this.type == TYPE_CHARGING) {
            return
        }

        // The handler is posted to the view's UI thread and uses the `type` parameter captured at
        // call time, not the field, so each queued call runs the handler it asked for.
        post {
            when (type) {
                TYPE_CHARGING -> handleChargingType()
                TYPE_CONNECTED -> handleConnectedType()
                TYPE_DISCONNECT -> handleDisconnectType()
                TYPE_ROTATE -> handleRotateType()
                else -> handleDisconnectType()
            }

        }
    }

    /**
     * Stops the charging video; a rotate video that is still running stays visible, and otherwise
     * the static image is shown. The progress overlay stays visible.
     */
    private fun handleConnectedType() {
        if (isAnimAvailable) {
            pauseChargingAnim()
            if (rotateAnimView.isRunning()) {
                imgDevice.visibility = View.GONE
                rotateAnimView.visibility = View.VISIBLE
            } else {
                updateDeviceImage()
                imgDevice.visibility = View.VISIBLE
                rotateAnimView.visibility = View.GONE
            }
            disconnectAnimView.visibility = View.GONE
            svgaProgress.visibility = View.VISIBLE
            chargingAnimView.visibility = View.GONE
        } else {
            showDeviceImage()
        }
    }

    /**
     * The other views are hidden here only if the charging video is already running; otherwise
     * onChargingAnimStart hides them when playback begins, so the previous view remains until the
     * first frame.
     */
    private fun handleChargingType() {
        if (isAnimAvailable) {
            chargingAnimView.visibility = View.VISIBLE
            svgaProgress.visibility = View.VISIBLE
            if (chargingAnimView.isRunning()) {
                disconnectAnimView.visibility = View.GONE
                imgDevice.visibility = View.GONE
                rotateAnimView.visibility = View.GONE
            }
            startChargingAnim()
        } else {
            showDeviceImage()
        }
    }

    /**
     * The progress overlay is hidden while the rotate video is on screen.
     */
    private fun handleRotateType() {
        if (isAnimAvailable) {
            pauseChargingAnim()
            rotateAnimView.visibility = View.VISIBLE
            if (rotateAnimView.isRunning()) {
                imgDevice.visibility = View.GONE
                disconnectAnimView.visibility = View.GONE
                chargingAnimView.visibility = View.GONE
                svgaProgress.visibility = View.GONE
            }
            startRotateAnim()
        } else {
            showDeviceImage()
        }
    }

    /**
     * While the disconnect video has not started, the static image is shown beneath it until
     * onDisconnectAnimStart hides it.
     */
    private fun handleDisconnectType() {
        if (isAnimAvailable) {
            pauseChargingAnim()
            disconnectAnimView.visibility = View.VISIBLE
            rotateAnimView.visibility = View.GONE
            chargingAnimView.visibility = View.GONE
            svgaProgress.visibility = View.GONE
            if (disconnectAnimView.isRunning()) {
                imgDevice.visibility = View.GONE
            } else {
                updateDeviceImage()
                imgDevice.visibility = View.VISIBLE
            }
            startDisconnectAnim()
        } else {
            showDeviceImage()
        }
    }

    /**
     * Fallback used by every state when no animation resource is set.
     */
    private fun showDeviceImage() {
        updateDeviceImage()
        imgDevice.visibility = View.VISIBLE
        disconnectAnimView.visibility = View.GONE
        rotateAnimView.visibility = View.GONE
        chargingAnimView.visibility = View.GONE
        svgaProgress.visibility = View.GONE
    }

    /**
     * Start callbacks post their visibility changes to the view's UI thread.
     */
    private fun onDisconnectAnimStart() {
        post {
            imgDevice.visibility = View.GONE
            rotateAnimView.visibility = View.GONE
            chargingAnimView.visibility = View.GONE
            svgaProgress.visibility = View.GONE
        }
    }

    private fun onRotateAnimStart() {
        post {
            imgDevice.visibility = View.GONE
            disconnectAnimView.visibility = View.GONE
            chargingAnimView.visibility = View.GONE
            svgaProgress.visibility = View.GONE
        }
    }

    /**
     * The progress overlay is left untouched here, so the battery level stays visible over the
     * charging video.
     */
    private fun onChargingAnimStart() {
        post {
            imgDevice.visibility = View.GONE
            disconnectAnimView.visibility = View.GONE
            rotateAnimView.visibility = View.GONE
        }
    }


    /**
     * A running view is resumed instead of restarted. A missing file returns without playing and
     * leaves the current views as they are. The loop count keeps the player going, and the render
     * listener decides when it pauses.
     */
    private fun startRotateAnim() {
        if (rotateAnimView.isRunning()) {
            resumeRotateAnim()
            return
        }
        val file = rotateAnimFile
        if (!file.exists()) {
            return
        }
        post {
            rotateAnimView.apply {
                setLoop(Int.MAX_VALUE)
                startPlay(file)
            }
        }
    }

    /**
     * Same as the file variant, but plays from assets without an existence check.
     */
    private fun startRotateAnim(assetManager: AssetManager, assetsPath: String) {
        if (rotateAnimView.isRunning()) {
            resumeRotateAnim()
            return
        }
        post {
            rotateAnimView.apply {
                setLoop(Int.MAX_VALUE)
                startPlay(assetManager, assetsPath)
            }
        }
    }

    private fun resumeRotateAnim() {
        // The flag is set before resuming, so the render that follows does not pause the video
        // again immediately.
        rotateVideoResume = true
        rotateAnimView.resumePlay()
    }

    /**
     * After the rotate video pauses, the state is chosen from the latest flags with this priority:
     * charging, then connected, then disconnected.
     */
    private fun pauseRotateAnim() {
        rotateAnimView.pausePlay()
        post {
            if (isCharging) {
                updateType(TYPE_CHARGING)
            } else {
                if (isBleConnected) {
                    updateType(TYPE_CONNECTED)
                } else {
                    updateType(TYPE_DISCONNECT)
                }
            }
        }
    }

    private fun startDisconnectAnim() {
        if (disconnectAnimView.isRunning()) {
            resumeDisconnectAnim()
            return
        }
        val file = disconnectAnimFile
        if (!file.exists()) {
            return
        }
        post {
            disconnectAnimView.apply {
                setLoop(Int.MAX_VALUE)
                startPlay(file)
            }
        }
    }

    private fun startDisconnectAnim(assetManager: AssetManager, assetsPath: String) {
        if (disconnectAnimView.isRunning()) {
            resumeDisconnectAnim()
            return
        }
        post {
            disconnectAnimView.apply {
                setLoop(Int.MAX_VALUE)
                startPlay(assetManager, assetsPath)
            }
        }
    }

    private fun resumeDisconnectAnim() {
        disconnectVideoResume = true
        disconnectAnimView.resumePlay()
    }

    private fun pauseDisconnectAnim() {
        disconnectAnimView.pausePlay()
    }

    private fun startChargingAnim() {
        if (chargingAnimView.isRunning()) {
            resumeChargingAnim()
            return
        }
        val file = chargingAnimFile
        if (!file.exists()) {
            return
        }
        post {
            chargingAnimView.apply {
                setLoop(Int.MAX_VALUE)
                startPlay(file)
            }
        }
    }

    private fun startChargingAnim(assetManager: AssetManager, assetsPath: String) {
        if (chargingAnimView.isRunning()) {
            resumeChargingAnim()
            return
        }
        post {
            chargingAnimView.apply {
                setLoop(Int.MAX_VALUE)
                startPlay(assetManager, assetsPath)
            }
        }
    }

    private fun resumeChargingAnim() {
        chargingAnimView.resumePlay()
    }

    private fun pauseChargingAnim() {
        chargingAnimView.pausePlay()
    }

    /**
     * Lifecycle hooks affect only the charging video, and only while charging.
     */
    fun onResume() {
        if (isCharging && chargingAnimView.isRunning()) {
            resumeChargingAnim()
        }
    }

    fun onPause() {
        if (isCharging && chargingAnimView.isRunning()) {
            pauseChargingAnim()
        }
    }

    /**
     * Both paths are stored, and the one for the current connection state is loaded at once.
     */
    fun setImageResource(imgConnectRes: String, imgDisConnectRes: String) {
        this.imgConnectRes = imgConnectRes
        this.imgDisConnectRes = imgDisConnectRes
        updateDeviceImage()
    }

    /**
     * The image is chosen by isBleConnected alone. An unchanged path is skipped. A null path is
     * recorded but nothing is loaded, so the previous image remains.
     */
    private fun updateDeviceImage() {
        val newImgRes = if (isBleConnected) {
            imgConnectRes
        } else {
            imgDisConnectRes
        }
        if (newImgRes == curImgRes) {
            return
        }
        curImgRes = newImgRes
        newImgRes?.run {
            loadImageVerifyMd5(this, imgDevice)
        }
    }

    /**
     * Setting the resource does not rerun the current state's handler. The progress SVGA reapplies
     * the last known battery level once the file has loaded.
     */
    fun setAnimResource(animRes: AnimResource) {
        this.animRes = animRes
        if (isAnimAvailable) {
            svgaProgress.loadFile(progressAnimFile) {
                val soc = batterySoc
                if (soc != null) {
                    svgaProgress.stepToPercentage(max(soc, 0).toDouble() / 100)
                }
            }
        }
    }

}
