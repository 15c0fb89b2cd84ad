/*
 * Shows a pre-screen before face detection and routes the user from it. The positive button
 * requests camera permission through NbPermission, whose callbacks either ask the host
 * FaceDetectionActivity to open the detection page or show a dialog pointing to the app settings.
 * The negative button reports status 0 to the host and finishes the activity. Analytics events
 * carry this page's id and the host's previous page id, and the dialog labels depend on login
 * state. The permission request's subscription lives in compositeDisposable, which is disposed in
 * onDestroy.
 */
package cn.valsaro.account.selfauth

import android.Manifest
import android.content.Context
import cn.valsaro.account.AccountManager
import cn.valsaro.account.R
import cn.valsaro.account.databinding.FragmentFaceDetectionPreBinding
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.permission.NbPermissionBean
import cn.valsaro.tools.util.SysSettingUtils
import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog
import io.reactivex.disposables.CompositeDisposable
import kotlin.jvm.JvmStatic

class FaceDetectionPreFragment : BaseFragment<FragmentFaceDetectionPreBinding>() {

    companion object {
        @JvmStatic
        fun newInstance() = FaceDetectionPreFragment()
    }

    /**
     * Holds the permission request's subscription, so disposing it in onDestroy ends the request
     * along with the fragment.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun getContentViewId(): Int {
        return R.layout.fragment_face_detection_pre
    }

    override fun getPageId(): String {
        return "mn_set_chg_fr"
    }

    override fun initView() {
        initButton()
        // The previous page id is empty when the host is not a FaceDetectionActivity.
        AnalyticsClient.trackShow(getPageId(), extra = mapOf("pg_id" to getPageId(), "pre_pg_id" to getPrePageId()))
    }

    override fun onDestroy() {
        compositeDisposable.dispose()
        super.onDestroy()
    }

    private fun initButton() {
        binding.btnPositive.setOnClickListener { view ->
            Tracker.onClick(view)
            trackButtonClick("进行人脸识别")
            navToDetectionPage()
        }

        binding.btnNegative.setOnClickListener { view ->
            Tracker.onClick(view)
            trackButtonClick("暂不认证")
            (activity as? FaceDetectionActivity)?.notifyRnLiveStatus(0)
            activity?.finish()
        }
    }

    override fun getPrePageId(): String {
        return (activity as? FaceDetectionActivity)?.getPrePageId() ?: ""
    }

    private fun navToDetectionPage() {
        val bean = NbPermissionBean(
            R.string.permission_camera_title,
            R.string.permission_camera_content,
            arrayOf(Manifest.permission.CAMERA)
        )
        bean.methodNext = {
            (activity as? FaceDetectionActivity)?.toDetectionPage()
        }
        // The tracked dialog label follows login state, while the dialog shown is the same either
        // way. A detached fragment has a null context and shows nothing.
        bean.methodGoSetting = {
            if (!AccountManager.isLogin) {
                trackDialogShow("开启相机权限")
            } else {
                trackDialogShow("温馨提示")
            }
            context?.let { showCameraPerDenyDialog(it) }
        }
        NbPermission.requestNbPermission(this, bean, compositeDisposable)
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it. Both buttons track a click
     * under a label chosen by the login state at click time, matching the show event. Only the
     * positive button opens the app settings screen.
     */
    fun showCameraPerDenyDialog(context: Context) {
        NbAlertDialog.Builder(context)
            .setTitle(context.getString(cn.valsaro.commonlibs.R.string.permission_camera_title))
            .setMessage(context.getString(cn.valsaro.commonlibs.R.string.permission_content_rational))
            .setNegativeButton(context.getString(cn.valsaro.commonlibs.R.string.permission_button_deny)) { dialog, which ->
                Tracker.onClick(dialog, which)
                if (!AccountManager.isLogin) {
                    trackDialogButtonClick("开启相机权限", "取消")
                } else {
                    trackDialogButtonClick("温馨提示", "取消")
                }
            }
            .setPositiveButton(context.getString(cn.valsaro.commonlibs.R.string.permission_button_open_go)) { dialog, which ->
                Tracker.onClick(dialog, which)
                if (!AccountManager.isLogin) {
                    trackDialogButtonClick("开启相机权限", "去设置")
                } else {
                    trackDialogButtonClick("温馨提示", "去设置")
                }

                SysSettingUtils.toAppSetting(context)
            }
            .setCancelable(false)
            .create().show()
    }

    override fun getTitleViewId(): Int {
        return 0
    }
}
