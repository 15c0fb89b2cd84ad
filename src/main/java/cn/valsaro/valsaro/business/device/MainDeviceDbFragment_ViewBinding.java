/*
 * Connects the main device fragment to its layout with the ButterKnife library. The constructor
 * fills the fragment's view fields from the source view. It gives the left arrow, the right arrow
 * and the score-tips view one shared click handler. It also reads two theme-dependent colours into
 * int fields. unbind reverses all of this exactly once: it nulls the view fields, zeroes the
 * colours, detaches the three listeners and drops the fragment reference, so a second call throws.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.libraries.widget.viewpageindicator.CircleIndicator;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.widget.RankLayout;

public class MainDeviceDbFragment_ViewBinding<T extends MainDeviceDbFragment> implements Unbinder {
  /**
   * Non-null between construction and unbind; null marks that the bindings are already cleared.
   */
  protected T target;

  /**
   * These three clickable views are kept so that unbind can remove their listeners. imgLeft and
   * imgRight are also stored in fragment fields, but llScoreTips is held only here.
   */
  private View imgLeftView;

  private View imgRightView;

  private View llScoreTipsView;

  @UiThread
  public MainDeviceDbFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mImgTitle = Utils.findRequiredViewAsType(source, R.id.imgTitle, "field 'mImgTitle'", ImageView.class);
    View view;
    // A single lookup serves both the field and the listener. castView then checks the type and
    // throws IllegalStateException if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    imgLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, so one onClick(View) handler on the fragment receives
        // clicks from imgLeft, imgRight and llScoreTips alike.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgRight, "field 'mImgRight' and method 'onClick'");
    target.mImgRight = Utils.castView(view, R.id.imgRight, "field 'mImgRight'", ImageView.class);
    imgRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Each lookup throws IllegalStateException when the id is missing or the view has the wrong
    // class, so binding fails at once rather than leaving a null field.
    target.mVpPager = Utils.findRequiredViewAsType(source, R.id.vpPager, "field 'mVpPager'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.ciIndicator, "field 'mIndicator'", CircleIndicator.class);
    target.mImgItem1 = Utils.findRequiredViewAsType(source, R.id.imgItem1, "field 'mImgItem1'", ImageView.class);
    target.mImgItem2 = Utils.findRequiredViewAsType(source, R.id.imgItem2, "field 'mImgItem2'", ImageView.class);
    target.mImgItem3 = Utils.findRequiredViewAsType(source, R.id.imgItem3, "field 'mImgItem3'", ImageView.class);
    target.mTvItem1 = Utils.findRequiredViewAsType(source, R.id.tvItem1, "field 'mTvItem1'", TextView.class);
    target.mTvItem2 = Utils.findRequiredViewAsType(source, R.id.tvItem2, "field 'mTvItem2'", TextView.class);
    target.mTvItem3 = Utils.findRequiredViewAsType(source, R.id.tvItem3, "field 'mTvItem3'", TextView.class);
    target.mLlItem1 = Utils.findRequiredViewAsType(source, R.id.llItem1, "field 'mLlItem1'", LinearLayout.class);
    target.mLlItem2 = Utils.findRequiredViewAsType(source, R.id.llItem2, "field 'mLlItem2'", LinearLayout.class);
    target.mLlItem3 = Utils.findRequiredViewAsType(source, R.id.llItem3, "field 'mLlItem3'", LinearLayout.class);
    target.mTvDeviceName = Utils.findRequiredViewAsType(source, R.id.tvDeviceName, "field 'mTvDeviceName'", TextView.class);
    target.mTvRemoteControl = Utils.findRequiredViewAsType(source, R.id.tvRemoteControl, "field 'mTvRemoteControl'", TextView.class);
    // These three fields are bound as plain View with no cast, so any view type under these ids is
    // accepted.
    target.mVDivider = Utils.findRequiredView(source, R.id.vDivider, "field 'mVDivider'");
    target.mVTop = Utils.findRequiredView(source, R.id.appbarlayout, "field 'mVTop'");
    target.mLlFront = Utils.findRequiredView(source, R.id.llFront, "field 'mLlFront'");
    target.mLlMenu = Utils.findRequiredViewAsType(source, R.id.llMenu, "field 'mLlMenu'", LinearLayout.class);
    target.mLlRankScore = Utils.findRequiredViewAsType(source, R.id.llRankScore, "field 'mLlRankScore'", LinearLayout.class);
    target.mRankLayout = Utils.findRequiredViewAsType(source, R.id.rankLayout, "field 'mRankLayout'", RankLayout.class);
    target.mImgNew = Utils.findRequiredViewAsType(source, R.id.imgNew, "field 'mImgNew'", ImageView.class);
    // No fragment field exists for this view; it is bound only for its click listener.
    view = Utils.findRequiredView(source, R.id.llScoreTips, "method 'onClick'");
    llScoreTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The colours are resolved against the theme of the source view's context. They are read once
    // at bind time, so later theme changes do not update them.
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.mColorItemBlack = Utils.getColor(res, theme, R.color.color_black_60);
    target.mColorItemLight = Utils.getColor(res, theme, R.color.color_white_60);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTitle = null;
    target.mImgTitle = null;
    target.mImgLeft = null;
    target.mImgRight = null;
    target.mVpPager = null;
    target.mIndicator = null;
    target.mImgItem1 = null;
    target.mImgItem2 = null;
    target.mImgItem3 = null;
    target.mTvItem1 = null;
    target.mTvItem2 = null;
    target.mTvItem3 = null;
    target.mLlItem1 = null;
    target.mLlItem2 = null;
    target.mLlItem3 = null;
    target.mTvDeviceName = null;
    target.mTvRemoteControl = null;
    target.mVDivider = null;
    target.mVTop = null;
    target.mLlFront = null;
    target.mLlMenu = null;
    target.mLlRankScore = null;
    target.mRankLayout = null;
    target.mImgNew = null;
    // The colour fields are ints and cannot be nulled, so they are reset to 0 instead.
    target.mColorItemBlack = 0;
    target.mColorItemLight = 0;

    // Each listener is removed before the reference is dropped, so the views no longer reach the
    // fragment through the anonymous listeners.
    imgLeftView.setOnClickListener(null);
    imgLeftView = null;
    imgRightView.setOnClickListener(null);
    imgRightView = null;
    llScoreTipsView.setOnClickListener(null);
    llScoreTipsView = null;

    this.target = null;
  }
}
