/*
 * Runs the live track-recording screen. initView checks the sn and vehicleType arguments,
 * configures and starts the TrackClient singleton, registers this fragment as its TrackListener
 * and builds the map view; callbacks then update the map, the GPS signal drawable and the stat
 * labels. Finishing goes through showFinishDialog. Under 0.2 km it just quits. Otherwise it stamps
 * the result, captures a map screenshot and uploads it, opening the detail page on success and
 * saving to the database with a warning on failure. distanceInKm carries the latest distance from
 * setMileage to that dialog, and minimize pairs the stay-time analytics timer across onPause and
 * onResume.
 */
package com.valsaro.track.ui

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.BaseEventKey
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonlibs.route.TrackProvider
import cn.valsaro.commonlibs.route.TrackView
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.commonres.toDurationText
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.SensorEventHelper
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.track.NBMapTrackView
import cn.valsaro.support.business.checkFloatPermission
import cn.valsaro.support.business.isIgnoringBatteryOptimizations
import cn.valsaro.support.business.requestIgnoreBatteryOptimizations
import cn.valsaro.tools.manager.FontManager
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.span.CustomSpan
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.ImageUtils
import cn.valsaro.tools.util.NumberUtils
import cn.valsaro.tools.util.createClickSpan

import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.lib.network.core.NBResponse
import cn.valsaro.lib.network.exception.ServerException

import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.track.R
import com.valsaro.track.TrackApplication
import com.valsaro.track.TrackClient
import com.valsaro.track.TrackListener
import com.valsaro.track.TrackProviderImpl
import com.valsaro.track.TrackResult
import com.valsaro.track.TrackServer
import com.valsaro.track.databinding.FragmentTrackBinding
import com.valsaro.track.result.TrackResultUploader
import com.valsaro.track.ui.authority.AuthoritySettingActivity
import com.valsaro.track.widget.KeepAliveFloatView
import com.valsaro.track.widget.SignalDrawable

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * initView reads the same two keys, written there as the literals "sn" and "vehicleType".
 */
const val EXTRA_VEHICLE_TYPE = "vehicleType"
const val EXTRA_SN = "sn"
private const val MIN_DISTANCE = 0.2f
private const val TIME_EVENT_NAME = "view_track_detail_staytime"

class TrackFragment : BaseFragment<FragmentTrackBinding>(), TrackListener, TrackView {
    /**
     * Both are required: initView finishes the activity and returns when either is null, so later
     * code relies on them being set.
     */
    private var vehicleType: Int? = null
    private var deviceSn: String? = null
    private var keepAliveFloatView: KeepAliveFloatView? = null
    /**
     * Set by minimize(), checked in onPause and onResume to end and restart the stay-time timer,
     * then cleared in onResume.
     */
    private var minimize = false
    /**
     * Null when NBMap.mapClient is null; every use goes through ?., so map work is then skipped.
     */
    private var trackMapView: NBMapTrackView? = null
    /**
     * Assigned in initView's binding block and updated on each location callback.
     */
    private lateinit var gpsSignal: SignalDrawable
    private var mSensorEventHelper: SensorEventHelper? = null
    private var trackClient = TrackClient.getsInstance()
    private val trackDebug: Boolean = optDeviceConfig("track_debug") == true
    private val provider = ProviderManager.getProvider<TrackProvider>("/track/provider")

    override fun getTitleViewId(): Int {
        return 0
    }

