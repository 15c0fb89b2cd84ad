/*
 * Builds a bottom-anchored share dialog for a gear setting. The constructor inflates and binds the
 * layout. onCreate copies the public fields into an output card and wires up the share list. A
 * share tap renders the card to an image and hands it to ShareGearListener. Because onCreate reads
 * gearName, vehicleName, shareCode, curMap and shareItems only once, callers set them before the
 * dialog is first shown, and later changes are not reflected. The image is made by drawing the
 * card into a bitmap, clipping it to rounded corners and centering it on a grey canvas the size of
 * the dialog root.
 */
package cn.valsaro.device.motor.gear

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.util.loadImageWithUri
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutGearOutputCardBinding
import cn.valsaro.device.databinding.LayoutGearShareDialogBinding
import cn.valsaro.device.util.copyToClipper
import cn.valsaro.moment.widget.FollowHeaderWidget.HorizontalItemDecoration
import cn.valsaro.support.share.IShareItem
import cn.valsaro.support.share.ShareAdapter
import cn.valsaro.tools.util.DisplayUtils

class GearShareDialog @JvmOverloads constructor(val mContext: Context, themeResId: Int = R.style.V6_AlertDialog) :
    Dialog(mContext, themeResId) {


    /**
     * Binding for the whole dialog; mOutputBinding is the card inside it, and the card is what
     * gets rendered for sharing.
     */
    protected var mBinding: LayoutGearShareDialogBinding

    protected var mOutputBinding: LayoutGearOutputCardBinding

    var shareListener: ShareGearListener? = null

    var gearName: String? = null

    var vehicleName: String = ""

    var shareCode: String = ""

    /**
     * Points passed unchanged to the card's curve view in onCreate.
     */
    var curMap = ArrayList<Point>()

    /**
     * When null, onCreate sets up no share list, so nothing ever reaches ShareGearListener.
     */
    var shareItems: List<IShareItem>? = null

    init {

        val contentView =
            getLayoutInflater().inflate(R.layout.layout_gear_share_dialog, null)

        mBinding = LayoutGearShareDialogBinding.bind(contentView)
        mOutputBinding = mBinding.cardLayout

        setContentView(mBinding.root)

        // Adjusts the existing attribute object so the dialog spans the full width, sizes to its
        // content and sits at the bottom of the screen.
        val window: Window? = getWindow()
        if (window != null) {
            val params: WindowManager.LayoutParams? = window.getAttributes()
            if (params != null) {
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                params.gravity = Gravity.BOTTOM
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null gearName leaves the layout's own mode name text in place.
        gearName?.let {
            mOutputBinding.tvModeName.text = it
        }
        mOutputBinding.tvVehicleName.text = vehicleName
        mOutputBinding.curveView.points = curMap
        mOutputBinding.tvShareCode.text = shareCode
        // Avatar and nickname come from the provider registered under this route path; the default
        // avatar drawable is passed along with the avatar URI.
        val accountProvider: AccountProvider =
            ProviderManager.getProvider("/account/provider/account")
        mOutputBinding.imgAvatar.loadImageWithUri(
            accountProvider.getAvatar(),
            mContext.getDrawable(R.drawable.ic_post_avatar_default)
        )
        mOutputBinding.tvUserName.text = accountProvider.getNickname()


        mOutputBinding.imgCopy.setOnClickListener {
            mContext.copyToClipper(shareCode, mContext.getString(R.string.copied))
            AnalyticsClient.track("copy_sharing_code_click")
        }

        if (shareItems != null) {
            val adapter = ShareAdapter()
            adapter.setList(shareItems)
            adapter.setOnItemClickListener { adapter, view, position ->
                // hide the copy button so it is not captured in the shared image
                mOutputBinding.imgCopy.visibility = View.INVISIBLE
                val shareItem = adapter.getItem(position) as IShareItem


                // The bitmap is fully drawn before onShare runs, so the hidden copy button is
                // absent from it.
                shareListener?.onShare(shareItem, getShareBitmap())

                // INVISIBLE, unlike GONE, keeps the button's space, so the captured card has the
                // same layout; the button comes back once the listener returns.
                mOutputBinding.imgCopy.visibility = View.VISIBLE

            }
            mBinding.rvShare.setAdapter(adapter)
            mBinding.rvShare?.let {
                setupRecyclerView(it)
            }
        }


    }

    /**
     * Items get 7.5dp on each side, and the decoration's first-item rect uses 15dp; the layout
     * manager makes the list scroll horizontally.
     */
    private fun setupRecyclerView(listView: RecyclerView) {
        val outRect =
            Rect(DisplayUtils.dp2px(7.5f).toInt(), 0, DisplayUtils.dp2px(7.5f).toInt(), 0)
        val outRectFirst =
            Rect(DisplayUtils.dp2px(15f).toInt(), 0, DisplayUtils.dp2px(15f).toInt(), 0)
        listView.addItemDecoration(HorizontalItemDecoration(outRect, outRectFirst))

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        listView.layoutManager = layoutManager
    }

    interface ShareGearListener {
        fun onShare(shareItem: IShareItem, bitmap: Bitmap)
    }

    /**
     * The result is sized to the dialog root and has no transparency: RGB_565 has no alpha, so the
     * grey fill shows around the rounded card.
     */
    private fun getShareBitmap(): Bitmap {


        val bitmap: Bitmap =
            Bitmap.createBitmap(
                mBinding.getRoot().getWidth(),
                mBinding.getRoot().getHeight(),
                Bitmap.Config.RGB_565
            );
        val canvas = Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#A8ADB6"));

        // Snapshot of the card at its laid-out size, with square corners until it is masked below.
        val bitmap2: Bitmap = getBitmapFromView(mOutputBinding.root);
        val outputBitmap: Bitmap = Bitmap.createBitmap(
            bitmap2.width,
            bitmap2.height,
            Bitmap.Config.ARGB_8888
        );
        val canvas2 = Canvas(outputBitmap);

        // set mask to shape the view
        val paint = Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // The 25dp rounded rectangle is drawn first as the destination; with SRC_IN the card
        // snapshot then keeps only the pixels inside it, leaving the corners transparent in the
        // ARGB_8888 bitmap.
        canvas2.drawRoundRect(
            RectF(
                0f,
                0f,
                bitmap2.width.toFloat(),
                bitmap2.height.toFloat()
            ),
            DisplayUtils.dp2px(25f),
            DisplayUtils.dp2px(25f),
            paint
        );
        paint.setXfermode(
            PorterDuffXfermode(
                PorterDuff.Mode.SRC_IN
            )
        );
        canvas2.drawBitmap(bitmap2, 0f, 0f, paint);
        // Centers the card in the root: a 1080x1600 root with a 1000x1400 card puts the card's
        // top-left at (40, 100).
        canvas.drawBitmap(
            outputBitmap,
            (mBinding.getRoot().getWidth() - outputBitmap.width) / 2f,
            (mBinding.getRoot().getHeight() - outputBitmap.height) / 2f,
            null
        );

        return bitmap
    }

    /**
     * The view must already be laid out; a zero width or height makes createBitmap throw.
     */
    private fun getBitmapFromView(view: View): Bitmap {
        val bitmap =
            Bitmap.createBitmap(view.width, view.height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }
}
