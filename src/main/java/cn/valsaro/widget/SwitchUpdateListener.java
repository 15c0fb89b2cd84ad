package cn.valsaro.widget;

import android.animation.ValueAnimator;

/**
 * Moves SwitchView's thumb with its toggle animation.
 */
class SwitchUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final SwitchView view;

    SwitchUpdateListener(SwitchView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.thumbX = (Float) animation.getAnimatedValue();
        view.invalidate();
    }
}
