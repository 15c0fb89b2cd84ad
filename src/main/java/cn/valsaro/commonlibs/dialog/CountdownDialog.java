/*
 * Extends the common dialog with a button that stays disabled for a number of seconds, ticking on
 * the main thread. setCountdownTime disables the button, show starts the ticks, each tick rewrites
 * the button label, and dismiss cancels any pending tick.
 */
package cn.valsaro.commonlibs.dialog;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class CountdownDialog  extends CommonDialog {
    private int mCountdownTime = 0;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mChangedText = "";
    private String mEndText  = "";

    public CountdownDialog(Builder builder) {
        super(builder);
    }

    public void setCountdownTime(int countdownTime) {
        // Negative values clamp to zero, and zero leaves the button state untouched and starts no
        // countdown.
        mCountdownTime = Math.max(countdownTime, 0);
        if (mCountdownTime > 0) {
            setButtonEnable(false);
        }
    }

    public void setChangedText(String changedText) {
        mChangedText = changedText;
    }

    public void setEndText(String endText) {
        mEndText = endText;
    }

    @Override
    public void show() {
        updateTime();
        super.show();
    }

    @Override
    public void dismiss() {
        mHandler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    private void updateTime() {
        if (mCountdownTime > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // With a start of 3 the ticks give 2 and 1 as formatted labels, then 0 sets
                    // the end text and enables the button, three seconds after show.
                    mCountdownTime --;
                    if (mCountdownTime == 0) {
                        setButtonText(mEndText);
                        setButtonEnable(true);
                        mHandler.removeCallbacksAndMessages(null);
                    } else if (mCountdownTime > 0) {
                        // mChangedText is used as a format string with the remaining seconds as
                        // its one argument.
                        String txt = String.format(mChangedText, mCountdownTime);
                        setButtonText(txt);
                        mHandler.postDelayed(this, 1000);
                    } else {
                        mHandler.removeCallbacksAndMessages(null);
                        Log.e("TAG", "countdown time is invalid: " + mCountdownTime);
                    }

                }
            }, 1000);
        }
    }
}
