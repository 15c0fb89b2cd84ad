/*
 * Edit text that publishes each selection change to QuestionEventFlow and stops its parent from
 * intercepting touches for the length of a gesture.
 */
package cn.valsaro.moment.question.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import cn.valsaro.moment.question.event.QuestionAnswerTextSelectionChange
import cn.valsaro.moment.question.event.QuestionEventFlow
import kotlinx.coroutines.launch

class QuestionEditText @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) :
    EditText(context, attributeSet) {

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // Launched in the view tree owner's scope; when no lifecycle owner is found, such as
        // before the view is attached, the event is dropped.
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            QuestionEventFlow.
            emit(QuestionAnswerTextSelectionChange(this@QuestionEditText, selStart, selEnd))
        }

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // From down until up or cancel, the parent cannot take the gesture, so drags stay with
            // the text field.
            MotionEvent.ACTION_DOWN -> parent.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_UP -> parent.requestDisallowInterceptTouchEvent(false)
            MotionEvent.ACTION_CANCEL -> parent.requestDisallowInterceptTouchEvent(false)
        }
        return super.onTouchEvent(event)
    }

}
