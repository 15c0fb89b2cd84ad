/*
 * Wraps a search button whose sliding panel can be opened by a tap or by an upward swipe. The
 * TouchHandler listens for touches and clicks and drives the panel's translationY. During a drag
 * it moves the panel directly, and once the finger lifts it animates the panel open or back to
 * rest with a ValueAnimator. The handler keeps the gesture state, the resting translation and the
 * animation flags, and reports clicks, swipe start and end, and animation state to an optional
 * SearchViewListener. The child view fields are filled in by SearchView_ViewBinding.
 */
package cn.valsaro.valsaro.common.widget.nbsearchview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.valsaro.valsaro.R;

public class SearchView extends RelativeLayout {
  /**
   * Filled in by SearchView_ViewBinding from the inflated layout, so these fields are null until
   * binding has run and again after unbind.
   */
  @BindView(R.id.imgOutGlow) ImageView mImgOutGlow;
  @BindView(R.id.vSignal1) View mSignal1;
  @BindView(R.id.vSignal2) View mSignal2;
  @BindView(R.id.tvSearchButton) TextView mTvSearchButton;
  @BindView(R.id.vRing) View mVRing;

  private     View         slidingView;
  private     TouchHandler touchHandler;

  @SuppressWarnings("unused")
  protected SearchView() {
    super(null);
  }

  /**
   * Receives click, swipe and animation state callbacks of the sliding view.
   */
  public interface SearchViewListener {
    /**
     * state is 0 when the animation starts, 1 when it ends after a cancel, and 2 when it completes
     * normally; opened is the direction that was requested.
     */
    public void onAnimationStateChanged(View slidingLayout, boolean opened, int state);
    public void onSwipeStart(View slidingLayout, boolean upDirection);
    public void onSwipeEnd(View slidingLayout, boolean upDirection);
    public void onClick2(View slidingLayout);
  }

  public void setActionListener(SearchViewListener listener) {
    // The listener is held by the touch handler, which makes every callback.
    this.touchHandler.setActionListener2(listener);
  }

  public void setBackgroundAlpha(float alpha) {
    mImgOutGlow.setAlpha(alpha);
  }

  public void setOutGlowViewVisibility(int visibility) {
    mImgOutGlow.setVisibility(visibility);
  }

  public void setText(int id) {
    mTvSearchButton.setText(id);
  }

  public void setText(String text) {
    mTvSearchButton.setText(text);
  }

  public void setTextBold(boolean bold) {
    // Bolding goes through the paint's fake-bold flag rather than the typeface; the handler clears
    // it when an animation completes normally.
    mTvSearchButton.getPaint().setFakeBoldText(bold);
  }

  /**
   * Serves as both touch and click listener. A tap reaches onClick because onTouch returns false
   * for it, while a completed swipe returns true on ACTION_UP, so the view never turns that lift
   * into a click.
   */
  private class TouchHandler implements View.OnClickListener, View.OnTouchListener {

    SearchView owner;

    /**
     * Applied on ACTION_DOWN and replaced by white on ACTION_UP or ACTION_CANCEL, in both swipe
     * modes.
     */
    private int     pressedTextColor;
    private float   downX;
    private float   downY;
    private long    downTime;
    /**
     * 40% of swipeDistance; an upward drag at least this long opens the panel on release.
     */
    private float   swipeThreshold;
    private boolean swipeEnabled;
    private boolean animating;
    private boolean clickDisabled;
    private boolean swiping;
    private SearchViewListener listener;
    /**
     * The panel's resting translation, read from the sliding view on first use while still 0; it
     * also sets the swipe distance.
     */
    private float              baseTranslationY;
    private ValueAnimator      translationAnimator;
    private float              swipeDistance;

    //取消滑动
    private void resetGesture() {
      downX = 0;
      downY = 0;
      downTime = 0;
      swiping = false;
    }

    // A touch counts as a swipe once it lasts 200 ms or moves 20 px
    private boolean exceedsTapSlop(float x, float y) {
      // Either condition makes the touch a drag. For example, with 150 ms elapsed, dx 12 and dy 16
      // give a distance of exactly 20, which counts as a swipe.
      long time = System.currentTimeMillis();
      long delay = time - downTime;
      if (delay >= 200) {
        return true;
      }
      float distanceX = Math.abs(x - downX);
      float distanceY = Math.abs(y - downY);
      return (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY) >= 20;
    }

    public void setSwipeDistance(float swipeDistance) {
      this.swipeDistance = swipeDistance;
      // For example, a resting translation of 500 px gives a threshold of 200 px, and the open
      // position is 500 - 500 = 0.
      this.swipeThreshold = swipeDistance * 0.40f;
    }

