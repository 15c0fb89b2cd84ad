/*
 * Full-screen dialog that plays a one-shot SVGA animation with the caller's bitmap drawn into it,
 * then offers saving and sharing that bitmap. The dialog is configured through its nested builder;
 * init inflates the layout, sizes the image and wires the buttons, onCreate takes the bitmap from
 * the builder, and show starts the animation. When the animation finishes, the close, save and
 * share controls fade in. Tapping share swaps the two buttons for a horizontal list of share
 * targets. Clicks are reported through track, and dismiss recycles the bitmap and runs the
 * builder's callback.
 */
package cn.valsaro.device.widget.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.base.NbFullScreenDialog
import cn.valsaro.commonlibs.widget.loadFile
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.R
import cn.valsaro.device.databinding.DialogEmotionThemedBlindBoxBinding
import cn.valsaro.device.util.shareBlindBoxImage
import cn.valsaro.support.handleSave
import cn.valsaro.moment.widget.FollowHeaderWidget.HorizontalItemDecoration
import cn.valsaro.support.share.ShareAdapter
import cn.valsaro.tools.util.DisplayUtils

import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity

import java.io.File

class EmotionThemedBlindBoxDialog(builder: Builder) :
        NbFullScreenDialog(builder.context) {
    val TAG = "EmotionThemedBlindBoxDialog"
    /**
     * Key of the image slot in the SVGA file that the rounded bitmap replaces during playback.
     */
    private val DYNAMIC_IMAGE_KEY = "img_blind_card"
    var mBuilder: Builder = builder
    private lateinit var mBinding: DialogEmotionThemedBlindBoxBinding
    /**
     * Assigned in onCreate from the builder; read by save, share and the animation, so none of
     * them may run before onCreate.
     */
    lateinit var bitmap: Bitmap
    /**
     * Assigned in init from getShareItem; supplies the targets shown after the share button is
     * tapped.
     */
    var shareItems: List<ShareBlindBox>? = null

    /**
     * Makes the share list horizontal, with 14 dp on both sides of each item and no extra end
     * spacing.
     */
    private fun setupRecyclerView(recyclerView: RecyclerView) {
        val itemSpace = DisplayUtils.dp2px(14f).toInt()
        val leftLine = Rect(itemSpace, 0, itemSpace, 0)
        val endSpace = DisplayUtils.dp2px(0f).toInt()
        val endLine = Rect(endSpace, 0, endSpace, 0)
        recyclerView.addItemDecoration(HorizontalItemDecoration(leftLine, endLine))
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = manager
    }

    init {
        // Inflated without a parent so the binding can be attached as the dialog's content view
        // below.
        val view = layoutInflater.inflate(R.layout.dialog_emotion_themed_blind_box, null)
        mBinding = DialogEmotionThemedBlindBoxBinding.bind(view)
        val isDarkMode = context.isDarkMode()
        Log.d(TAG, "isDarkMode:$isDarkMode")
        if (isDarkMode) {
            mBinding.root.setBackgroundResource(R.mipmap.emotion_themed_blind_box_bg_drak)
        } else {
            mBinding.root.setBackgroundResource(R.mipmap.emotion_themed_blind_box_bg_light)
        }
        val screenRatio = DisplayUtils.screenRatio(context)
        val screenWidth = DisplayUtils.getScreenWidth(context)
        val screenHeight = DisplayUtils.getScreenHeight(context)
        Log.d(TAG, "screenRatio $screenRatio width: $screenWidth height: $screenHeight")


        val img = mBinding.img
        // Scale the image height to the screen height (485 of 668 design units)
        img.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            // Example: on a 2004 px tall screen, 2004 / 668 * 485 gives an image height of 1455
            // px; the width is left as the layout sets it.
            height = (DisplayUtils.getScreenHeight(img.context) / 668f * 485f).toInt()
        }
        Log.d(TAG, "imgSVGA width: ${img.layoutParams.width} , height: ${img.layoutParams.height}")


        setContentView(mBinding.root)
        this.shareItems = getShareItem()
        mBinding.imgCancel.setOnClickListener {
            track("关闭")
            dismiss()
        }
        // Saves whatever bitmap was passed to the builder, so onCreate must have run before this
        // button can be tapped.
        mBinding.btnSavePic.setOnClickListener {
            track("保存图片")
            handleSave(context, bitmap)
        }

        val btnShare = mBinding.btnShare
        btnShare.text = btnShare.context.getString(R.string.immediately_share)
        // The first tap builds the share list, then hides the share and save buttons and shows the
        // list in their place.
        btnShare.setOnClickListener {
            //分享
            track(mBinding.btnShare.text.toString())
            shareItems?.let { items ->
                val shareAdapter = ShareAdapter().also { it.setList(items) }
                shareAdapter.setOnItemClickListener { adapter, _, position ->
                    var platform = ""
                    // The target's title string resource is resolved to text and tracked as the
                    // platform name before sharing.
                    if (adapter.getItem(position) != null) {
                        platform = btnShare.context.resources.getString((adapter.getItem(position) as ShareBlindBox).title)
                        track(platform)
                    }
                    val resourceId = mBuilder.resourceId
                    // Without a resource id from the builder, the tap is tracked but no share
                    // happens.
                    if (resourceId != null) {
                        shareBlindBoxImage(adapter.getItem(position) as ShareBlindBox, resourceId, bitmap, btnShare.context)
                    }
                }
                mBinding.rvShare.adapter = shareAdapter
                setupRecyclerView(mBinding.rvShare)
            }

            mBinding.btnShare.visibility = View.GONE
            mBinding.btnSavePic.visibility = View.GONE
            mBinding.rvShare.visibility = View.VISIBLE
        }
    }

    /**
     * The order added here is the order the targets appear in the share list.
     */
    private fun getShareItem(): MutableList<ShareBlindBox> {
        val shareItems = mutableListOf<ShareBlindBox>()
        shareItems.add(ShareBlindBox.WeChat)
        shareItems.add(ShareBlindBox.WechatMoments)
        shareItems.add(ShareBlindBox.More)
        return shareItems
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bitmap = mBuilder.dynamicBitmap
        // Replaces the close listener set in init; this one also tracks the close before dismissing.
        mBinding.imgCancel.setOnClickListener {
            track("关闭")
            dismiss()
        }
    }

    /**
     * Collects the dialog's inputs; the dynamic bitmap and SVGA file must be set before show and
     * the dismiss callback before dismiss, or reading the unset lateinit property throws.
     */
    class Builder(val context: Context) {
        /**
         * Optional; while it is null, no click is tracked and sharing is skipped.
         */
        var resourceId: String? = null
        lateinit var svgaFile: File
        lateinit var dynamicBitmap: Bitmap
        lateinit var onDismiss: () -> Unit

        fun setDynamicBitmap_2(bitmap: Bitmap): Builder {
            this.dynamicBitmap = bitmap
            return this
        }

        fun setSVGAFile(file: File): Builder {
            this.svgaFile = file
            return this
        }

        fun setOnDismissCallBack(onDismiss: () -> Unit): Builder {
            this.onDismiss = onDismiss
            return this
        }

        fun resourceId(resourceId: String?): Builder {
            this.resourceId = resourceId
            return this
        }

        fun build(): EmotionThemedBlindBoxDialog {
            return EmotionThemedBlindBoxDialog(this)
        }
    }

    /**
     * super.show runs onCreate on first display, so the bitmap is assigned before the load
     * callback below reads it.
     */
    override fun show() {
        super.show()
        // The SVGA file is always non-null here because it is lateinit, so only the exists check
        // chooses between playing and cleaning up.
        mBuilder.svgaFile?.let { svgaFile ->
            if (svgaFile.exists()) {
                val imgSVGA = mBinding.imgSVGA
                imgSVGA.loadFile(svgaFile) { refImgView, videoItem ->
                    Log.d(TAG, "loadFile onComplete() called with: refImgView = $refImgView, videoItem = $videoItem")
                    val dynamicEntity = SVGADynamicEntity()

                    // The bitmap is drawn with 20 px rounded corners and injected into the
                    // animation's image slot before the drawable is built.
                    dynamicEntity.setDynamicImage(createRoundedCornerBitmap(bitmap, 20f), DYNAMIC_IMAGE_KEY)
                    val drawable = SVGADrawable(videoItem, dynamicEntity)
                    //设置动画
                    imgSVGA.setImageDrawable(drawable)
                    //次数
                    imgSVGA.loops = 1
                    imgSVGA.callback = object : SVGACallback {
                        override fun onPause() {
                            Log.d("onPause", "onPause() called with:")
                        }

                        // Runs once, since loops is 1; the close, save and share controls start
                        // fully transparent and fade to full opacity over 300 ms.
                        override fun onFinished() {
                            Log.d(TAG, "SVGA play onFinished() called")
                            mBinding.imgCancel.apply {
                                alpha = 0.0F  //transparent
                                visibility = View.VISIBLE
                                animate()
                                        .alpha(1.0F)  //fully visible
                                        .setDuration(300)
                                        .start()
                            }
                            mBinding.btnSavePic.apply {
                                alpha = 0.0F  //transparent
                                visibility = View.VISIBLE
                                animate()
                                        .alpha(1.0F)  //fully visible
                                        .setDuration(300)
                                        .start()
                            }
                            mBinding.btnShare.apply {
                                alpha = 0.0F  //transparent
                                visibility = View.VISIBLE
                                animate()
                                        .alpha(1.0F)  //fully visible
                                        .setDuration(300)
                                        .start()
                            }
                        }

                        override fun onStep(frame: Int, percentage: Double) {
                            Log.d("onStep", "onStep() called with: frame = $frame, percentage = $percentage")
                        }
                        override fun onRepeat() {
                            Log.d(TAG, "onRepeat() called")
                        }
                    }
                    imgSVGA.startAnimation()
                }
            } else {
                Log.d(TAG, "svagFile file is  not exists ,svagFile = ${svgaFile.path}")
                // When the file is missing, the directory two levels above it is deleted so a
                // later load does not find that folder again.
                svgaFile.parentFile?.parentFile?.delete()
            }
        } ?: run {
            Log.d(TAG, "SVGA file param is null")
        }
    }

    /**
     * Produces a new ARGB_8888 bitmap the same size as the input; the corners outside the rounded
     * rectangle stay transparent. Example: a 300x400 input gives a 300x400 output whose four
     * corners are cut with a 20 px radius. The input is not changed.
     */
    fun createRoundedCornerBitmap(bitmap: Bitmap, cornerRadius: Float): Bitmap {
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // CLAMP tiling is used because the shader area exactly matches the bitmap, so no pixel
            // outside the bitmap is sampled.
            shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        val rect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        return output
    }

    /**
     * Sends a click event with fixed page, object and title fields plus the blind box id and the
     * given button label; it sends nothing when the builder has no resource id.
     */
    fun track(btnName: String) {
        val resourceId = mBuilder.resourceId
        if (resourceId != null) {
            AnalyticsClient.track(
                    "click",
                    mapOf(
                            Pair("pg_id", "dev"), Pair("obj_id", "按钮"), Pair("bb_id", resourceId),
                            Pair("tit_nm", "拆开盲盒"), Pair("btn_nm", btnName)
                    )
            )
        }
    }

    /**
     * Before the dialog closes, the bitmap is released and the builder's dismiss callback is run,
     * so the bitmap must not be used after dismissal.
     */
    override fun dismiss() {
        Log.d(TAG, "dismiss() called")
        bitmap.recycle()
        mBuilder.dynamicBitmap.recycle()
        mBuilder.onDismiss.invoke()
        super.dismiss()
    }
}
