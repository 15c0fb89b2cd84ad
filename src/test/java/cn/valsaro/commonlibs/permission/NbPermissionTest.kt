package cn.valsaro.commonlibs.permission

import android.Manifest
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.valsaro.commonlibs.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class NbPermissionTest {

    @Test
    fun grantedPermissionsGoStraightToGrantedAndOthersAreAskedFor() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val results = mutableListOf<String>()
        val listener = object : PermissionListener {
            override fun granted() {
                results += "granted"
            }

            override fun deny() {
                results += "deny"
            }
        }

        NbPermission.checkPermission(activity, listener, null, Manifest.permission.CAMERA)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("granted"), results)

        // a permission not granted yet is requested from the system, with no answer so far
        NbPermission.checkPermission(activity, listener, null, Manifest.permission.RECORD_AUDIO)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("granted"), results)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
    }

    @Test
    fun decliningTheExplanationDialogCallsCancel() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()
        val fragment = Fragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "page").commitNow()
        val results = mutableListOf<String>()
        val bean = NbPermissionBean(
            R.string.permission_camera_title,
            R.string.permission_camera_content,
            arrayOf(Manifest.permission.CAMERA)
        )
        bean.methodNext = { results += "next" }
        bean.methodCancel = { isGoSetting, isDeny -> results += "cancel $isGoSetting $isDeny" }

        NbPermission.requestNbPermission(fragment, bean)
        ShadowLooper.idleMainLooper()
        ShadowDialog.getLatestDialog().findViewById<TextView>(com.valsaro.lib.dialog.R.id.btnNeg).performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(listOf("cancel false false"), results)
    }
}