    public void animateTranslation(final View view, final boolean show) {
      if (baseTranslationY == 0) {
        baseTranslationY = owner.slidingView.getTranslationY();
        setSwipeDistance(baseTranslationY);
      }
      // Cancelling first lets the new animation start from wherever the panel currently is, not
      // from a stale endpoint.
      if (translationAnimator != null && translationAnimator.isRunning()) {
        translationAnimator.cancel();
      }
      translationAnimator = ValueAnimator.ofFloat(owner.slidingView.getTranslationY(),
        show ? baseTranslationY - swipeDistance : baseTranslationY);
      translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          float value = (Float) animation.getAnimatedValue();
          owner.slidingView.setTranslationY(value);
        }
      });
      translationAnimator.addListener(new Animator.AnimatorListener() {
        // 0 = started, 1 = cancelled, 2 = ended
        private int endState;

        @Override
        public void onAnimationStart(Animator animation) {
          // Clicks are ignored while animating is true; an open animation also disables further
          // swipes.
          endState = 0;
          if (listener != null) {
            listener.onAnimationStateChanged(view, show, endState);
          }
          animating = true;
          if (swipeEnabled && show) {
            swipeEnabled = false;
          }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          // Android calls onAnimationEnd after onAnimationCancel, so a cancelled run keeps state 1
          // here and reports that; only a run that finishes naturally becomes 2 and clears the
          // bold text.
          if (endState == 0) {
            endState = 2;
            owner.setTextBold(false);
          }
          if (listener != null) {
            listener.onAnimationStateChanged(view, show, endState);
          }
          animating = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
          endState = 1;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
      });
      translationAnimator.setInterpolator(new DecelerateInterpolator());
      translationAnimator.setDuration(300);
      translationAnimator.start();
    }

    public void setActionListener2(SearchViewListener listener) {
      this.listener = listener;
    }

    @Override
    public void onClick(View v) {
      if (clickDisabled) {
        return;
      }

      if (animating) {
        return;
      }

      if (listener != null) {
        listener.onClick2(v);
      }

      // A tap opens the panel only once, because swipe mode is switched off as soon as the panel
      // opens.
      if (swipeEnabled) {
        animateTranslation(v, true);
        swipeEnabled = false;
      }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      if (swipeEnabled) {
        boolean handled = false;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
          case MotionEvent.ACTION_DOWN:
            owner.mTvSearchButton.setTextColor(pressedTextColor);
            downX = event.getRawX();
            downY = event.getRawY();
            // A first touch may come before any animation, so the resting translation and swipe
            // distance are captured here as well.
            if (baseTranslationY == 0) {
              baseTranslationY = owner.slidingView.getTranslationY();
              setSwipeDistance(baseTranslationY);
            }
            downTime = System.currentTimeMillis();
            swiping = false;
            if (listener != null) {
              listener.onSwipeStart(v, false);
            }
            break;
          case MotionEvent.ACTION_MOVE:
            if (swiping) {
              // The panel follows the finger relative to its resting spot, e.g. base 500 and a 150
              // px upward drag put it at 350.
              float distance = event.getRawY() - downY + baseTranslationY;
              owner.slidingView.setTranslationY(distance);
            } else {
              swiping = exceedsTapSlop(event.getRawX(), event.getRawY());
            }
            break;
          case MotionEvent.ACTION_UP:
            if (swiping) {
              // Moving the finger up makes downY - rawY positive; a drag of 250 px against a 200
              // px threshold opens the panel, and anything shorter animates it back to rest.
              boolean up = (downY - event.getRawY()) >= swipeThreshold ? true : false;
              if (up) {
                swipeEnabled = false;
              }
              animateTranslation(v, up);
              handled = true;
            }
            if (listener != null) {
              listener.onSwipeEnd(v, swiping);
            }
            resetGesture();
            owner.mTvSearchButton.setTextColor(Color.WHITE);
            return handled;
          case MotionEvent.ACTION_CANCEL:
            // An interrupted gesture always springs the panel back to its resting position.
            animateTranslation(v, false);
            resetGesture();
            owner.mTvSearchButton.setTextColor(Color.WHITE);
            return false;
          default:
            return false;
        }
        return false;
      } else {
        // With swiping off, only the pressed colour changes, and returning false leaves click
        // handling to the view.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
          case MotionEvent.ACTION_DOWN:
            owner.mTvSearchButton.setTextColor(pressedTextColor);
            return false;
          case MotionEvent.ACTION_CANCEL:
          case MotionEvent.ACTION_UP:
            owner.mTvSearchButton.setTextColor(Color.WHITE);
            return false;
          default:
            return false;
        }
      }
    }
  }
}
