/*
 * Shows the page's scan button, a booking button and three banners that share one list of
 * recommended devices. The scan button opens a two-item dialog for Bluetooth scanning or QR
 * scanning, and QR scanning first goes through a camera permission dialog. The recommendation list
 * is fetched when the view is set up and again after each successful language update. If the
 * request fails, a JSON file bundled in assets is used instead. The language listener is added in
 * initView and removed in onDestroy.
 */
package cn.valsaro.device

import android.Manifest
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager

import cn.bingoogolapple.bgabanner.BGABanner
import cn.bingoogolapple.bgabanner.transformer.BGAPageTransformer
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.analytics.SplashFrameManager
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.permission.NbPermissionBean
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.WebProvider
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.widget.load
import cn.valsaro.commonlibs.widget.loadNet
import cn.valsaro.device.databinding.FragmentDeviceDefaultBinding
import cn.valsaro.device.motor.bean.DeviceRecommendBean
import cn.valsaro.device.network.DeviceApiSource
import cn.valsaro.device.scan.ScanQRCodeHWActivity
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.support.invite.InviteManager
import cn.valsaro.tools.util.readAssetFile

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.valsaro.lib.dialog.list.ListDialog
import com.valsaro.lib.imageloder.ImageLoader
import com.opensource.svgaplayer.SVGAImageView

import io.reactivex.Observable

class DeviceDefaultFragment : BaseFragment<FragmentDeviceDefaultBinding>() {
    companion object {
        fun newInstance(): DeviceDefaultFragment {
            return DeviceDefaultFragment()
        }
    }

    /**
     * Language errors are ignored, while each successful update refetches the list so the banner
     * text follows the new language.
     */
    private val languageListener =
        object : LanguageManager.LanguageUpdateListener {
            override fun onLanguageUpdateSuccess(language: LanguageManager.Language?) {
                getDeviceRecommend()
            }

            override fun onLanguageChangedError() {}
        }

    override fun getContentViewId() = R.layout.fragment_device_default

    override fun initImmersionBar() {
        initMainImmersionBar()
    }

    override fun appendMainImmersionBarParams(immersionBar: ImmersionBar?) {
        immersionBar?.titleBar(R.id.imgLogo)
    }

    override fun appendNbWindowInsetsParams() {
        this.nbWindowInsetsHelper?.apply {
            setStatusBarView(binding.imgLogo, 1)
        }
    }

    override fun immersionBarEnabled() = true

