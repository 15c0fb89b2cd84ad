/*
 * A text field that shows a clear icon at its right edge while it holds text and is enabled, and
 * empties itself when a touch is released on that icon. Each constructor creates a handler and
 * stores the context before calling init. init loads the icon, adds a text watcher built around
 * this view and schedules message 100 after 100 ms. The icon is a square whose side is the view
 * height divided by iconSizeDivisor.
 */
package cn.valsaro.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.valsaro.valsaro.R;

public class EditTextWithDel extends EditText {
    private Context context;
    private Drawable clearDrawable;
    private Handler handler;
    /**
     * Static, so a change affects every instance at its next update: with 2 and a 48 px tall field
     * the icon is 24 by 24 px. Zero makes the integer divisions throw ArithmeticException.
     */
    public static int iconSizeDivisor = 2;

    public EditTextWithDel(Context context) {
        super(context);
        this.handler = new Handler(new ClearButtonHandlerCallback(this));
        this.context = context;
        this.init();
    }

    private void init() {
        this.clearDrawable = this.context.getResources().getDrawable(R.drawable.register_account_delete);
        this.addTextChangedListener(new ClearButtonTextWatcher(this));
        this.handler.sendEmptyMessageDelayed(100, 100L);
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.handler = new Handler(new ClearButtonHandlerCallback(this));
        this.context = context;
        this.init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.handler = new Handler(new ClearButtonHandlerCallback(this));
        this.context = context;
        this.init();
    }

    public void updateClearIcon() {
        if (this.length() != 0 && this.isEnabled()) {
            int height = this.getHeight();
            // setCompoundDrawables uses the bounds already on the drawable, so they are set first.
            // Before layout getHeight is 0, so the icon gets no size.
            this.clearDrawable.setBounds(0, 0, height / iconSizeDivisor, height / iconSizeDivisor);
            this.setCompoundDrawables(null, null, this.clearDrawable, null);
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clearing happens on release, not on press.
        if (this.clearDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            // Clear the text when the release lands on the right-hand clear icon.
            boolean inIconColumn = false;
            int x = (int) event.getX();
            int y = (int) event.getY();
            // The icon column lies between the start of the right compound padding and the start
            // of the plain right padding, both ends exclusive.
            if (x > this.getWidth() - this.getTotalPaddingRight() && x < this.getWidth() - this.getPaddingRight()) {
                inIconColumn = true;
            }

            int iconHeight = this.clearDrawable.getBounds().height();
            // The icon is assumed to be vertically centred. With height 48 and icon height 24,
            // iconTop is 12, so a release counts only for y from 13 to 35.
            int iconTop = (this.getHeight() - iconHeight) / 2;
            boolean touchedIcon = false;
            if (inIconColumn && y > iconTop && y < iconTop + iconHeight) {
                touchedIcon = true;
            }

            if (touchedIcon) {
                this.setText("");
            }
        }

        // The event still reaches EditText after a clear, so normal focus and cursor handling also
        // runs.
        return super.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabling shows the icon only when there is text and the icon has been loaded.
        if (enabled && this.clearDrawable != null && this.length() != 0) {
            // clearDrawable is set only once init runs after the superclass constructor, so the
            // null check covers any earlier call.
            int height = this.getHeight();
            this.clearDrawable.setBounds(0, 0, height / iconSizeDivisor, height / iconSizeDivisor);
            this.setCompoundDrawables(null, null, this.clearDrawable, null);
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

    }
}
