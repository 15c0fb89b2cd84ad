/*
 * Provides the routed health service: it opens the health screen by route path and writes finished
 * ride data through HealthConnectManager. saveTravelData parses a JSON string into an
 * ExerciseData, checks the manager's install status and permissions, and writes the record inside
 * the caller's lifecycle scope. When permissions are missing, requestPermissions shows a dialog
 * that leads to HealthPermissionActivity. The result code that activity returns decides whether
 * the write still happens.
 */
package cn.valsaro.health

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.util.Log
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.R
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.route.HealthProvider
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.DisplayUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.valsaro.lib.dialog.NbAlertDialog
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Date

class HealthProviderImpl : HealthProvider {

    override fun init(context: Context?) {}

    override fun toHealthActivity(context: Context) {
        ARouter.getInstance().build("/health/health_activity").navigation(context)
    }

    /**
     * Runs only while the app is in the foreground. It writes nothing when the context is not a
     * FragmentActivity, because the coroutine is launched on that activity's lifecycleScope.
     */
    override fun saveTravelData(context: Context, params: String) {
        //如果不在前台，返回
        if (!AppManager.isForeground()) return
        // A missing key or a non-numeric value throws, is logged, and yields null, which makes the
        // check after the status lookup return early.
        val exerciseData: ExerciseData? = try {
            val jsonObject = JSONObject(params)
            // The title is built from travel_id, the times go through convertTimestampToDate, and
            // calories_consumption is scaled by 1000, so 0.35 becomes 350.0.
            ExerciseData(
                "Segway-Valsaro EBike #${jsonObject.get("travel_id")}",
                convertTimestampToDate(jsonObject.get("start_time").toString().toLong()),
                convertTimestampToDate(jsonObject.get("end_time").toString().toLong()),
                jsonObject.get("mileage").toString().toDouble(),
                jsonObject.get("calories_consumption").toString().toDouble() * 1000,
                jsonObject.get("avg_speed").toString().toDouble(),
                jsonObject.get("avg_cadence").toString().toDouble()
            )
        } catch (e: Exception) {
            Log.w("Robin", "Receive travel data error: $e")
            null
        }

        val healthConnectManager = HealthConnectManager(context)
        val status = healthConnectManager.checkStatus()
        if (status != HealthConnectStatus.INSTALLED || exerciseData == null) return
        (context as? FragmentActivity)?.lifecycleScope?.launch {
            // Checked inside the coroutine because the permission check and the write are suspend
            // calls.
            val check = healthConnectManager.checkPermissions(HealthConnectManager.permissionSet)
            if (!check) {
                // The callback fires later from the permission page, so the write goes in a fresh
                // coroutine on the same scope. return@launch skips the direct write below.
                requestPermissions(context, HealthConnectManager.permissionSet) { resultCode ->
                    // 1 means the permission page reported all permissions granted
                    if (resultCode == 1) {
                        (context as? FragmentActivity)?.lifecycleScope?.launch {
                            val writeResult = healthConnectManager.writeExerciseRecord(exerciseData)
                            saveLog(
                                "写入（请求权限）${exerciseData.start} - $writeResult",
                                exerciseData.toString()
                            )
                        }
                    }
                }
                return@launch
            }
            // Path taken when all permissions are already held.
            val writeResult = healthConnectManager.writeExerciseRecord(exerciseData)
            saveLog("写入${exerciseData.start} - $writeResult", exerciseData.toString())
        }
    }

    // Timestamps with 10 digits are in seconds, otherwise milliseconds
    private fun convertTimestampToDate(inDate: Long): Date =
        if (inDate.toString().length == 10) Date(inDate * 1000) else Date(inDate)

    /**
     * If the user previously ticked the skip box, this returns at once with RESULT_CANCELED (0).
     * That is not 1, so saveTravelData writes nothing.
     */
    override fun requestPermissions(
        context: Context,
        permissions: Set<String>,
        callback: (resultCode: Int) -> Unit
    ) {
        val pref = SPManager.getPreference("vehicle_device", false)
        val ignore = pref.get(HEALTH_PERMISSION_IGNORE_KEY, false)
        if (ignore) return callback(Activity.RESULT_CANCELED)
        // Opens the page from AppManager.currentActivity() rather than the given context. If there
        // is no current activity, nothing opens and callback never runs.
        val clickListener = {
            AppManager.currentActivity()?.let {
                // With a null handler, onReceiveResult runs on whichever thread calls send. Here
                // that is the activity's result callback.
                HealthPermissionActivity.open(it, permissions, object : ResultReceiver(null) {
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                        super.onReceiveResult(resultCode, resultData)
                        callback(resultCode)
                    }
                })
            }
        }
        // Checkbox built in code: the default button is removed and the selector drawable is drawn
        // on its left.
        val box = CheckBox(context)
        box.buttonDrawable = null
        box.text = context.getString(R.string.window_skip_prompt)
        box.textSize = 14f
        box.setCompoundDrawablesWithIntrinsicBounds(R.drawable.multi_check_selector, 0, 0, 0)
        box.compoundDrawablePadding = DisplayUtils.dp2px(10f).toInt()
        box.background = null
        box.setTextColor(context.resources.getColor(R.color.colorTextContent))
        // The flag is saved on every toggle, whichever button is pressed afterwards. It only
        // affects later calls, and this call still shows its dialog.
        box.setOnCheckedChangeListener({ buttonView: CompoundButton?, isChecked: Boolean ->
            pref.put(HEALTH_PERMISSION_IGNORE_KEY, isChecked)
        })
        val dialog = NbAlertDialog.Builder(context)
            .setTitle(R.string.health_permission_title)
            .setMessage(R.string.health_permission_message)
            .setView(box, DisplayUtils.dp2px(25f).toInt(), DisplayUtils.dp2px(10f).toInt(), 0, 0)
            .setPositiveButton(R.string.permission_button_open_go) { _, _ -> clickListener() }
            .setNegativeButton(R.string.permission_button_deny) { d, _ -> d.dismiss() }
            .setCancelable(false)
            .create()
        dialog.show()
    }

    private fun saveLog(title: String, content: String) {
    }

    companion object {
        private const val HEALTH_PERMISSION_IGNORE_KEY = "health_permission_ignore_key"
    }
}