    override fun initView() {
        LanguageManager.getInstance().addUpdateListener(languageListener)
        binding.btnScan.setOnClickListener {
            // The dialog is built on the host activity's Context, so a click while the fragment is
            // detached does nothing.
            if (activity == null) {
                return@setOnClickListener
            }
            val dialog = ListDialog(activity as Context)
            dialog.setSingleChoiceItems(
                arrayOf(getString(R.string.ble_scan_connect), getString(R.string.qrcode_connect_new))
            ){ _, which ->
                when (which) {
                    // which is the index into the two labels above: 0 is the Bluetooth scan, 1 the
                    // QR code.
                    0 -> {
                        DeviceApplication.navigate("/device/scan_device")
                    }
                    1 -> {
                        if (activity != null) {
                            // methodNext carries the scanner launch along with the camera
                            // permission request; it opens the scanner from the dialog's context
                            // because the dialog is dismissed as soon as this callback returns.
                            val bean = NbPermissionBean(
                                cn.valsaro.support.R.string.permission_camera_title,
                                cn.valsaro.support.R.string.permission_camera_content_2,
                                arrayOf(Manifest.permission.CAMERA)
                            ).also {
                                it.methodNext = {
                                    ScanQRCodeHWActivity.open(dialog.context)
                                }
                            }
                            NbPermission.showNbPermissionDialog(activity as FragmentActivity, bean)
                        }
                    }
                }
                // The dialog is dismissed after any choice, including an index other than 0 or 1.
                dialog.dismiss()
            }
            dialog.setButton(getString(R.string.cancel)){
                dialog.dismiss()
            }
            dialog.setCancelable(true)
            dialog.show()
        }
        // Only domestic builds show the booking button; overseas builds hide it and give the scan
        // button a different label.
        if (NBAppConfig.isDomestic()) {
            InviteManager.getInviteConfig {
                // Despite the name hide, a homepageStatus of 0 makes the button visible and any
                // other value hides it.
                val hide = it.get("homepageStatus").asInt == 0//0显示，1隐藏 binding.btnOrder
                binding.btnOrder.visibility = if(hide) View.VISIBLE else View.GONE
            }
            binding.btnScan.text = getString(R.string.to_scan_device)
            binding.btnOrder.setOnClickListener {
                ((ProviderManager.getProvider("/account/provider/account") as AccountProvider).apply {
                    NbH5UrlHelper.toWeb(
                        "valsaroApp/#/testDrive?immersed=1&noBack=1&mobileNum=" + this.getPhone()
                    )
                })
                AnalyticsClient.track(
                    "device_book_drive_click",
                    mapOf("click_type" to "预约试驾")
                )
            }
        } else {
            binding.btnOrder.visibility = View.GONE
            binding.btnScan.text = getString(R.string.overseas_to_scan_device)
        }

        binding.bannerName.setAdapter(BGABanner.Adapter<ConstraintLayout, DeviceRecommendBean> { banner, itemView, model, position ->
            val imgView = itemView.findViewById<ImageView>(R.id.imageView)
            // The tag holds the URL last loaded into this reused view, so rebinding the same model
            // skips the reload: a tag of "a.png" and a model URL of "a.png" return early.
            val imgUrlInImgView = imgView.tag as? String
            if (TextUtils.equals(imgUrlInImgView, model?.nameImgUrl)) {
                return@Adapter
            }
            ImageLoader.with(context).load(model?.nameImgUrl).into(imgView)
            imgView.tag = model?.nameImgUrl
        })
        binding.bannerImage.setAdapter(BGABanner.Adapter<ConstraintLayout, DeviceRecommendBean> { banner, itemView, model, position ->
            val imgView = itemView.findViewById<SVGAImageView>(R.id.svgaView)
            val imgUrl: String? = imgView.tag as? String
            if (TextUtils.equals(imgUrl, model?.deviceImgUrl)) {
                return@Adapter
            }
            // URLs containing "http" go through loadNet and others through load. A null or empty
            // URL leaves both the image and the tag unchanged.
            model?.deviceImgUrl?.let {
                if (it.isNotEmpty()) {
                    if (it.contains("http")) {
                        imgView.loadNet(it, false)
                    } else {
                        imgView.load(it, false)
                    }
                    imgView.tag = it
                }
            }

        })
        // The listener tracks the swipe direction and whether the page turned by itself, so a
        // page's SVGA animation starts only on a leftward swipe or an automatic turn.
        binding.bannerImage.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            var moveRight = false
            var moveLeft = true
            var preState = 0
            var lastValue = 0
            var isAuto = true
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                when {
                    // A shrinking offset between callbacks, for example 300 px and then 120 px,
                    // marks a rightward swipe; an equal or growing offset counts as leftward.
                    lastValue > positionOffsetPixels -> {
                        //递减，向右侧滑动
                        moveRight = true
                        moveLeft = false
                    }
                    lastValue <= positionOffsetPixels -> {
                        //递增，向左侧滑动
                        moveRight = false
                        moveLeft = true
                    }
                }
                lastValue = positionOffsetPixels
            }

