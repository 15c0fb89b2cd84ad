/*
 * Plays a looping background video for one device, choosing the connected or disconnected clip in
 * a light or dark folder according to Bluetooth state. setDeviceBean loads the cached resource
 * directory and then sets btConnect, whose setter calls playBg. A shared Bluetooth listener,
 * registered while the view is attached, updates btConnect for the matching device. Each playBg
 * removes the previous AnimView and inserts a new one behind the other children. A new clip pauses
 * on its final frame until resumeVideo is called.
 */
package cn.valsaro.device.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.R
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.detail.AnimResource
import cn.valsaro.device.dynamic.detail.AnimResourceManager
import cn.valsaro.device.dynamic.detail.AnimType
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.getDeviceTag
import cn.valsaro.device.isTagEqual
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.FileUtils
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.AnimView
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.util.ScaleType
import java.io.File
import kotlinx.coroutines.runBlocking

class DeviceBgVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val TAG = "AlexMorgan"

    /**
     * Invoked when the player reports the error code below.
     */
    var notSupportCallback: () -> Unit  = {}
    private var dir: File? = null
    private var deviceBean: DeviceBean? = null
    private var bgPreAnimView: AnimView? = null
    private var bgAnimView: AnimView? = null
    /**
     * Set false when the final frame renders and true by resumeVideo.
     */
    private var isPlaying = false


    /**
     * Every non-null assignment restarts a clip, even if the value has not changed. Null does
     * nothing.
     */
    var btConnect: Boolean? = null
    set(value) {
        field=value
        Log.d(TAG, "btConnect: $value")
        when (value) {
            null -> {}
            true -> {

                playBg(VideoType.BG_CONNECTED)
            }

            false -> {
                playBg(VideoType.BG_DISCONNECTED)
            }
        }
    }

    init {
        tag = TAG_BG_VIDEO_VIEW
    }

    /**
     * Blocks the calling thread until the cached BG resource is loaded. dir must be assigned
     * before btConnect, because the setter's playBg reads it through getPath. dir stays unchanged
     * when there is no cached resource, and becomes null if the cached directory is missing.
     */
    fun setDeviceBean(deviceBean: DeviceBean): AnimResource? {
        this.deviceBean = deviceBean
        return runBlocking {
            val cacheAnimResource = AnimResourceManager.loadCacheAnimResource(
                context, deviceBean, false, AnimType.BG
            )
            if (cacheAnimResource != null) {
                dir = if (cacheAnimResource.dir.exists()) cacheAnimResource.dir else null
            }

            btConnect = deviceBean.connectedDevice != null
            cacheAnimResource
        }

    }

    fun isResourceExists(): Boolean {
        return dir != null
    }



    /**
     * Builds dir/dark/<name>.mp4 or dir/light/<name>.mp4 from the current dark-mode setting.
     */
    private fun getPath(videoType: VideoType): File {
        return File(dir, "${if (context.isDarkMode()) "dark" else "light"}${File.separator}${videoType.fileName}.mp4")
    }

    private fun getPath(videoName: String): File {
        return File(dir, "${if (context.isDarkMode()) "dark" else "light"}${File.separator}${videoName}.mp4")
    }

    /**
     * Detaching the old view's listener stops its late callbacks from changing isPlaying or firing
     * notSupportCallback. The new view goes to index 0, so it sits behind any other children.
     */
    private fun createBgAnimView(keepRelativePosition: Boolean = false) {
        bgPreAnimView = bgAnimView
        bgPreAnimView?.animListener = null
        removeView(bgPreAnimView)
        bgAnimView = AnimView(context).apply {
            scaleType = ScaleType.FIT_CENTER
            loop = Int.MAX_VALUE
            animListener = object : SimpleAnimListener() {
                override fun onVideoStart() {

                }

                override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {
                    super.onVideoRender(frameIndex, config)
                    // Pauses on the last frame, so the clip plays once despite the loop count. For
                    // example, with 120 total frames it pauses at frame 119.
                    if (config != null && frameIndex >= config.totalFrames - 1) {
                        bgAnimView?.pausePlay()
                        isPlaying = false
                    }
                }

                override fun onFailed(errorType: Int, errorMsg: String?) {
                    super.onFailed(errorType, errorMsg)
                    // error code reported by the player when playback is not supported
                    if (errorType == 10009) {
                        notSupportCallback.invoke()
                    }
                }
            }
        }
        // A tagged view fills the parent, and onLayout shifts it down.
        if (keepRelativePosition) {
            bgAnimView?.setTag(R.id.translate_video_view, true)
            addView(bgAnimView, 0, LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT))
        } else {
            // Width equals the screen width, and height is that width times the constant. A 1080
            // px screen gives 1108 px.
            val height = (1.0266666f * DisplayUtils.getScreenWidth(context)).toInt()
            addView(bgAnimView, 0, LayoutParams(DisplayUtils.getScreenWidth(context), height))
        }
    }

    private fun playBg(videoType: VideoType) {
        val file = getPath(videoType)
        if (FileUtils.isEmptyFile(file)) {
            return
        }
        createBgAnimView()
        bgAnimView?.startPlay(file)
    }

    /**
     * Passing null removes the current video view without starting another one.
     */
    fun playBg(videoName: String?,keepRelativePosition: Boolean = false) {
        if (videoName == null) {
            bgPreAnimView = bgAnimView
            bgPreAnimView?.animListener = null
            removeView(bgPreAnimView)
            return
        }
        val file = getPath(videoName)
        if (FileUtils.isEmptyFile(file)) {
            return
        }

        createBgAnimView(keepRelativePosition)
        bgAnimView?.startPlay(file)
    }


    private val btConnectListener: IBluetoothClient.SimpleNbConnectionListener = object :
        IBluetoothClient.SimpleNbConnectionListener() {
        override fun onConnectionStateChanged(
            device: NbBluetoothDevice, state: ConnectionState, msg: String?
        ) {
            super.onConnectionStateChanged(device, state, msg)
            // Any state other than CONNECTED for this device counts as disconnected. Connected is
            // set only in onPrepareSuccess.
            if (state != ConnectionState.CONNECTED
                && device.isTagEqual(getDeviceTag())
            ) {
                btConnect = false
            }
        }


        override fun onPrepareSuccess(device: NbBluetoothDevice) {
            super.onPrepareSuccess(device)
            if (device.isTagEqual(getDeviceTag())) {
                btConnect = true
            }
        }


        // Shadows the imported getDeviceTag and gives null when no bean is set.
        private fun getDeviceTag(): String? {
            return deviceBean?.getDeviceTag()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Skips registration in the layout editor preview.
        if(!isInEditMode){
            NbBluetoothClient.addConnectionListener(btConnectListener)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        NbBluetoothClient.removeConnectionListener(btConnectListener)
    }

    /**
     * Moves each tagged child down by 48 dp and keeps its measured size. At a density of 3 this is
     * 144 px.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val statusBarHeight = DisplayUtils.dp2px(48)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.getTag(R.id.translate_video_view) == true) {
                val right = child.measuredWidth
                val bottom=(child.measuredHeight)
                child.layout(0, statusBarHeight, right, bottom+statusBarHeight)
            }

        }

    }

    /**
     * Only resumes when isPlaying is false, then marks it true.
     */
    fun resumeVideo() {
        if (!isPlaying) {
            isPlaying = true
            bgAnimView?.resumePlay()
        }
    }

    enum class VideoType(val fileName: String) {
        BG_CONNECTED("anim_connected"), BG_DISCONNECTED("anim_disconnect")
    }

    /**
     * Gives empty defaults, so subclasses override only the callbacks they need.
     */
    abstract class SimpleAnimListener : IAnimListener {
        override fun onVideoConfigReady(config: AnimConfig): Boolean {
            return super.onVideoConfigReady(config)
        }

        override fun onVideoStart() {

        }

        override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {

        }

        override fun onVideoComplete() {

        }

        override fun onVideoDestroy() {

        }

        override fun onFailed(errorType: Int, errorMsg: String?) {

        }
    }
}
