/*
 * Runs a liveness face check on a SurfaceView and turns its outcome into dialogs, analytics events
 * and a status reported to the host FaceDetectionActivity. initView binds AliveDetector to the
 * surface with this fragment as its listener. onResume starts detection, and onPause stops it and
 * finishes the activity. The detector's callbacks update the on-screen action prompt, and a pass
 * with a non-empty token goes to FaceDetectViewModel.liveDetect. That view model's isSuccess,
 * error and loading LiveData then drive the result dialogs, with success reported as status 1 and
 * failure as status 2 through notifyRnLiveStatus.
 */
package cn.valsaro.account.selfauth

import android.app.Activity
import android.graphics.PixelFormat
import androidx.fragment.app.activityViewModels
import cn.valsaro.account.AccountManager
import cn.valsaro.account.R
import cn.valsaro.account.data.handleRequestError
import cn.valsaro.account.databinding.FragmentFaceDetectionBinding
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.util.checkNetwork
import cn.valsaro.lib.network.exception.ServerException
import com.apkfuns.logutils.LogUtils
import com.bytedance.applog.tracker.Tracker
import com.netease.nis.alivedetected.ActionType
import com.netease.nis.alivedetected.AliveDetector
import com.netease.nis.alivedetected.DetectedListener
import com.valsaro.lib.dialog.NbAlertDialog

class FaceDetectionFragment : BaseFragment<FragmentFaceDetectionBinding>(), DetectedListener {
    override fun getPageId(): String {
        // The analytics page id is picked from the login state at call time, so a login change
        // between two calls yields two different ids.
        return if (AccountManager.isLogin) {
            "mn_set_chg_fr_dpg"
        } else {
            "lgn_chg_no_fr"
        }
    }

    /**
     * Order matters: a string's position in this list is the detector action id whose prompt it
     * supplies, and the list's size equals ACTION_ERROR_INDEX.
     */
    private val actionResIds = listOf(
        R.string.look_straight_ahead,
        R.string.turn_head_right,
        R.string.turn_head_left,
        R.string.open_mouth,
        R.string.blink_eyes
    )
    /**
     * Filled in initView from actionResIds in the same order, so index 2 holds the turn_head_left
     * text.
     */
    private val actionTextArray = mutableListOf<String>()
    private lateinit var aliveDetector: AliveDetector
    override fun getContentViewId() = R.layout.fragment_face_detection
    /**
     * Scoped to the host activity, so the activity and this fragment observe the same verification
     * state.
     */
    private val mViewModel by activityViewModels<FaceDetectViewModel>()

    override fun initView() {
        if (!checkNetwork()) {
            activity?.finish()
        }
        initTips()
        actionResIds.forEach {
            actionTextArray.add(resources.getString(it))
        }
        val surfaceView = binding.faceSurfaceView
        surfaceView.holder.setFormat(PixelFormat.TRANSPARENT)
        val instance = AliveDetector.getInstance()
        instance.init(context, surfaceView, BUSINESS_ID)
        instance.setDetectedListener(this)
        // Assigned only after init and listener registration; onDestroy checks isInitialized
        // because destruction can happen before initView has run.
        aliveDetector = instance
        observeDetectResult()

        AnalyticsClient.trackShow(getPageId(),null,null, mapOf("pg_id" to getPageId(),"pre_pg_id" to getPrePageId()))
    }

    override fun onResume() {
        super.onResume()
        // Detection starts on every resume and relies on initView having already assigned
        // aliveDetector.
        aliveDetector.startDetect()
    }

    override fun onPause() {
        super.onPause()
        aliveDetector.stopDetect()
        // Leaving the screen ends the whole flow, because the activity is finished instead of
        // detection waiting to resume.
        activity?.finish()
    }

    override fun getPrePageId(): String {
        return "mn_set_chg_fr"
    }

    override fun onDestroy() {
        if (this::aliveDetector.isInitialized) {
            aliveDetector.stopDetect()
            aliveDetector.destroy()
        }
        super.onDestroy()
    }

    private fun initTips() {
        binding.tvTips1.text = "1. ${getString(R.string.face_detection_tips_1)}"
        binding.tvTips2.text = "2. ${getString(R.string.face_detection_tips_2)}"
    }