            override fun onPageSelected(position: Int) {
                (binding.bannerImage.getItemView(position) as ConstraintLayout).apply {
                    val svgaImageView = findViewById<SVGAImageView>(R.id.svgaView)
                    if(moveLeft || isAuto){
                        svgaImageView.startAnimation()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                // settling without a preceding drag means the banner scrolled by itself
                isAuto = if (preState != ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                    true
                }else {
                    false
                }
                preState = state
            }

        })
        binding.bannerDesc.setAdapter(BGABanner.Adapter<ConstraintLayout, DeviceRecommendBean> { banner, itemView, model, position ->
            val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
            tvTitle.text = model?.deviceName
            val tvDesc = itemView.findViewById<TextView>(R.id.tvDesc)
            tvDesc.text = model?.introduce
            val btnMore = itemView.findViewById<TextView>(R.id.btnMore)
            btnMore.text = model?.jumpText
            // The button keeps its space but is hidden unless both the text and the URL are
            // non-empty, and the non-null assertion below relies on this check.
            if (model?.jumpText.isNullOrEmpty() || model?.jumpUrl.isNullOrEmpty()) {
                btnMore.visibility = View.INVISIBLE
            } else {
                btnMore.visibility = View.VISIBLE
                btnMore.setOnClickListener {
                    (ProviderManager.getProvider("/web/provider") as WebProvider).apply {
                        toWebActivity(model?.jumpUrl!!)
                    }
                }
            }
        })
        getDeviceRecommend()
    }

    /**
     * All three banners receive the same list in the same order, so their pages match by index.
     * Only the name and description banners get the fading transformer.
     */
    private fun setBannerData(list: List<DeviceRecommendBean>) {
        binding.bannerName.setData(R.layout.layout_device_default_banner0_item, list, null)
        binding.bannerImage.setData(R.layout.layout_device_default_banner1_item, list, null)
        binding.bannerDesc.setData(R.layout.layout_device_default_banner2_item, list, null)
        binding.bannerName.viewPager.setPageTransformer(true, TransPageTransformer())
        binding.bannerDesc.viewPager.setPageTransformer(true, TransPageTransformer())
    }

    private fun getDeviceRecommend() {
        // Any request error is replaced by the bundled default response. If that cannot be read,
        // the stream completes empty, onSuccess never runs and the banners keep their old data.
        DeviceApiSource.getDeviceRecommend().onErrorResumeNext { _: Throwable ->
            val parserBean = parserDefaultRecommend()
            if (parserBean != null){
                Observable.just(parserBean)
            }else {
                Observable.empty()
            }
        }.compose(NBSchedulers.IOToMainThreadSchedulers())
            .subscribe(object : NbSubscriber<List<DeviceRecommendBean>>() {
                override fun onSuccess(desc: String, t: List<DeviceRecommendBean>) {
                    setBannerData(t)
                    // The first frame is recorded only after the banners have data, whether it
                    // came from the network or from the fallback asset.
                    SplashFrameManager.apply {
                        recordNode("getDeviceRecommend")
                        addAttribute("ff_page","无车页")
                        addAttribute("page_type","native")
                        recordFirstFrame()
                    }
                }
            })

    }

    /**
     * Returns null when the fragment has no context, when the asset is empty, or when reading or
     * parsing throws.
     */
    private fun parserDefaultRecommend(): CommonServerResponse<List<DeviceRecommendBean>>? {
        context?.let { context ->
            return try {
                val result = readAssetFile(context, "device_default/default_content.json")
                if (result.isNotEmpty()) {
                    Gson().fromJson<CommonServerResponse<List<DeviceRecommendBean>>>(result, object :
                    TypeToken<CommonServerResponse<List<DeviceRecommendBean>>>() {}.type)
                }else null
            }catch (e :Exception){
                e.printStackTrace()
                null
            }
        }
        return null
    }

    override fun getTitleViewId(): Int {
        return 0
    }

    override fun onDestroy() {
        super.onDestroy()
        LanguageManager.getInstance().removeUpdateListener(languageListener)
    }


    /**
     * Pages move at twice the scroll offset and fade as they leave the centre. Pages the
     * transformer treats as invisible are fully transparent.
     */
    class TransPageTransformer : BGAPageTransformer() {
        override fun handleInvisiblePage(view: View, position: Float) {
            view.alpha = 0.0f
        }

        override fun handleLeftPage(view: View, position: Float) {
            view.run {
                translationX = width * position * mSpeed
                // At position -0.25, 1 + position * mSpeed is 0.5, so alpha = 0.4 + 0.6 * 0.5 =
                // 0.7 and translationX is -0.5 × width. At -0.5, alpha reaches 0.4.
                alpha = mMinScale + (1 - mMinScale) * (1 + position * mSpeed)
            }
        }

        override fun handleRightPage(view: View, position: Float) {
            view.run {
                translationX = width * position * mSpeed
                // This mirrors the left side: at position 0.25, alpha is 0.7 and translationX is
                // 0.5 × width.
                alpha = mMinScale + (1 - mMinScale) * (1 - position * mSpeed)
            }
        }

        private val mMinScale = 0.4f

        private val mSpeed: Float = 2f
    }
}
