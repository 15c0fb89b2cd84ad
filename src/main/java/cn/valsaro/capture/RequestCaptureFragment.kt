/*
 * Asks the user for screen-capture permission through a fragment with no UI. requestPermission
 * adds the fragment, and its onCreate builds the system capture intent, launches it, and hands the
 * result to the callback before removing itself, so each instance serves one request. The other
 * overrides only report lifecycle and visibility changes to Tracker before calling super.
 */
package cn.valsaro.capture

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.bytedance.applog.tracker.Tracker

/**
 * request capture use jetpack
 *
 * The empty default callback gives the fragment manager the no-arg constructor it needs to
 * re-create the fragment when the activity is restored; the re-created one answers nobody.
 */
class RequestCaptureFragment(val initialCallback: (Intent?) -> Unit = {}): Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null cast relies on the fragment being attached, as it is during onCreate;
        // without a context it would throw.
        val mediaProjectionManager = context?.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        val intent = mediaProjectionManager.createScreenCaptureIntent()
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
            // Any result other than RESULT_OK, a cancel included, reaches the callback as null;
            // both branches remove the fragment.
            if (it.resultCode == Activity.RESULT_OK) {
                initialCallback.invoke(it.data)
                activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commit()
            } else {
                initialCallback.invoke(null)
                activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commit()
            }
        }.launch(intent)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        Tracker.onHiddenChanged(this, hidden)
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        Tracker.onPause(this)
        super.onPause()
    }

    override fun onResume() {
        Tracker.onResume(this)
        super.onResume()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        Tracker.setUserVisibleHint(this, isVisibleToUser)
        super.setUserVisibleHint(isVisibleToUser)
    }

    companion object {

        fun requestPermission(activity: AppCompatActivity, initialCallback: (Intent?) -> Unit) {
            val fragment = RequestCaptureFragment(initialCallback)
            // commit is asynchronous, so the prompt appears only after the transaction runs and
            // onCreate is called.
            activity.supportFragmentManager.beginTransaction().add(fragment, "mpeg2").commit()
        }
    }
}
