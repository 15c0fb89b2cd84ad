/*
 * Extends NbAlertDialog.Builder so that dialogs built from it report show, dismiss-with-duration
 * and button-click events to AnalyticsClient. The setters only record tracking data. The button
 * setters wrap the caller's listener in TrackButtonClickListener, and create installs show and
 * dismiss listeners on the built dialog. Page, title and extra are read when each event fires, not
 * when they are set, so later setter calls still take effect, and an event is skipped while no
 * page or no title can be resolved.
 */
package cn.valsaro.commonlibs.event

import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.base.EventTrackPage

import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog

class EventTrackDialogBuilder(context: Context) : NbAlertDialog.Builder(context) {
    private var trackPage: EventTrackPage? = null
    private var trackTitle: String? = null
    /**
     * Only setTitle(Int) records this id, and it is the fallback tracking title when setTrackTitle
     * was never called.
     */
    private var titleTextId: Int? = null
    private var positiveName: String? = null
    private var negativeName: String? = null

    private var showListener: DialogInterface.OnShowListener? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null

    private var extra: Map<String, Any>? = null

    init {
        // A context that implements EventTrackPage becomes the default track page, and
        // setTrackPage can replace it or pass null to turn tracking off.
        if (context is EventTrackPage) {
            trackPage = context
        }
    }

    fun setTrackPage(page: EventTrackPage?): EventTrackDialogBuilder {
        trackPage = page
        return this
    }

    fun setTrackTitle(title: String): EventTrackDialogBuilder {
        trackTitle = title
        return this
    }

    /**
     * Call this before setPositiveButton, because the name is copied into the wrapping listener
     * when the button is set.
     */
    fun setPositiveTrackName(name: String): EventTrackDialogBuilder {
        positiveName = name
        return this
    }

    fun setNegativeTrackName(name: String): EventTrackDialogBuilder {
        negativeName = name
        return this
    }

    fun setShowListener(listener: DialogInterface.OnShowListener): EventTrackDialogBuilder {
        showListener = listener
        return this
    }

    fun setDismissListener(listener: DialogInterface.OnDismissListener): EventTrackDialogBuilder {
        dismissListener = listener
        return this
    }

    fun setExtra(extra: Map<String, Any>?): EventTrackDialogBuilder {
        this.extra = extra
        return this
    }

    override fun setTitle(titleId: Int): EventTrackDialogBuilder {
        titleTextId = titleId
        super.setTitle(titleId)
        return this
    }

    /**
     * A text title is not recorded for tracking, so without setTrackTitle these dialogs report no
     * events.
     */
    override fun setTitle(title: CharSequence?): EventTrackDialogBuilder {
        super.setTitle(title)
        return this
    }

    override fun setMessage(message: CharSequence?): EventTrackDialogBuilder {
        super.setMessage(message)
        return this
    }

    override fun setMessage(messageId: Int): EventTrackDialogBuilder {
        super.setMessage(messageId)
        return this
    }

    override fun setPositiveButton(
        text: CharSequence?, listener: DialogInterface.OnClickListener?
    ): EventTrackDialogBuilder {
        super.setPositiveButton(text, TrackButtonClickListener(positiveName, listener))
        return this
    }

    override fun setPositiveButton(
        textId: Int, listener: DialogInterface.OnClickListener?
    ): EventTrackDialogBuilder {
        // Passing textId lets a click fall back to that string's text when no positive track name
        // was set.
        super.setPositiveButton(textId, TrackButtonClickListener(positiveName, listener, textId))
        return this
    }

    override fun setPositiveButton(
        text: CharSequence?, color: ColorStateList?, listener: DialogInterface.OnClickListener?
    ): EventTrackDialogBuilder {
        super.setPositiveButton(text, color, TrackButtonClickListener(positiveName, listener))
        return this
    }

    override fun setNegativeButton(
        text: CharSequence?, listener: DialogInterface.OnClickListener?
    ): EventTrackDialogBuilder {
        super.setNegativeButton(text, TrackButtonClickListener(negativeName, listener))
        return this
    }

    override fun setNegativeButton(
        textId: Int, listener: DialogInterface.OnClickListener?
    ): EventTrackDialogBuilder {
        super.setNegativeButton(textId, TrackButtonClickListener(negativeName, listener, textId))
        return this
    }

    override fun setNegativeButton(
        text: CharSequence?, color: ColorStateList?, listener: DialogInterface.OnClickListener?
    ): EventTrackDialogBuilder {
        super.setNegativeButton(text, color, TrackButtonClickListener(negativeName, listener))
        return this
    }

    override fun create(): NbAlertDialog {
        // Both closures below share this value: it is set on show and read on dismiss, so a dialog
        // shown at 1000 ms and dismissed at 4500 ms reports 3500.
        var startTime = 0L
        val dialog = super.create()
        dialog.setOnShowListener {
            // The listener given to setShowListener runs first, then timing starts and the show
            // event is reported.
            showListener?.onShow(dialog)
            startTime = System.currentTimeMillis()
            trackIfNeeded { page, tit ->
                AnalyticsClient.trackDialogShow(page.getPageId(), page.getPrePageId(), tit, extra)
            }
        }
        dialog.setOnDismissListener {
            dismissListener?.onDismiss(dialog)
            trackIfNeeded { page, tit ->
                val duration = System.currentTimeMillis() - startTime
                AnalyticsClient.trackDialogStopDuration(page.getPageId(), page.getPrePageId(), duration, tit, extra)
            }
        }
        return dialog
    }

    /**
     * Runs scope only when both a page and a title resolve; otherwise the event is dropped without
     * notice.
     */
    private fun trackIfNeeded(scope: (EventTrackPage, String) -> Unit) {
        val page = trackPage ?: return
        val tit = getTrackTitle() ?: return
        scope.invoke(page, tit)
    }

    private fun getTrackTitle(): String? {
        // An explicit track title wins over the title resource id.
        return trackTitle ?: if (titleTextId != null) {
            BaseApplication.getChineseString(titleTextId!!)
        } else null
    }

    inner class TrackButtonClickListener(
        private val buttonName: String?,
        private val listener: DialogInterface.OnClickListener?,
        private var textId: Int? = null
    ) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {
            // Tracker is notified and the caller's listener runs before any check, so clicks still
            // work when tracking is skipped.
            Tracker.onClick(dialog, which)
            listener?.onClick(dialog, which)
            val tit = getTrackTitle() ?: return
            // The button name falls back from the track name to the textId string, and with
            // neither no click is reported.
            val bn = buttonName ?: if (textId != null) {
                BaseApplication.getChineseString(textId!!)
            } else {
                null
            } ?: return
            trackPage?.also {
                AnalyticsClient.trackDialogButtonClick(it.getPageId(), it.getPrePageId(), tit, bn, extra)
            }
        }
    }
}
