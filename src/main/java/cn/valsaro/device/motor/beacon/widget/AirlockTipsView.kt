/*
 * A banner of airlock tips that is shown only when the caller allows it through shouldShow and
 * there is non-empty data. setVisibility is overridden to record the requested value in
 * mVisibility and to turn VISIBLE into GONE while hasData is false. Both shouldShow and setData
 * route through that override. Each banner item measures its laid-out text after a post and caches
 * a trimmed string in the tip's finalContent, so later binds skip the measurement. The top-level
 * requestAirlockTips fetches tips on the IO dispatcher by reading the cache while refreshing from
 * the network, and turns any failure into null.
 */
package cn.valsaro.device.motor.beacon.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.bingoogolapple.bgabanner.BGABanner
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutAirlockTipsBinding
import cn.valsaro.device.motor.bean.AirlockTip
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import com.bytedance.applog.tracker.Tracker
import cn.valsaro.commonlibs.rx.NoActionOnSubscriber
import cn.valsaro.device.motor.network.MotorApiSource
import cn.valsaro.lib.network.cache.CacheControlStrategy
import cn.valsaro.lib.network.core.CommonServerResponse
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AirlockTipsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: LayoutAirlockTipsBinding
    /**
     * The last non-empty list passed to setData; the shouldShow setter reveals the view only once
     * this is set.
     */
    private var tips: List<AirlockTip>? = null
    private var hasData = false
    /**
     * The visibility last requested through setVisibility, before the hasData override is applied.
     */
    private var mVisibility = visibility

    // 由外部控制是否展示，为 false 时始终隐藏
    var shouldShow = false
        set(value) {
            field = value
            if (value) {
                tips?.let {
                    setVisibility(View.VISIBLE)
                }
            } else {
                setVisibility(View.GONE)
            }
        }

    init {
        val root: View =
            LayoutInflater.from(context).inflate(R.layout.layout_airlock_tips, this, false)
        binding = LayoutAirlockTipsBinding.bind(root)
        addView(root)

        binding.banner.setAdapter(object : BGABanner.Adapter<View, AirlockTip> {
            override fun fillBannerItem(
                banner: BGABanner?, itemView: View?, model: AirlockTip?, position: Int
            ) {
                itemView ?: return
                model ?: return
                val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
                val tvViewDetail = itemView.findViewById<TextView>(R.id.tvViewDetail)

                val jump = context.getString(R.string.airlock_tips_to_detail)

                tvViewDetail.text = jump

                // 根据展示的区域，调整 content 文字
                val finalContent = model.finalContent
                if (finalContent == null) {
                    // The measured text includes the detail label, so any ellipsis reflects the
                    // room left for the content alongside it.
                    val jumpContent = "$jump >"
                    model.content ?: return
                    val content = model.content + jumpContent
                    tvTitle.text = content
                    tvTitle.post {
                        val layout = tvTitle.layout ?: return@post
                        // This is the index of the last line, or -1 when the layout has no lines.
                        val lineCount = layout.lineCount - 1

                        if (lineCount >= 0) {
                            val ellipsisCount = layout.getEllipsisCount(lineCount)
                            val length = content.length
                            // Example: content of 10 chars plus a 6-char jumpContent gives 16;
                            // with ellipsisCount 4 the result is substring(0, 6) followed by
                            // "...".
                            model.finalContent = if (ellipsisCount > 0) {
                                content.substring(0, length - jumpContent.length - ellipsisCount) + "..."
                            } else {
                                content.substring(0, length - jumpContent.length)
                            }
                            // The trimmed text is stored on the model, so rebinding the same tip
                            // takes the else branch below.
                            tvTitle.text = model.finalContent
                        }
                    }
                } else {
                    tvTitle.text = finalContent
                }

                // The detail label and the click handler are set only when the tip has a url.
                model.url?.let { url ->
                    tvViewDetail.visibility = View.VISIBLE
                    itemView.setOnClickListener {
                        Tracker.onClick(it)
                        NbH5UrlHelper.toWeb(url)
                    }
                }
            }
        })
    }

    fun setData(data: List<AirlockTip>?) {
        // This must be set before setVisibility below, because the override reads hasData.
        hasData = !data.isNullOrEmpty()

        // hasData 变化，其实等于 visibility 在变化
        setVisibility(if (shouldShow) mVisibility else View.GONE)

        // A null or empty list returns after hiding the view, and the previous tips and banner
        // items stay in place.
        if (data.isNullOrEmpty()) {
            return
        }

        tips = data
        if (shouldShow) {
            setVisibility(View.VISIBLE)
        }
        binding.banner.setData(R.layout.item_airlock_tip, data, null)
    }

    suspend fun showCurrentDeviceData(airlockVersion: String?) {
        val device = NbBluetoothClient.connectedDevice ?: return
        showData(device, airlockVersion)
    }

    suspend fun showData(device: NbBluetoothDevice, airlockVersion: String?) {
        // A null version skips the request and passes null, which hides the view.
        setData(airlockVersion?.let { requestAirlockTips(device, it) })
    }

    override fun setVisibility(visibility: Int) {
        mVisibility = visibility
        // Example: VISIBLE with hasData false gives GONE, while INVISIBLE or GONE pass through
        // unchanged.
        val finalV = if (visibility == View.VISIBLE) {
            if (hasData) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } else {
            visibility
        }
        super.setVisibility(finalV)
    }
}

/**
 * runCatching turns every exception into null, including the ones thrown by the !! on the model id
 * or sn.
 */
suspend fun requestAirlockTips(device: NbBluetoothDevice, airlockVersion: String): List<AirlockTip>? = runCatching {
    withContext(Dispatchers.IO) {
        // There is no source for this model, so the function returns null.
        val source = MotorApiSource.getInstance(device.deviceModel?.id!!) ?: return@withContext null
        return@withContext try {
            // Refresh the cache from the network in the background, answer from the cache;
            // fall back to a blocking network request when the cache read fails.
            requestNet(source, device, airlockVersion).subscribe(NoActionOnSubscriber.newInstance())
            val data = source.airlockTips(CacheControlStrategy.forceCache(), device.sn!!, airlockVersion).blockingSingle()
            data.data
        } catch (ex: Exception) {
            // The fallback issues a second network request alongside the one subscribed above and
            // blocks until it emits.
            val data = requestNet(source, device, airlockVersion).blockingSingle()
            data.data
        }
    }
}.getOrNull()

/**
 * A network-only request, used both for the background refresh and for the fallback.
 */
private fun requestNet(source: MotorApiSource, device: NbBluetoothDevice, airlockVersion: String): Observable<CommonServerResponse<List<AirlockTip>>> =
    source.airlockTips(CacheControlStrategy.forceNetwork(), device.sn!!, airlockVersion)
