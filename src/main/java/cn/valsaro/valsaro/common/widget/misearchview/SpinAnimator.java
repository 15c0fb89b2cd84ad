/*
 * Spins a view without end, at constant speed, using a RotateAnimation from 0 to 359 degrees.
 * start takes the pivot in pixels, shifted by the view's current translation. startFromPivot takes
 * the pivot as fractions of the view's own size. Only the most recently started animation is kept,
 * and that is the one stop cancels.
 */
package cn.valsaro.valsaro.common.widget.misearchview;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class SpinAnimator {
    private RotateAnimation animation;

    public void stop() {
        animation.cancel();
    }

    public void start(View v, float pivotX_offset, float pivotY_offset, long duration) {
        // Ending at 359 rather than 360 keeps the last frame from repeating the first angle when
        // the animation wraps around.
        animation = new RotateAnimation(0f, 359f,
                RotateAnimation.ABSOLUTE, v.getTranslationX() + pivotX_offset,
                RotateAnimation.ABSOLUTE, v.getTranslationY() + pivotY_offset);
        animation.setDuration(duration);
        animation.setRepeatCount(Animation.INFINITE);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        v.startAnimation(animation);
    }

    public void startFromPivot(View v, float pivotX_offset, float pivotY_offset, long duration) {
        animation = new RotateAnimation(0f, 359f,
                RotateAnimation.RELATIVE_TO_SELF, pivotX_offset, RotateAnimation.RELATIVE_TO_SELF, pivotY_offset);
        animation.setDuration(duration);
        animation.setRepeatCount(Animation.INFINITE);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        v.startAnimation(animation);
    }
}
