/*
 * Shows a forecast passed in through open(): a horizontal strip of hourly entries and a vertical
 * list of warnings. open() puts the WeatherBean in the Intent under a private key, and initView()
 * reads it back, binds the layout and gives each list to its own adapter. The title bar is
 * transparent, and the scroll view is padded below it once layout has run. Each adapter's
 * convert() fills one row and loads the light or dark icon to match the theme.
 */
package cn.valsaro.device.weather

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.recyclerview.NbBaseAdapter
import cn.valsaro.commonlibs.recyclerview.NbBaseViewHolder
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.R
import cn.valsaro.device.databinding.ActivityWeatherDetailBinding
import cn.valsaro.tools.util.DisplayUtils
import com.bytedance.applog.tracker.Tracker
import com.gyf.immersionbar.ImmersionBar
import com.valsaro.lib.imageloder.ImageLoader
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class WeatherDetailActivity : BaseActivity<ActivityWeatherDetailBinding>() {

    companion object {

        /**
         * open() is the only code that fills EXTRA_DATA. If the activity is started any other way,
         * the extra is missing and the cast in initView() fails.
         */
        fun open(context: Context, weather: WeatherBean) {
            val intent = Intent(context, WeatherDetailActivity::class.java)
            intent.putExtra(EXTRA_DATA, weather)
            context.startActivity(intent)
        }

        private const val EXTRA_DATA = "data"
    }

    override fun appendImmersionBarParams(immersionBar: ImmersionBar) {
        super.appendImmersionBarParams(immersionBar)

        immersionBar?.titleBarMarginTop(R.id.titleLayout)
    }

    override fun appendNbWindowInsetsParams() {
        nbWindowInsetsHelper?.setStatusBarView(mBinding.titleLayout.root)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_weather_detail
    }

    override fun getTitleViewId(): Int {
        // Zero means no separate title view; the title comes from titleLayout inside the content
        // layout.
        return 0
    }

    override fun initView() {
        val weather = intent.getSerializableExtra(EXTRA_DATA) as WeatherBean

        mBinding = ActivityWeatherDetailBinding.bind(mContentView)
        mBinding.titleLayout.apply {
            root.setBackgroundColor(Color.TRANSPARENT)
            imgBack.setOnClickListener {
                Tracker.onClick(it)
                finish()
            }
            // Posted so that titleLayout has been laid out first; before that its bottom is 0 and
            // content would start under the title.
            titleLayout.post {
                mBinding.nestScrollView.setPadding(0, titleLayout.bottom, 0, 0)
            }
        }
        mBinding.rvRealTime.layoutManager = LinearLayoutManager(mBinding.rvRealTime.context, RecyclerView.HORIZONTAL, false)
        val dividerItemDecoration = DividerItemDecoration(mBinding.rvRealTime.context, RecyclerView.HORIZONTAL).apply {
            // A transparent drawable whose intrinsic width gives a 10dp gap between hourly items.
            setDrawable(object : ColorDrawable(Color.TRANSPARENT) {
                override fun getIntrinsicWidth(): Int {
                    return DisplayUtils.dp2px(10F).toInt()
                }
            })
        }

        mBinding.rvRealTime.addItemDecoration(dividerItemDecoration)
        // With no hourly list, the strip gets no adapter and stays empty.
        weather.timeList?.let {
            val adapter = WeatherRealTimeAdapter(it.toMutableList())
            mBinding.rvRealTime.adapter = adapter
        }

        mBinding.rvWarn.layoutManager = LinearLayoutManager(this)
        weather.warnList?.let {
            val adapter = WeatherWarnAdapter(it.toMutableList())
            mBinding.rvWarn.adapter = adapter
        } ?: apply {
            mBinding.tvWarn.visibility = View.GONE
        }
    }


    private class WeatherRealTimeAdapter(timeList: MutableList<TimeWeather>) :
        NbBaseAdapter<TimeWeather, NbBaseViewHolder>(R.layout.layout_weather_realtime_item, timeList) {
        private val format = SimpleDateFormat("HH:mm", Locale.ENGLISH)
        override fun convert(holder: NbBaseViewHolder, item: TimeWeather) {
            super.convert(holder, item)
            // currentDate() parses currentHour again, so an unparsable hour shows the present
            // time.
            holder.setText(R.id.tvTime, format.format(item.currentDate().time))
            holder.setText(R.id.tvTemp, item.temperature + "°")

            // Highlights the entry whose hour matches the device's hour and ignores minutes: at
            // 14:05, entries for both 14:00 and 14:30 are highlighted.
            val currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
            if (item.currentDate().get(Calendar.HOUR_OF_DAY) == currentHour) {
                holder.itemView.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.color_weather_bg_item_selected)
                )
            } else {
                holder.itemView.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.color_weather_bg_item)
                )
            }

            val ivImage = holder.getView<ImageView>(R.id.ivImg)
            // Uses the dark-theme icon when the context is in dark mode, otherwise the light one.
            val icon = if (context.isDarkMode()) item.iconDark else item.icon
            ImageLoader.with(context).load(icon).into(ivImage)
        }
    }

    private class WeatherWarnAdapter(warnList: MutableList<WeatherWarn>): NbBaseAdapter<WeatherWarn, NbBaseViewHolder>(
        R.layout.layout_weather_warn_item, warnList) {
        override fun convert(holder: NbBaseViewHolder, item: WeatherWarn) {
            super.convert(holder, item)
            holder.setText(R.id.tvTitle, item.title)
            holder.setText(R.id.tvDesc, item.content)

            val ivImg = holder.getView<ImageView>(R.id.ivImg)
            val icon = if (context.isDarkMode()) item.iconDark else item.icon
            ImageLoader.with(context).load(icon).into(ivImg)
        }
    }

}
