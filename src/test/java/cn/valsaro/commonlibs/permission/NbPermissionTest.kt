package cn.valsaro.commonlibs.permission

import android.Manifest
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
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
}
