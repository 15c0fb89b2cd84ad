/*
 * Runs a single permission request through HealthConnectManager's contract and reports the outcome
 * to the caller. open packs the permission set as one comma-separated string, plus a
 * ResultReceiver, into the intent. initView unpacks both and launches the request. The launcher
 * callback then sends a result code through the receiver and finishes the activity.
 */
package cn.valsaro.health

import android.content.Context
import android.content.Intent
import android.os.ResultReceiver
import androidx.activity.result.ActivityResultLauncher
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.health.databinding.ActivityHealthPermissionBinding

/**
 * 健康权限申请页
 */
class HealthPermissionActivity : BaseActivity<ActivityHealthPermissionBinding>() {
    override fun getContentViewId(): Int = R.layout.activity_health_permission
    override fun getTitleViewId(): Int = 0

    private val healthConnectManager: HealthConnectManager by lazy { HealthConnectManager(this) }
    private var mCallback: ResultReceiver? = null
    private var mPermissionSet: Set<String>? = null

    /**
     * Registered as a field initializer so registration happens before the activity starts, as the
     * Activity Result API requires. This also forces the lazy healthConnectManager to be built
     * during construction.
     */
    private val launcher: ActivityResultLauncher<Set<String>> = registerForActivityResult(healthConnectManager.requestPermissionsActivityContract()
    ) { set ->
        // 1 when every requested permission was granted, otherwise 0
        mCallback?.send(if (mPermissionSet == set) 1 else 0, null)
        // Finishes on every result, so each instance serves one request.
        finish()
    }

    companion object {

        private const val PERMISSION_SET = "permission_set"
        private const val RECEIVER = "result_receiver"

        fun open(context: Context, permissionSet: Set<String>, receiver: ResultReceiver) {
            val intent = Intent(context, HealthPermissionActivity::class.java)
            // initView splits on the same ", " separator, so the two must stay in sync.
            intent.putExtra(PERMISSION_SET, permissionSet.joinToString(", "))
            intent.putExtra(RECEIVER, receiver)
            context.startActivity(intent)
        }
    }


    override fun initView() {
        mCallback = intent?.extras?.getParcelable(RECEIVER)
        // If the permission extra is absent, nothing is launched and the activity stays open
        // without sending a result.
        intent.getStringExtra(PERMISSION_SET)?.let {
            val permissionSets = it.split(", ").toSet()
            // Kept so the launcher callback can compare the granted set against exactly what was
            // asked for.
            mPermissionSet = permissionSets
            launcher.launch(permissionSets)
        }
    }
}
