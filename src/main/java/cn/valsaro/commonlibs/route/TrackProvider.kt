package cn.valsaro.commonlibs.route

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 行车轨迹的跳转
 */
interface TrackProvider: IProvider {

    /* 构建、返回一个行车视图 */
    fun trackView(activity: FragmentActivity, containerId: Int, deviceSn: String, vehicleType: Int): TrackView

    /* 退出主页面 */
    fun exitMainPage()

    /* 查看是否正在记录中 */
    fun isRunning(): Boolean

    /**
     * 跳转到轨迹记录页面
     */
    fun toTrackHistory(context: Context, deviceModel: Int, sn: String)

    /**
     * 跳转到行车详情页面
     */
    fun toTrackDetail(context: Context, deviceModel: Int, sn: String, id: String)

    //添加轨迹界面监听
    /*
     *  persistent: 是否持久保留该监听，为true时注意在合适的时候remove
     */
    fun addTrackViewListener(listener: TrackViewListener, persistent: Boolean = false)

    //移除监听
    fun removeTrackViewListener(listener: TrackViewListener)
    //是否处于行车轨迹中
    fun checkTracking(): Boolean
    //获取当前正在记录的设备sn
    fun getTrackingDeviceSn(): String

    /*
     *  设置设备速度
     */
    fun setDeviceSpeed(speed: Float?)

    /**
     * 通知轨迹Notification的点击
     */
    fun notifyNotificationClick()
}
