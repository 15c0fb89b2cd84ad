/*
 * Shows a lock-screen view of a running track recording. A TrackClient listener keeps the title,
 * duration, mileage and max speed current, and the current speed comes from a local
 * "track_speed_changed" broadcast. initView draws the stored totals and last location once before
 * any callback arrives. The same receiver also gets the system user-present broadcast, and any
 * action other than the speed one finishes the activity. A rightward swipe across most of the
 * screen also finishes it, as does resuming while the keyguard is unlocked; onDestroy undoes the
 * listener and both receiver registrations.
 */
package com.valsaro.track.ui

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.WindowManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonres.toDurationText
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.tools.manager.FontManager
import cn.valsaro.tools.span.CustomSpan
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.NumberUtils
import cn.valsaro.tools.util.bringAppToFront
import com.valsaro.track.R
import com.valsaro.track.SimpleTrackListener
import com.valsaro.track.TrackClient
import com.valsaro.track.databinding.ActivityLockBinding
import kotlin.math.abs

class LockActivity : BaseActivity<ActivityLockBinding>() {

    private val trackClient = TrackClient.getsInstance()
    private val trackListener = object : SimpleTrackListener() {
        override fun onLocationChanged(location: NBLocation?) {
            super.onLocationChanged(location)
            // Unlike setState, a null location leaves the title unchanged instead of showing the
            // recording text.
            if (location == null) return
            val level = trackClient.calculateSignalLevel(location.accuracy)
            // Weak-signal text when the location has a nonzero errorCode or its accuracy maps to
            // signal level 0; recording text otherwise.
            mBinding.tvTitle.text = if (location.errorCode == 0) {
                if (level == 0) {
                    getString(R.string.gps_weak_tips)
                } else {
                    getString(R.string.track_recording)
                }
            } else {
                getString(R.string.gps_weak_tips)
            }
        }

        override fun onDurationChanged(timeInSeconds: Int) {
            super.onDurationChanged(timeInSeconds)
            setDuration(timeInSeconds)
        }

        override fun onDistanceChange(meters: Float) {
            super.onDistanceChange(meters)
            setMileage(meters)
        }

        override fun onMaxSpeedChanged(speed: Float) {
            super.onMaxSpeedChanged(speed)
            setMaxSpeed(speed)
        }
    }

    /**
     * Serves two registrations: the local "track_speed_changed" one and the system
     * ACTION_USER_PRESENT one. Anything that is not a speed change, including user present,
     * finishes the activity.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.d("LockActivity", "onReceive: ${intent?.action}")
            when (intent?.action) {
                "track_speed_changed" -> {
                    // The when branch already implies intent is non-null; require lets the
                    // compiler smart-cast it for getFloatExtra.
                    require(intent != null)
                    val speed = intent.getFloatExtra("speed", 0.0f)
                    setSpeed(abs(speed))
                }
                else -> {
                    finish()
                }
            }
        }
    }

    override fun getContentViewId() = R.layout.activity_lock
    override fun getTitleViewId() = 0

    override fun initView() {
        // From API 27 setShowWhenLocked is used; older versions use window flags, which also turn
        // the screen on.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }
        // mBinding is bound before the listener is added on the next line, since every callback
        // writes through it.
        mBinding = ActivityLockBinding.bind(mContentView)
        trackClient.addTrackListener(trackListener)
        // Draws the stored totals once so the labels have values before the next callback; with no
        // track result this block is skipped. Speed starts at 0 until a broadcast arrives.
        trackClient.getTrackResult()?.run {
            setDuration(durationInSecond)
            setMileage(distanceInMeters)
            setMaxSpeed(maxSpeed)
            setSpeed(0f)
        }
        // A null last location shows the recording text rather than the weak-signal text.
        setState(trackClient.getLastRecordLocation())
        initUnlockGesture()
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(broadcastReceiver, IntentFilter("track_speed_changed"))
        // Registered with the system rather than the local manager, so it receives the
        // user-present broadcast sent when the device is unlocked.
        registerReceiver(broadcastReceiver, IntentFilter(Intent.ACTION_USER_PRESENT))
    }

    private fun initUnlockGesture() {
        // Accumulated horizontal scroll since the last ACTION_DOWN; onDown resets it, and the
        // touch listener reads the resulting alpha on ACTION_UP.
        var distanceX = 0f
        val gestureDetector = GestureDetector(this, object : GestureDetector.OnGestureListener {
            override fun onShowPress(e: MotionEvent) {
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return false
            }

            override fun onDown(e: MotionEvent): Boolean {
                distanceX = 0f
                return true
            }

            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                return false
            }

            override fun onScroll(
                e1: MotionEvent?,
                e2: MotionEvent,
                distanceXX: Float,
                distanceYY: Float
            ): Boolean {
                // Fade the content out as it is swiped across half the screen width
                distanceX += distanceXX
                val screenWidth = DisplayUtils.getScreenWidth(this@LockActivity)
                // distanceXX is the previous x minus the current x, so a rightward swipe makes
                // distanceX negative and alpha positive. Example: width 1080, a 486 px rightward
                // swipe gives distanceX = -486, alpha = 486 / 540 = 0.9, content alpha 0.1.
                val alpha = -distanceX / (screenWidth / 2)
                mContentView.alpha = 1 - alpha
                return true
            }

            override fun onLongPress(e: MotionEvent) {
            }
        })

        // ACTION_UP is handled before the event reaches the detector. Below 0.2 alpha the activity
        // finishes; otherwise the content animates back to opaque over 200 ms. The detector's
        // return value is the listener's result.
        mContentView.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    if (mContentView.alpha < 0.2f) {
                        finish()
                    } else {
                        mContentView.animate().alpha(1.0f).setDuration(200).start()
                    }
                }
            }
            gestureDetector.onTouchEvent(event)

        }
    }

    private fun setState(location: NBLocation?) {
        mBinding.tvTitle.text = if (location != null) {
            val level = trackClient.calculateSignalLevel(location.accuracy)
            if (location.errorCode == 0) {
                if (level == 0) {
                    getString(R.string.gps_weak_tips)
                } else {
                    getString(R.string.track_recording)
                }
            } else {
                getString(R.string.gps_weak_tips)
            }
        } else {
            getString(R.string.track_recording)
        }
    }

    private fun setDuration(timeInSeconds: Int?) {
        setDuration(
            timeInSeconds.toDurationText(
                this,
                24, 14, Color.parseColor("#1E253D")
            )
        )
    }

    private fun setDuration(text: CharSequence) {
        mBinding.stlDuration.setText(text)
    }

    /**
     * Null shows "--". Otherwise meters become kilometres and then pass through
     * UnitManager.convertSpeed and NumberUtils.abandon with 1; for example, 2500 m gives 2.5
     * before conversion.
     */
    private fun setMileage(meters: Float?) {
        if (meters == null) {
            setMileage("--")
        } else {
            val distanceKM = meters / 1000
            setMileage(NumberUtils.abandon(UnitManager.convertSpeed(distanceKM), 1).toString())
        }
    }

