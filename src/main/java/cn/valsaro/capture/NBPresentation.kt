/*
 * A Presentation that remembers its content view so that dismissal detaches it from its parent,
 * and that reports start and stop to Tracker.
 */
package cn.valsaro.capture

import android.app.Presentation
import android.content.Context
import android.os.Bundle
import android.view.Display
import android.view.View
import android.view.ViewGroup
import com.bytedance.applog.tracker.Tracker

/**
 * Presentation extension
 */
open class NBPresentation(outerContext: Context, display: Display): Presentation(outerContext, display) {

    /**
     * Set only through the View overload of setContentView; content given by layout id is neither
     * tracked nor detached.
     */
    private var contentView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun dismiss() {
        super.dismiss()
        val viewParent = contentView?.parent
        // Freeing the view lets the same instance be added to another parent later, which Android
        // refuses while it still has one.
        if (viewParent is ViewGroup) {
            viewParent.removeView(contentView)
        }
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        this.contentView = view
    }

    public override fun onStart() {
        Tracker.onStart(this)
        super.onStart()
    }

    public override fun onStop() {
        Tracker.onStop(this)
        super.onStop()
    }

}
