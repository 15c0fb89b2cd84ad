/*
 * Wires MineRepairCenterActivity's views: it binds the title bar, the two subtitle tab containers
 * and their texts, and the pager. Clicks on the back image and on both tab containers go through
 * DebouncingOnClickListener, which filters rapid repeated clicks, to the activity's single
 * onClick, which switches on the view id. The base binding receives the source view's context, and
 * the click-target views are kept in fields.
 */
package cn.valsaro.valsaro.business.mine;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.libraries.widget.NoSlidingViewPager;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class MineRepairCenterActivity_ViewBinding<T extends MineRepairCenterActivity> extends BaseActivity_ViewBinding<T> {
  private View imgLeftView;

  private View subTitleLeftView;

  private View subTitleRightView;

  @UiThread
  public MineRepairCenterActivity_ViewBinding(final T target, View source) {
    // The base binding takes a context rather than the view, so it gets the source's context.
    super(target, source.getContext());

    View view;
    // Views that are both a field and a click target are looked up once and then cast, so the
    // field and the listener share the same instance.
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    imgLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    // The tab containers are bound as fields because updateTabs sets their selected state, and
    // they get click handlers because they select tabs.
    view = Utils.findRequiredView(source, R.id.llSubTitleLeft, "field 'mLlSubTitleLeft' and method 'onClick'");
    target.mLlSubTitleLeft = Utils.castView(view, R.id.llSubTitleLeft, "field 'mLlSubTitleLeft'", LinearLayout.class);
    subTitleLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSubTitleRight, "field 'mLlSubTitleRight' and method 'onClick'");
    target.mLlSubTitleRight = Utils.castView(view, R.id.llSubTitleRight, "field 'mLlSubTitleRight'", LinearLayout.class);
    subTitleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These views get no click handlers; the activity only recolors the texts and drives the pager
    // through them.
    target.mTvSubTitleLeft = Utils.findRequiredViewAsType(source, R.id.tvSubTitleLeft, "field 'mTvSubTitleLeft'", TextView.class);
    target.mTvSubTitleRight = Utils.findRequiredViewAsType(source, R.id.tvSubTitleRight, "field 'mTvSubTitleRight'", TextView.class);
    // The pager is required, so a layout without vPager fails here before initView can call
    // setAdapter on it.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vPager, "field 'mViewPager'", NoSlidingViewPager.class);
  }
}