    /**
     * The value is appended and given the bold typeface, then UnitManager's distance unit is
     * passed to size with 14sp in pixels.
     */
    private fun setMileage(distance: String) {
        CustomSpan(this)
            .append(distance)
            .typeface(FontManager.getTypeface(this@LockActivity, getString(R.string.font_din_bold)))
            .size(UnitManager.getDistanceUnit(), DisplayUtils.sp2px(14f).toInt())
            .spannable
            .run {
                mBinding.stlMileage.setText(this)
            }
    }

    /**
     * Speed from the broadcast is shown with toString only: no 3.6 scaling, unit conversion or
     * abandon call, unlike setMaxSpeed.
     */
    private fun setSpeed(speed: Float?) {
        if (speed == null) {
            setSpeed("--")
        } else {
            setSpeed(speed.toString())
        }
    }

    private fun setSpeed(speed: String) {
        CustomSpan(this)
            .append(speed)
            .typeface(FontManager.getTypeface(this@LockActivity, getString(R.string.font_din_bold)))
            .size(UnitManager.getSpeedUnit(), DisplayUtils.sp2px(14f).toInt())
            .spannable
            .run {
                mBinding.stlSpeed.setText(this)
            }
    }

    private fun setMaxSpeed(speed: Float?) {
        if (speed == null) {
            setMaxSpeed("--")
        } else {
            // Multiplies by 3.6, the m/s to km/h factor, before UnitManager conversion. For
            // example, 5 m/s gives 18 before convertSpeed and abandon with 1.
            val speedConverted = UnitManager.convertSpeed(speed * 3.6f)
            setMaxSpeed(NumberUtils.abandon(speedConverted, 1).toString())
        }
    }

    private fun setMaxSpeed(speed: String) {
        CustomSpan(this)
            .append(speed)
            .typeface(FontManager.getTypeface(this@LockActivity, getString(R.string.font_din_bold)))
            .size(UnitManager.getSpeedUnit(), DisplayUtils.sp2px(14f).toInt())
            .spannable
            .run {
                mBinding.stlMaxSpeed.setText(this)
            }
    }

    /**
     * If AppManager's current activity is missing, or was not started as the launcher MAIN entry,
     * bringAppToFront is called for this activity. After that, an unlocked keyguard finishes the
     * activity.
     */
    override fun onResume() {
        super.onResume()
        val activity = AppManager.currentActivity()
        val intent = activity?.intent
        if (activity == null ||
            intent == null ||
            !intent.hasCategory(Intent.CATEGORY_LAUNCHER) ||
            Intent.ACTION_MAIN != intent.action
        ) {
            bringAppToFront(this)
        }
        val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        if (!keyguardManager.isKeyguardLocked) {
            finish()
        }
    }

    /**
     * Releases what initView registered: the track listener and the receiver in both the local and
     * the system registrations.
     */
    override fun onDestroy() {
        super.onDestroy()
        TrackClient.getsInstance().removeTrackListener(trackListener)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        unregisterReceiver(broadcastReceiver)
    }

    override fun initOrientation() {
        // Only on API 26 exactly is the orientation left unspecified; every other level uses the
        // base class choice.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            super.initOrientation()
        }
    }
}
