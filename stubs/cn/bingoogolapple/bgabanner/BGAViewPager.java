// Stand-in for BGAViewPager of BGABanner-Android (cn.bingoogolapple:bga-banner, not served by
// Maven Central): a ViewPager whose swiping by the user can be turned off and whose page change
// (setCurrentItem) animates for a set duration. Only the members the app calls.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class BGAViewPager extends ViewPager {
  private boolean allowUserScrollable = true;

  public BGAViewPager(Context context) {
    super(context);
  }

  public BGAViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setAllowUserScrollable(boolean allowUserScrollable) {
    this.allowUserScrollable = allowUserScrollable;
  }

  /** Page changes started by setCurrentItem take this many milliseconds. */
  public void setPageChangeDuration(final int duration) {
    try {
      Field field = ViewPager.class.getDeclaredField("mScroller");
      field.setAccessible(true);
      field.set(this, new Scroller(getContext(), (Interpolator) null) {
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
          super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
          super.startScroll(startX, startY, dx, dy, duration);
        }
      });
    } catch (ReflectiveOperationException ignored) {
      // the ViewPager keeps its own scroll duration
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return allowUserScrollable && super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    return allowUserScrollable && super.onTouchEvent(ev);
  }
}