    override fun getContentViewId() = R.layout.fragment_track

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .titleBar(R.id.title)
            .init()
    }

    override fun getImmersionTitleView(): View {
        return binding.title
    }

    override fun initView() {
        // Bundle.getInt returns 0 for a missing key, so vehicleType is null only when arguments
        // itself is null.
        deviceSn = arguments?.getString("sn")
        vehicleType = arguments?.getInt("vehicleType")
        if (deviceSn == null || vehicleType == null) {
            activity?.finish()
            return
        }

        // The activity class and instance are kept in TrackApplication; onDestroy clears the
        // instance again.
        TrackApplication.trackActivityClass = requireActivity().javaClass
        TrackApplication.setTrackActivity(activity as Activity?)
        // Notification texts and the debug flag are set before init, then the listener is added
        // and prepare is called. start comes later, once the labels are drawn.
        trackClient.run {
            setNotificationTitle(getString(R.string.track_record))
            setNotificationMessage(getString(R.string.track_recording))
            TrackClient.setDebug(trackDebug)
            init(requireContext())
            addTrackListener(this@TrackFragment)
            prepare()
        }
        trackMapView = NBMap.mapClient?.trackView(this@TrackFragment, R.id.mapContainer, Bundle())?.apply {
            trackClient.run {
                // Locations the client has already recorded are redrawn as polylines and the map
                // is moved to the last recorded point, only when the list is non-null.
                locations?.run {
                    addPolyLines(this)
                    setLocation(lastRecordLocation)
                }
            }
            // The padding values are 25dp and 100dp converted to pixels, plus the status bar
            // height.
            val margin = DisplayUtils.dp2px(25f).toInt()
            val bottomPadding = DisplayUtils.dp2px(100f).toInt()
            setPadding(margin, margin, DisplayUtils.getStatusBarHeight(requireContext()) + bottomPadding, margin + bottomPadding)
        }

        binding.run {
            // Each of these buttons reports a click_type through event: 1 for minimize, 2 for
            // resume, 3 for full view.
            ivMini.setOnClickListener {
                minimize()
                event(1)
            }
            ivFinish.setOnClickListener {
                // ivFinish is only made visible while paused, by the pause handler below.
                if (it.isVisible) {
                    showFinishDialog()
                }
            }
            ivSetting.setOnClickListener {
                AuthoritySettingActivity.open(it.context)
            }

            val barWidth = DisplayUtils.dp2px(4)
            val barSpacing = DisplayUtils.dp2px(4)
            val barHeight = DisplayUtils.dp2px(10)
            gpsSignal = SignalDrawable(barWidth, barSpacing, barHeight, 0xff03dcc2.toInt(), ContextCompat.getColor(requireContext(), R.color.bg_color_tips), 3)
            tvGps.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, gpsSignal, null)

            val pageBackgroundColor = ContextCompat.getColor(requireContext(),R.color.color_page_background)
            // A top-to-bottom fade of the page background: opaque, then adjustAlpha 0.8, then
            // adjustAlpha 0.0.
            dataLayout.background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                    pageBackgroundColor,
                    DisplayUtils.adjustAlpha(pageBackgroundColor, 0.8f),
                    DisplayUtils.adjustAlpha(pageBackgroundColor, 0.0f)
                )
            )

            // Pause and resume swap the visibility of the two buttons and show the finish button
            // only while paused; INVISIBLE keeps their layout space.
            ivPause.setOnClickListener {
                if (it.isVisible) {
                    trackClient.pause()
                    ivPause.visibility = View.INVISIBLE
                    ivResume.visibility = View.VISIBLE
                    ivFinish.visibility = View.VISIBLE
                }
            }
            ivResume.setOnClickListener {
                if (it.isVisible) {
                    trackClient.start()
                    ivPause.visibility = View.VISIBLE
                    ivResume.visibility = View.INVISIBLE
                    ivFinish.visibility = View.INVISIBLE
                    event(2)
                }
            }
            // Stops following the location and fits the whole track, then turns following back on
            // after 5 s in lifecycleScope, so the job is dropped if the lifecycle ends first.
            // Repeated taps each launch their own delay.
            ivFullView.setOnClickListener {
                trackMapView?.run {
                    setFollowLocation(false)
                    moveToTrackBounds(true, null)
                }
                lifecycleScope.launch {
                    delay(5000)
                    trackMapView?.setFollowLocation(true)
                }
                event(3)
            }

            // With no track result, max speed and mileage show 0 and duration is drawn from a null
            // value until the first callback.
            trackClient.trackResult.run {
                setMaxSpeed(this?.maxSpeed ?: 0f)
                setDuration(null)
                setMileage(this?.distanceInMeters ?: 0f)
            }
            trackClient.start()

            // Device rotation turns the location marker; the listener is unregistered in
            // onDestroyView.
            mSensorEventHelper = SensorEventHelper(requireContext()).apply {
                setRotationChangeListener { rotation ->
                    trackMapView?.setLocationMarkerAngle(rotation)
                }
                registerSensorListener()
            }
            // The float view exists only with overlay permission; onDestroyView dismisses it.
            if (checkFloatPermission(requireContext())) {
                keepAliveFloatView = KeepAliveFloatView(requireContext())
                keepAliveFloatView?.show()
            }
            showSettingAlertIfNecessary()

            context?.showToast(getString(R.string.track_tips))
            // Uses the same event name as TIME_EVENT_NAME; onPause ends this timer only after
            // minimize.
            AnalyticsClient.trackTimerStart("view_track_detail_staytime")
        }
    }

    /**
     * The flag is set before the task moves back, so the onPause that follows ends the stay timer.
     */
    private fun minimize() {
        minimize = true
        activity?.moveTaskToBack(true)
        activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onTrackStart() {
    }

    override fun onTrackPause() {
    }

    override fun onTrackStop() {
    }

    override fun onDurationChanged(timeInSeconds: Int) {
        setDuration(timeInSeconds)
    }

    private fun setDuration(timeInSeconds: Int?) {
        setDuration(
            timeInSeconds.toDurationText(
                requireContext(), 24, 14,
                ContextCompat.getColor(requireContext(), R.color.colorTextTitle)
            )
        )
    }

    private fun setDuration(text: CharSequence) {
        binding.tvTrackDuration.setText(text)
    }

    override fun onMaxSpeedChanged(speed: Float) {
        setMaxSpeed(speed)
    }

    /**
     * Null shows "--". Otherwise the value is scaled by 3.6, the m/s to km/h factor, then
     * converted and passed to abandon with 1; for example, 5 m/s becomes 18 before convertSpeed.
     */
    private fun setMaxSpeed(speed: Float?) {
        setMaxSpeed(speed?.let {
            val speedMPS = 3.6f * it
            val convertSpeed = UnitManager.convertSpeed(speedMPS)
            val floorSpeed = NumberUtils.abandon(convertSpeed, 1)
            floorSpeed.toString()
        } ?: "--")
    }

    private fun setMaxSpeed(speed: String) {
        val spanBuilder = CustomSpan(requireContext())
        val spannable = spanBuilder
            .append(speed)
            .typeface(FontManager.getTypeface(context, getString(R.string.font_din_bold)))
            .size(UnitManager.getSpeedUnit(), DisplayUtils.sp2px(14f).toInt())
            .spannable
        binding.tvMaxSpeed.setText(spannable)
    }

    /**
     * Valid locations extend the polyline, and every non-null location updates the signal
     * drawable. Only errorCode 0 sets the device SN on the result, moves the map and picks the
     * title by signal level, with level 0 giving the weak-signal text.
     */
    override fun onLocationChanged(location: NBLocation?) {
        if (location == null) return
        val speedMPS = 3.6f * location.speed
        @Suppress("Unused")
        val convertSpeed = UnitManager.convertSpeed(speedMPS, 1) //该处速度转换结果未使用
        if (location.isValid) {
            trackMapView?.addPointToPolyline(location)
        }

        val signal = trackClient.calculateSignalLevel(location.accuracy)
        gpsSignal.setSignal(signal)
        // Levels below 2 switch to 0xfff85c67; 2 and up use 0xff03dcc2, the colour also passed
        // when the drawable is built.
        gpsSignal.setColor(if (signal < 2) 0xfff85c67.toInt() else 0xff03dcc2.toInt())
        gpsSignal.setSignal(signal)
        if (location.errorCode == 0) {
            trackClient.trackResult?.setDeviceSN(deviceSn)
            trackMapView?.setLocation(location)
            binding.tvTitle.text = if (signal == 0) getString(R.string.gps_weak_tips) else getString(R.string.track_recording)
        } else {
            binding.tvTitle.text = getString(R.string.gps_weak_tips)
        }
    }

    /**
     * The latest distance in kilometres, before UnitManager conversion. Only setMileage(Float?)
     * writes it, and showFinishDialog compares it against 0.2.
     */
    private var distanceInKm = 0f
    override fun onDistanceChange(meters: Float) {
        setMileage(meters)
    }

    /**
     * Example: 1500 m sets distanceInKm to 1.5, which goes through convertSpeed and abandon with 1
     * for display. Null shows "--" and leaves distanceInKm as it was.
     */
    private fun setMileage(meters: Float?) {
        if (meters != null) {
            distanceInKm = meters / 1000
            setMileage(
                NumberUtils.abandon(
                    UnitManager.convertSpeed(distanceInKm),
                    1
                ).toString()
            )
        } else {
            setMileage("--")
        }
    }

    private fun setMileage(result: String) {
        val distanceUnit = UnitManager.getDistanceUnit()
        val spanBuilder = CustomSpan(requireContext())
        val spannable = spanBuilder
            .append(result)
            .typeface(FontManager.getTypeface(context, getString(R.string.font_din_bold)))
            .size(distanceUnit, DisplayUtils.sp2px(14f).toInt())
            .spannable
        binding.tvMileage.setText(spannable)
    }

    /**
     * Back is always consumed and leads to the same confirmation as the finish button.
     */
    override fun onBackPressed(): Boolean {
        showFinishDialog()
        return true
    }

    override fun release() {
        trackClient?.run {
            stop()
            release(true)
        }
    }

    /**
     * A trip counts when distanceInKm is at least 0.2 or trackDebug is set. For example, 0.15 km
     * shows the short-trip message, and exit just reports failure and finishes. In either case the
     * client is stopped and released after the branch.
     */
    private fun showFinishDialog() {
        val validContent = distanceInKm >= 0.2f || trackDebug
        val content = if (validContent) getString(R.string.track_stop_content) else getString(R.string.track_stop_tips)
        NbAlertDialog.Builder(requireActivity())
            .setTitle(R.string.track_stop_title)
            .setMessage(content)
            .setPositiveButton(
                R.string.exit
            ) { _, _ ->
                if (validContent) {
                    uploadResult()
                } else {
                    notifyFinish(false)
                    activity?.finish()
                }

                // uploadResult reads trackClient.trackResult before its coroutine starts, so the
                // reference it uploads is taken before this stop and release.
                trackClient?.stop()
                trackClient?.release(true)
            }
            .setNegativeButton(R.string.window_cancel) { _, _ -> }
            .create().show()
    }

    /**
     * Returns without uploading when the client has no result. Times are in seconds; a zero
     * startTime is filled with the current time, making start and end equal.
     */
    private fun uploadResult() {
        val trackResult = trackClient.trackResult ?: return

        if (optDeviceConfig("track_debug") == true) {
            applyFakeData(trackResult)
        }
        trackResult.setDeviceSN(deviceSn)
        val currentTime = System.currentTimeMillis() / 1000
        if (trackResult.startTime == 0L) {
            trackResult.startTime = currentTime
        }
        trackResult.endTime = currentTime
        uploadResult(trackResult)
    }

    /**
     * Replaces the result's track list with one track built from the fixed string split on ";". It
     * then sets fixed start and end locations, max speed 5.6, distance 100000, end time now, start
     * time 1000 s earlier and a duration of 100 hours, which is 360000 s.
     */
    private fun applyFakeData(trackResult: TrackResult) {
        val testTrackData = "119.84411, 31.89483, 0, 0;119.8441, 31.89482, 1, 0;119.84417, 31.89518, 3, 0;" +
                "119.8443, 31.89564, 3.3, 0;119.84446, 31.89614, 3.2, 0;119.8447, 31.89684, 3.1, 0;" +
                "119.84485, 31.89728, 1.1, 0;119.84476, 31.89769, 2.4, 0;119.8443, 31.89799, 3.1, 0;" +
                "119.84379, 31.89828, 3.2, 0;119.84326, 31.89859, 3.2, 0;119.84273, 31.89888, 3.5, 0;" +
                "119.84235, 31.89909, 4, 0;" + "119.84175, 31.89944, 5, 0;119.84116, 31.89981, 4, 0;" +
                "119.84077, 31.90003, 4, 0;" + "119.84036, 31.90024, 4, 0;119.83977, 31.90057, 3, 0;" +
                "119.83908, 31.9009, 2, 0;" + "119.83872, 31.90074, 2.5, 0;119.83855, 31.90032, 2.7, 0;" +
                "119.83834, 31.89969, 3.2, 0;119.83824, 31.89936, 5, 0;" + "119.83798, 31.89862, 4, 0;" +
                "119.83785, 31.89826, 3, 0;" + "119.83769, 31.8978, 3.5, 0;119.83751, 31.89729, 3.3, 0;" +
                "119.83733, 31.89675, 3.2, 0;119.83716, 31.89622, 3.5, 0;" + "119.83687, 31.89535, 3, 0;" +
                "119.8367, 31.89487, 3.4, 0;" + "119.83652, 31.89436, 3.2, 0;" +
                "119.83629, 31.89371, 3.2, 0;119.83612, 31.89322, " + "3, 0;119.83596, 31.89276, 3.3, 0;" +
                "119.8358, 31.89224, 3, 0;" + "119.8356, 31.89165, 3, 0;" +
                "119.83544, 31.89118, 3, 0;" + "119.83526, 31.89067, 3.2, 0;" +
                "119.8351, 31.89018, 3.2, 0;" + "119.83492, 31.88972, 2.5, 0;" +
                "119.8348, 31.88927, 2.4, " + "0;119.83462, 31.88883, 3, 0;" +
                "119.83446, 31.88833, 3, 0;" + "119.83428, 31.88783, 2.4, 0;" +
                "119.83408, 31.88723, 2.4, " + "0;119.83397, 31.88694, 2.4, 0;" +
                "119.83375, 31.88634, 0, 0;" + "119.83375, 31.88634, 0, 0;" +
                "119.83375, 31.88634, 0, 0;" + "119.83375, 31.88634, 1, 0;" +
                "119.83366, 31.88604, 3, 0;" + "119.83353, 31.88566, , 02;"
        val array = testTrackData.split(";")
        val track = TrackServer.Track()
        for (s in array) {
            track.add(s)
        }
        val trackList: MutableList<TrackServer.Track> = ArrayList()
        trackList.add(track)
        trackResult.setTrackList(trackList)
        val startLocation = NBLocation()
        startLocation.latitude = 31.89483
        startLocation.longitude = 119.84411
        trackResult.setStartLocation(startLocation)
        val endLocation = NBLocation()
        endLocation.latitude = 31.88566
        endLocation.longitude = 119.83353
        trackResult.setEndLocation(endLocation)
        trackResult.setMaxSpeed(5.6f)
        trackResult.setDistanceInMeters(100000f)
        trackResult.setEndTime(System.currentTimeMillis() / 1000)
        trackResult.setStartTime(trackResult.endTime - 1000)
        trackResult.setDurationInSecond((TimeUnit.HOURS.toSeconds(100)).toInt())
    }

    /**
     * The loading dialog stays up until the observer's onNext or onError. The map is fitted to a
     * rect and given 500 ms before the screenshot is taken.
     */
    private fun uploadResult(result: TrackResult) {
        showLoadingDialog()
        lifecycleScope.launch {
            run {
                trackMapView?.moveTrackToRect(0.9f, 1f, 0.5f, 0.5f)
                delay(500)
                val bitmap = if (trackMapView != null) getMapScreenShotSync() else null
                result.setBitmap(bitmap)
                // vehicleType is non-null here because initView returns early when it is null.
                result.setVehicleType(vehicleType!!)
                val uploader = TrackResultUploader(this@TrackFragment.context)
                // Deferred, so a null bitmap that uploadResult rejects at once goes to onError.
                Observable.defer { uploader.uploadResult(result) }
                    .compose(NBSchedulers.IOToMainThreadSchedulers())
                    .subscribe(object : Observer<NBResponse<*>> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        // Any code other than SUCCESS is passed to onError as a ServerException,
                        // so a rejected upload is handled like a failed one.
                        override fun onNext(t: NBResponse<*>) {
                            if (t.code == NbResponseCode.SUCCESS) {
                                dismissLoadingDialog()
                                navigateResult(result)
                                notifyFinish(true)
                            } else onError(ServerException(t.code, t.desc))
                        }

                        // On any failure the result is saved locally through the uploader, an
                        // error dialog is shown and the provider is told the track did not finish
                        // successfully.
                        override fun onError(e: Throwable) {
                            dismissLoadingDialog()
                            uploader.saveResultInDB(result)
                            showUploadError(result)
                            notifyFinish(false)
                        }

                        override fun onComplete() {
                        }
                    })
            }
        }
    }

    /**
     * Only an instance of TrackProviderImpl is notified; any other provider type is ignored.
     */
    private fun notifyFinish(success: Boolean) {
        if (provider is TrackProviderImpl) {
            provider.notifyTrackFinish(success)
        }
    }

    /**
     * The dialog cannot be cancelled; its OK button still opens the result page and finishes the
     * activity.
     */
    private fun showUploadError(result: TrackResult) {
        NbAlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.msg_upload_track_result_failed))
            .setPositiveButton(R.string.window_ok) { _, _ ->
                navigateResult(result)
                activity?.finish()
            }
            .setCancelable(false)
            .create()
            .show()
    }

    /**
     * The Gson JSON of result.copy() is handed to the React provider's toOtherTrackDetail.
     */
    private fun navigateResult(result: TrackResult) {
        val json = Gson().toJson(result.copy())
        (ProviderManager.getProvider<RNProvider>("/react/provider") as RNProvider).toOtherTrackDetail(json)
        activity?.finish()
    }

    /**
     * Suspends until getMapScreenShot calls back. The bitmap is cropped square and resized to
     * 240x240, and a null screenshot resumes with null. With a null trackMapView the continuation
     * would never resume, so the only caller checks it first. isActive stops a cancelled coroutine
     * from being resumed.
     */
    private suspend fun getMapScreenShotSync(): Bitmap? {
        return suspendCancellableCoroutine { continuation ->
            trackMapView?.run {
                getMapScreenShot { s ->
                    if (continuation.isActive) {
                        val resizedBitmap = s?.let { ImageUtils.cropSquare(it) }?.let {
                            ImageUtils.resize(it, 240, 240)
                        }
                        continuation.resume(resizedBitmap, null)
                    }
                }
            }
        }
    }

    /**
     * Kept so the link span inside the dialog can dismiss it.
     */
    private var settingDialog: Dialog? = null
    /**
     * Shown at most once: the shown flag is stored before the dialog opens, and the dialog appears
     * only when battery optimisation is not ignored for the app.
     */
    private fun showSettingAlertIfNecessary() {
        val context = requireContext()
        val defSp = SPManager.getDefPreferenceCommon()
        val alertShown = defSp["battery_opt_alert_shown", false]

        if (!isIgnoringBatteryOptimizations(context) && !alertShown) {
            defSp.put("battery_opt_alert_shown", true)
            val sb = SpannableStringBuilder()
            sb.append(getString(R.string.msg_battery_opt))

            val button = getString(R.string.view_setting_entrance)
            val hyperLink = createClickSpan(
                context, button,
                ContextCompat.getColor(context, R.color.color_blue),
                arrayOf(button to "")
            ) {
                AuthoritySettingActivity.open(context)
                settingDialog?.dismiss()
            }
            sb.append("\n").append(hyperLink)

            settingDialog = NbAlertDialog.Builder(requireActivity())
                .setTitle(R.string.title_track_authority_alert)
                .setMessage(sb)
                .setPositiveButton(R.string.close_battery_opt) { _, _ ->
                    requestIgnoreBatteryOptimizations(context)
                }
                .setNegativeButton(R.string.not_deal, null)
                .setCancelable(false)
                .create().apply {
                    // A ClickableSpan needs a LinkMovementMethod on its TextView to receive taps,
                    // so one is set on the dialog's message view once it is shown.
                    setOnShowListener {
                        findViewById<TextView>(com.valsaro.lib.dialog.R.id.message)?.movementMethod = LinkMovementMethod()
                    }
                    show()
                }
        }
    }

    /**
     * click_type is always sent. Ownership and Bluetooth state are added only when deviceSn is
     * set, each as boolToInt of the DeviceProvider answer.
     */
    private fun event(clickType: Int) {
        val map = mutableMapOf<String, Any>()
        map.put("click_type", clickType)
        deviceSn?.run {
            val provider = ProviderManager.getProvider<DeviceProvider>("/device/provider") as DeviceProvider
            map["is_veh_owner"] = BaseEventKey.boolToInt(provider.isDeviceOwner(this))
            map["bluetooth_status"] = BaseEventKey.boolToInt(provider.isDeviceBtConnect(this))
        }

        AnalyticsClient.track("track_detail_click", map)
    }

    override fun onPause() {
        super.onPause()
        // Ends the stay timer only when leaving through minimize; other pauses keep it running.
        if (minimize) {
            AnalyticsClient.trackTimerEnd("view_track_detail_staytime")
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts the timer when returning from minimize and clears the flag. Max speed and
        // mileage are then redrawn from the stored result; duration is not redrawn here.
        if (minimize) {
            AnalyticsClient.trackTimerStart("view_track_detail_staytime")
        }
        minimize = false
        trackClient.trackResult.run {
            setMaxSpeed(this?.maxSpeed ?: 0f)
            setMileage(this?.distanceInMeters ?: 0f)
        }
    }

    /**
     * The listener is removed here, together with the view, rather than in onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mSensorEventHelper?.unRegisterSensorListener()
        keepAliveFloatView?.dismiss()
        trackClient.removeTrackListener(this)
    }

    /**
     * Clears the activity reference set in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        TrackApplication.setTrackActivity(null)
    }

    private fun optDeviceConfig(key: String): Any? { return null }
}
