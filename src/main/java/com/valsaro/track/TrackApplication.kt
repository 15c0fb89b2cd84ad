/*
 * Holds process-wide state for the tracking module as a singleton: the context, the track activity
 * reference, a lazily opened database session and the preferences store. init stores the context
 * and, on its first call only, registers the screen-off receiver and the connectivity receiver.
 * enterMainPage and exitMainPage register and unregister the network receiver again, and
 * mRegistered pairs each registration with one unregister. preInit or init must set mContext
 * before daoSession is first read, because the database helper is built from it.
 */
package com.valsaro.track

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.util.Log

import cn.valsaro.commonlibs.base.ApplicationService
import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager

import com.valsaro.track.db.CustomOpenHelper
import com.valsaro.track.db.DaoMaster
import com.valsaro.track.db.DaoSession

object TrackApplication : ApplicationService {

    lateinit var trackActivityClass : Class<*>
    private var trackActivity: Activity? = null
    private var mNetworkStateReceiver: NetworkStateReceiver? = null //监听网络切换广播
    private var mRegistered = false
    private var mInitialized = false
    private var mContext: Context? = null

    fun getTrackActivity() = trackActivity

    fun setTrackActivity(activity: Activity?) {
        this.trackActivity = activity
    }

    /**
     * The database is opened on first access with whatever context is held at that moment, and
     * later context changes do not reopen it.
     */
    val daoSession by lazy {
        val database: SQLiteDatabase = CustomOpenHelper(mContext, "track-db").writableDatabase
        val daoMaster = DaoMaster(database)
        daoMaster.newSession()
    }

    val sharedPreferences: ISharedPreferences by lazy {
        SPManager.getPreference(SP_TRACK, false)
    }

    override fun preInit(context: Context) {
        mContext = context
    }

    override fun init(context: Context) {
        if (mContext != context && mContext != null) {//context 变更时先从旧的 context 解注册网络广播
            unregisterNetworkReceiver()
        }
        this.mContext = context
        // The screen-off receiver is registered once per process. After a context change the
        // network receiver stays unregistered until enterMainPage runs, because this block is
        // skipped.
        if(!mInitialized){
            mInitialized = true //标记初始化完成
            registerScreenOff()
            registerNetworkReceiver()

        }
    }

    fun enterMainPage() {
        registerNetworkReceiver()
    }

    private fun registerNetworkReceiver() {
        if (!mRegistered) {
            mRegistered = true
            val intentFilter = IntentFilter().apply {
                addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            }
            mContext?.let {
                mNetworkStateReceiver = NetworkStateReceiver()
                it.registerReceiver(mNetworkStateReceiver, intentFilter)
            }
        }
    }

    fun exitMainPage() {
        unregisterNetworkReceiver()
        // A finishing or destroyed track activity means the track screen is already gone, so the
        // tracking client is stopped and released. Otherwise only the activity is finished, and
        // the client is left untouched here.
        getTrackActivity()?.let {
            if (it.isFinishing || it.isDestroyed) {
                Log.d("TrackApplication", "exitMainPage: stop")
                TrackClient.getsInstance().apply {
                    stop()
                    release(true)
                }
            } else {
                Log.d("TrackApplication", "exitMainPage: finish")
                it.finish()
            }
        }
    }

    /**
     * 解注册广播，用户退出时要执行该方法
     */
    private fun unregisterNetworkReceiver() {
        if (mRegistered) {
            mRegistered = false
            mContext?.let {
                it.unregisterReceiver(mNetworkStateReceiver)
            }
        }
    }

    /**
     * 注册黑屏广播
     */
    private fun registerScreenOff() {
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_OFF)
        }
        val mScreenBroadcastReceiver = ScreenBroadcastReceiver()
        mContext?.registerReceiver(mScreenBroadcastReceiver, filter)
    }
}

private const val SP_TRACK = "track"
