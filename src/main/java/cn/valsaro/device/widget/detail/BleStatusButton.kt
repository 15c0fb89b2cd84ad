/*
 * Shows a Bluetooth status icon that follows the state property: a static image for the disabled,
 * disconnected and connected states, and an SVGA animation loaded from assets while connecting.
 * During construction the init block inflates the layout named by getContentViewId and then calls
 * initView to bind it, so a subclass can swap the layout and binding by overriding those two
 * methods. Each assignment to state goes through onStateUpdate, which switches between the image
 * view and the SVGA view. The SVGA parser is a shared instance, and its decode callback reaches
 * the view only through a weak reference.
 */
package cn.valsaro.device.widget.detail

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.IntDef
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutBleImageBinding
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.lang.ref.WeakReference

open class BleStatusButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr){
    /**
     * Lint-only constraint that limits state to the four values 0 to 3 below.
     */
    @IntDef(value = [BleState.DISABLE, BleState.DISCONNECT, BleState.CONNECTING,BleState.CONNECTED])
    @Retention(AnnotationRetention.RUNTIME)
    annotation class BleState {
        companion object{
            //蓝牙不可用
            const val DISABLE = 0
            //蓝牙未连接
            const val DISCONNECT = 1
            //蓝牙连接中
            const val CONNECTING = 2
            //蓝牙已连接
            const val CONNECTED = 3
        }
    }
    /**
     * The initial DISCONNECT is stored without going through the setter, so nothing is redrawn
     * until state is first assigned.
     */
    @BleState
    var state:Int = BleState.DISCONNECT
        set(value) {
            field = value
            // Runs on every assignment, even when the value is unchanged, so setting CONNECTING
            // twice decodes the animation twice.
            onStateUpdate()
        }
    protected lateinit var mContextView:View
    private  val parser = SVGAParser.shareParser()
    init {
        createView()
    }
    @LayoutRes
    protected  open fun getContentViewId():Int{
        return R.layout.layout_ble_image
    }
    private fun createView(){
        // With a non-null root, inflate attaches the layout to this FrameLayout and returns the
        // root, so mContextView is this button and the binding finds its children.
        mContextView = LayoutInflater.from(context).inflate(getContentViewId(), this)
        initView()
    }
    protected open fun initView(){
        mBinding = LayoutBleImageBinding.bind(mContextView)
    }
    protected open fun onStateUpdate(){
        // Both views are reset first, so only the CONNECTING branch has to swap which one is
        // visible.
        mBinding.imageView.visibility = View.VISIBLE
        mBinding.svgaView.visibility = View.GONE
       when(state){
           BleState.DISABLE -> mBinding.imageView.setImageResource(R.drawable.ble_state_disable_selector)
           BleState.DISCONNECT ->mBinding.imageView.setImageResource(R.drawable.ble_state_disconnected_selector)
           BleState.CONNECTING -> {
               mBinding.imageView.visibility = View.GONE
               mBinding.svgaView.visibility = View.VISIBLE
               parserSource(mBinding.svgaView, "bt_connecting.svga")
           }
           BleState.CONNECTED -> mBinding.imageView.setImageResource(R.mipmap.ic_ble_connected)
       }
    }
    private lateinit var mBinding:LayoutBleImageBinding
    fun parserSource(svgaView: SVGAImageView, source: String) {
        // The decode finishes later, so the view is held weakly; if it has already been collected,
        // the result is dropped.
        val weakReferenceView: WeakReference<SVGAImageView> =
            WeakReference<SVGAImageView>(svgaView)
        parser.decodeFromAssets(source, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                weakReferenceView.get()?.setVideoItem(videoItem)
                // Shows the first frame and starts playback from it.
                weakReferenceView.get()?.stepToFrame(0, true)
            }

            // A failed decode is ignored and leaves the SVGA view visible but empty.
            override fun onError() {}
        })
    }
    open fun getImageView():ImageView{
        return mBinding.imageView
    }
    private fun getDrawableById(@DrawableRes  resId: Int): Drawable? {
        return ContextCompat.getDrawable(context, resId)
    }
}
