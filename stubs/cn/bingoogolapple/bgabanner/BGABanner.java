// Stand-in for BGABanner-Android (cn.bingoogolapple:bga-banner, not served by Maven Central): a
// banner that shows one page per model in a ViewPager, inflating the given item layout for each
// page and letting the Adapter fill it, with optional auto-play that moves to the next page at a
// fixed interval and wraps around. Only the members the app calls.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class BGABanner extends RelativeLayout {

  public interface Adapter<V extends View, M> {
    void fillBannerItem(BGABanner banner, V itemView, @Nullable M model, int position);
  }

  private static final int AUTO_PLAY_INTERVAL = 3000;

  private final ViewPager mViewPager;
  private final List<Object> mModels = new ArrayList<>();
  private final List<View> mViews = new ArrayList<>();
  private int mItemLayoutResId;
  private Adapter mAdapter;
  private boolean mAutoPlayAble = true;
  private boolean mPlaying;

  private final Runnable mAutoPlayTask = new Runnable() {
    @Override
    public void run() {
      int count = mModels.size();
      if (count > 1) {
        mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
      }
      if (mPlaying) {
        postDelayed(this, AUTO_PLAY_INTERVAL);
      }
    }
  };

  public BGABanner(Context context) {
    this(context, null);
  }

  public BGABanner(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BGABanner(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mViewPager = new ViewPager(context);
    mViewPager.setId(View.generateViewId());
    addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  public void setAdapter(Adapter adapter) {
    mAdapter = adapter;
  }

  public void setAutoPlayAble(boolean autoPlayAble) {
    mAutoPlayAble = autoPlayAble;
    if (!autoPlayAble) {
      stopAutoPlay();
    }
  }

  public void startAutoPlay() {
    stopAutoPlay();
    if (mAutoPlayAble && mModels.size() > 1) {
      mPlaying = true;
      postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL);
    }
  }

  public void stopAutoPlay() {
    mPlaying = false;
    removeCallbacks(mAutoPlayTask);
  }

  public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
    mViewPager.clearOnPageChangeListeners();
    if (listener != null) {
      mViewPager.addOnPageChangeListener(listener);
    }
  }

  public int getCurrentItem() {
    return mViewPager.getCurrentItem();
  }

  public int getItemCount() {
    return mModels.size();
  }

  /** The page view of the model at position (all pages are inflated by setData). */
  public View getItemView(int position) {
    return mViews.get(position);
  }

  public ViewPager getViewPager() {
    return mViewPager;
  }

  /**
   * One page per model, each inflated from layoutResId. The tips are captions, not shown here.
   */
  public void setData(@LayoutRes int layoutResId, @Nullable List<?> models, @Nullable List<String> tips) {
    mItemLayoutResId = layoutResId;
    mModels.clear();
    mViews.clear();
    if (models != null) {
      mModels.addAll(models);
      for (int i = 0; i < models.size(); i++) {
        mViews.add(LayoutInflater.from(getContext()).inflate(layoutResId, mViewPager, false));
      }
    }
    mViewPager.setAdapter(new BannerPagerAdapter());
    if (mAutoPlayAble) {
      startAutoPlay();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    stopAutoPlay();
  }

  private class BannerPagerAdapter extends PagerAdapter {
    @Override
    public int getCount() {
      return mModels.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
      return view == object;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
      View item = mViews.get(position);
      if (item.getParent() instanceof ViewGroup) {
        ((ViewGroup) item.getParent()).removeView(item);
      }
      if (mAdapter != null) {
        mAdapter.fillBannerItem(BGABanner.this, item, mModels.get(position), position);
      }
      container.addView(item);
      return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      container.removeView((View) object);
    }
  }
}
