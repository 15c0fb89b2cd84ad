// Stand-in for cn.bingoogolapple.bgabanner.transformer.BGAPageTransformer of BGABanner-Android
// (not served by Maven Central): a ViewPager page transformer that hands each page to the handler
// of its position range (off screen, left of centre, right of centre).
package cn.bingoogolapple.bgabanner.transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public abstract class BGAPageTransformer implements ViewPager.PageTransformer {

  @Override
  public void transformPage(@NonNull View view, float position) {
    if (position < -1.0f || position > 1.0f) {
      handleInvisiblePage(view, position);
    } else if (position <= 0.0f) {
      handleLeftPage(view, position);
    } else {
      handleRightPage(view, position);
    }
  }

  public abstract void handleInvisiblePage(View view, float position);

  public abstract void handleLeftPage(View view, float position);

  public abstract void handleRightPage(View view, float position);
}