    private fun observeDetectResult() {
        mViewModel.isSuccess.observe(this) {
            // Only a true value starts the success handling; false is ignored.
            if (!it) return@observe
            val activity = activity as? FaceDetectionActivity ?: return@observe
            // isRnJump returns a nullable value, so only an explicit true together with a jump URL
            // takes the routing branch; otherwise the caller receives RESULT_OK.
            if (activity.getJumpUrl() != null && activity.isRnJump() == true) {
                AnalyticsClient.trackShow(getPageId(),null,null, mutableMapOf(
                    "obj_id" to "Toast",
                    "tp_tit" to "人脸验证成功",
                    "pre_pg_id" to getPrePageId()
                ))
                showAlertDialog(activity, R.string.face_detect_success, true, {
                    activity.notifyRnLiveStatus(1)
                    navigateToJumpUrl(activity)
                })
            } else {
                AnalyticsClient.trackShow(getPageId(),null,null, mutableMapOf(
                    "obj_id" to "Toast",
                    "tp_tit" to "人脸验证成功",
                    "pre_pg_id" to getPrePageId()
                ))
                showAlertDialog(activity, R.string.auth_success_msg, true, {
                    activity.notifyRnLiveStatus(1)
                    activity.setResult(Activity.RESULT_OK)
                })
            }
        }

        mViewModel.error.observe(this) {
            val activity = activity as? FaceDetectionActivity ?: return@observe
            AnalyticsClient.trackShow(getPageId(),null,null, mutableMapOf(
                "obj_id" to "Toast",
                "tp_tit" to "人脸验证失败",
                "pre_pg_id" to getPrePageId()
            ))
            // A ServerException with this code gets its own message, then reports status 2 and
            // routes. Every other error first goes through handleRequestError and then shows a
            // dialog with only a back button.
            if (it is ServerException && it.code == "90062") {
                showAlertDialog(activity, R.string.unbind_failed_bio, true, {
                    activity.notifyRnLiveStatus(2)
                    navigateToJumpUrl(activity)
                })
            } else {
                handleRequestError(requireContext(), it)
                showErrorDialog(activity)
            }
        }

        // Shows or hides the loading dialog to match the view model's request state while the
        // token is being verified.
        mViewModel.loading.observe(this) {
            if (it) {
                showLoadingDialog()
            } else {
                dismissLoadingDialog()
            }
        }
    }

    override fun onReady(status: Boolean) {
        LogUtils.d("alive-detect, $status")
    }

    override fun onActionCommands(actionCommands: Array<out ActionType>?) {
        if (actionCommands == null) {
            return
        }
        actionCommands.forEach {
            LogUtils.d("alive-detect, {${it.actionID} - ${it.actionTip}}")
        }
    }

    override fun onStateTipChanged(action: ActionType?, tip: String?, color: Int) {
        if (action == null) {
            return
        }
        LogUtils.d("alive-detect, ${action.actionID}, $tip, $color")
        // Maps the detector's action id to a prompt; for example, an id of 2 shows the
        // turn_head_left text, while an id of 5 or more leaves the current prompt unchanged.
        val actionId = action.actionID.toInt()
        if (actionId < ACTION_ERROR_INDEX) {
            binding.tvDetectAction.text = actionTextArray[actionId]
        }
    }

    override fun onPassed(status: Boolean, token: String?) {
        LogUtils.d("alive-detect, isPassed: $status")
        // A failed pass or an empty token sends nothing to the server, and no dialog is shown from
        // this callback.
        if (status && !token.isNullOrEmpty()) {
            // Passed detection: verify the token on the server
            mViewModel.liveDetect(token)
        }
    }

    override fun onCheck() {
        LogUtils.d("alive-detect, onCheck")
    }

    override fun onError(errorCode: Int, errorMsg: String?, token: String?) {
        LogUtils.e("alive-detect, $errorCode, $errorMsg")
        showRetryDialog()
    }

    override fun onOverTime() {
        LogUtils.e("alive-detect, onOverTime")
        // Timeout and onError both offer a retry.
        showRetryDialog()
    }

    private fun showRetryDialog() {
        AnalyticsClient.trackShow(getPageId(),null,null, mutableMapOf(
            "obj_id" to "Toast",
            "tp_tit" to "人脸验证失败",
            "pre_pg_id" to getPrePageId()
        ))
        // The dialog cannot be cancelled, so the user must choose: retry restarts the same
        // detector, and back reports status 2 and leaves.
        NbAlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setMessage(R.string.detection_failure)
            .setPositiveButton(R.string.retry) { dialog, which ->
                Tracker.onClick(dialog, which)
                // 重新检测
                aliveDetector.startDetect()
            }
            .setNegativeButton(R.string.back) { dialog, which ->
                Tracker.onClick(dialog, which)
                (activity as? FaceDetectionActivity)?.notifyRnLiveStatus(2)
                (activity as? FaceDetectionActivity)?.let {
                    // navigateToJumpUrl finishes the activity itself, so the elvis finish runs
                    // only when the host is not a FaceDetectionActivity.
                    navigateToJumpUrl(it)
                } ?: activity?.finish()
            }
            .create().show()
    }

    /**
     * Unlike the retry dialog this one offers no retry; back reports status 2, then routes or
     * finishes.
     */
    private fun showErrorDialog(activity: FaceDetectionActivity) {
        NbAlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setMessage(R.string.detection_failure)
            .setNegativeButton(R.string.back) { dialog, which ->
                Tracker.onClick(dialog, which)
                activity.notifyRnLiveStatus(2)
                navigateToJumpUrl(activity)
            }
            .create().show()
    }

    private fun navigateToJumpUrl(activity: FaceDetectionActivity) {
        // Routes only when the host asked for it and supplied a URL; the activity is finished
        // either way.
        if (activity.isRnJump() == true && activity.getJumpUrl() != null) {
            NBRouterManager.navigate(activity, activity.getJumpUrl()!!)
        }
        activity.finish()
    }

    override fun getTitleViewId() = 0

    companion object {
        /**
         * Equals the number of prompts in actionResIds, so action ids at or above it have no
         * prompt text.
         */
        const val ACTION_ERROR_INDEX = 5
        private const val BUSINESS_ID = "YOUR_BUSINESS_ID"

        @JvmStatic
        fun newInstance() = FaceDetectionFragment()
    }
}
