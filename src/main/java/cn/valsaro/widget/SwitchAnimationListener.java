package cn.valsaro.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends SwitchView's animating state when its toggle animation finishes.
 */
class SwitchAnimationListener extends AnimatorListenerAdapter {
    private final SwitchView view;

    SwitchAnimationListener(SwitchView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        view.animating = false;
        view.invalidate();
    }
}
