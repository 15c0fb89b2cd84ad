/*
 * Runs entry and exit animations on one view at a time. applyAnimation maps a type code to either
 * an alpha fade or a slide at a fixed angle. Each fade goes through fadeWithDuration, which builds
 * a new ObjectAnimator, stores it in animator and attaches whatever listener was last set, so
 * setListener must come before the fade it should observe. A slide computes an offset one screen
 * diagonal long and hands it to two objects whose callbacks write translationX and translationY;
 * slides never touch animator or listener.
 */
package cn.valsaro.libraries.advert;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;

import cn.valsaro.libraries.util.StringUtils;

public class AdsAnimator {
    /**
     * Default fade length in milliseconds, also used by fadeWithDuration when it is given zero or
     * a negative duration.
     */
    private final int durationMs = 500;
    private Context context;
    /**
     * Built once with 8 and 2, then passed to both per-axis objects in every slideAtAngle call.
     */
    private com.facebook.a.g spring = com.facebook.a.g.b(8, 2);
    /**
     * Holds only the most recent fade, so hide can end that fade but never a slide.
     */
    private ObjectAnimator animator;
    private AnimatorListenerAdapter listener;

    public AdsAnimator(Context context) {
        this.context = context;
    }

    public void applyAnimation(int animationType, View target) {
        // -102 fades out, -201 to -204 slide in from a side, anything else fades in
        switch (animationType) {
            // Angles run counter-clockwise from the right edge: -204 uses 0 degrees, -201 uses 90,
            // -203 uses 180 and -202 uses 270.
            case -204:
                slideAtAngle(target, 0);
                break;
            case -203:
                slideAtAngle(target, 180);
                break;
            case -201:
                slideAtAngle(target, 90);
                break;
            case -202:
                slideAtAngle(target, 270);
                break;
            case -102:
                fade(target, false);
                break;
            default:
                fade(target, true);
                break;
        }
    }

    /**
     * The listener is added only to animators created after this call; a fade that is already
     * running keeps the listener it was built with.
     */
    public void setListener(AnimatorListenerAdapter listener) {
        this.listener = listener;
    }

    public void hide(View target) {
        // Ending the running fade first stops two alpha animators from driving the view at once;
        // end() jumps that fade to its final alpha.
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
        fade(target, false);
    }

    public void slideAtAngle(final View target, int directionInDegree) {
        int screenWidth = StringUtils.getScreenWidth(context);
        int screenHeight = StringUtils.getScreenHeight(context);
        // The diagonal is used so the offset clears the screen at any angle; for a 1080 by 1920
        // screen it is sqrt(1080² + 1920²) ≈ 2203.
        double diagonalMax = Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight);
        // Screen y grows downward, hence the minus on dy: at 0 degrees dx ≈ 2203 and dy = 0; at 90
        // degrees dx ≈ 0 and dy ≈ -2203, so the offset lies above the view.
        double dx = diagonalMax * Math.cos(Math.toRadians(directionInDegree));
        double dy = -diagonalMax * Math.sin(Math.toRadians(directionInDegree));

        com.facebook.a.j springSystem = com.facebook.a.j.c();
        com.facebook.a.f springX = springSystem.b();
        springX.a(new com.facebook.a.e() {
            @Override
            public void a(com.facebook.a.f spring) {
                super.a(spring);
                // Copies spring.b() into the view's x translation every time this callback runs;
                // the y callback below does the same for translationY.
                target.setTranslationX((float) spring.b());
            }

            @Override
            public void b(com.facebook.a.f spring) {
                super.b(spring);
            }
        });
        springX.a(spring);
        // dx and then 0 are passed in that order; the y object receives dy and 0 the same way.
        springX.a(dx);
        springX.b(0);

        com.facebook.a.f springY = springSystem.b();
        springY.a(new com.facebook.a.e() {
            @Override
            public void a(com.facebook.a.f spring) {
                super.a(spring);
                target.setTranslationY((float) spring.b());
            }

            @Override
            public void b(com.facebook.a.f spring) {
                super.b(spring);
            }
        });
        springY.a(spring);
        springY.a(dy);
        springY.b(0);
    }

    public void fade(View target, boolean fadein) {
        fadeWithDuration(target, fadein, durationMs);
    }

    public void fadeWithDuration(View target, boolean fadein, int duration) {
        PropertyValuesHolder pvhFadeOut;
        // Fade-in always runs alpha from 0 to 1 and fade-out from 1 to 0, whatever alpha the view
        // had before.
        if (fadein)
            pvhFadeOut = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
        else
            pvhFadeOut = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f);
        animator = ObjectAnimator.ofPropertyValuesHolder(
                target, pvhFadeOut);

        if (listener != null)
            animator.addListener(listener);
        // Zero or a negative duration falls back to 500 ms; for example, fadeWithDuration(v, true,
        // 0) runs for 500 ms.
        if (duration <= 0)
            animator.setDuration(durationMs);
        else
            animator.setDuration(duration);
        animator.start();
    }
}
