/*
 * Binds MainHomeFragment's pager, its two tab labels and two title colors from the inflated
 * layout, and routes taps on both labels to the fragment's single onClick. The clickable labels
 * are kept here so unbind can remove their listeners before it drops every bound field.
 */
package cn.valsaro.valsaro.business.home.main;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;

public class MainHomeFragment_ViewBinding<T extends MainHomeFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can clear this label's click listener; the target's own field is nulled
   * separately.
   */
  private View videoView;

  private View newsView;

  @UiThread
  public MainHomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vPager, "field 'mViewPager'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tvVideo, "field 'mTvVideo' and method 'onClick'");
    target.mTvVideo = Utils.castView(view, R.id.tvVideo, "field 'mTvVideo'", TextView.class);
    videoView = view;
    // Both listeners call the same onClick with the tapped view, so the fragment tells the tabs
    // apart by that view; the debouncing listener ignores a tap that comes too soon after another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvNews, "field 'mTvNews' and method 'onClick'");
    target.mTvNews = Utils.castView(view, R.id.tvNews, "field 'mTvNews'", TextView.class);
    newsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    // Colors are resolved against the context's theme, so a themed color resource yields the
    // current theme's value.
    target.mColorTextDefault = Utils.getColor(res, theme, R.color.color_title_default);
    target.mColorTextSelect = Utils.getColor(res, theme, R.color.color_title_select);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mTvVideo = null;
    target.mTvNews = null;

    videoView.setOnClickListener(null);
    videoView = null;
    newsView.setOnClickListener(null);
    newsView = null;

    this.target = null;
  }
}
