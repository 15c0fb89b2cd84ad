/*
 * Wires the message screen's layout to MessageMainActivity. The constructor looks up each view in
 * source by id, casts it to its expected widget type and stores it in the target's fields. Clicks
 * on the two title images and the three sub-title tabs all go to the one target.onClick(View). The
 * views are required, so a layout that lacks any of these ids makes Utils throw during
 * construction instead of leaving a null field. The base binding gets the target and the source
 * view's context before any lookup runs.
 */
package cn.valsaro.valsaro.business.message;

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

public class MessageMainActivity_ViewBinding<T extends MessageMainActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Each of these five fields keeps a reference to a view that is given a click listener in the
   * constructor.
   */
  private View imgLeftView;
  private View imgRightView;
  private View llLeftView;
  private View llMiddleView;
  private View llRightView;

  @UiThread
  public MessageMainActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());

    View view;
    // Clickable views are found and cast in two separate steps. That way the untyped View can also
    // be stored in a field and given the listener.
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    imgLeftView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still pending, so a quick double tap reaches onClick once. onClick gets v, which lets it
    // tell the five views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views that need no listener are found and cast in a single call.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgRight, "field 'mImgRight' and method 'onClick'");
    target.mImgRight = Utils.castView(view, R.id.imgRight, "field 'mImgRight'", ImageView.class);
    imgRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSubTitleLeft, "field 'mLlSubTitleLeft' and method 'onClick'");
    target.mLlSubTitleLeft = Utils.castView(view, R.id.llSubTitleLeft, "field 'mLlSubTitleLeft'", LinearLayout.class);
    llLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSubTitleMiddle1, "field 'mLlSubTitleMiddle1' and method 'onClick'");
    target.mLlSubTitleMiddle1 = Utils.castView(view, R.id.llSubTitleMiddle1, "field 'mLlSubTitleMiddle1'", LinearLayout.class);
    llMiddleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSubTitleRight, "field 'mLlSubTitleRight' and method 'onClick'");
    target.mLlSubTitleRight = Utils.castView(view, R.id.llSubTitleRight, "field 'mLlSubTitleRight'", LinearLayout.class);
    llRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvSubTitleLeft = Utils.findRequiredViewAsType(source, R.id.tvSubTitleLeft, "field 'mTvSubTitleLeft'", TextView.class);
    target.mTvSubTitleMiddle1 = Utils.findRequiredViewAsType(source, R.id.tvSubTitleMiddle1, "field 'mTvSubTitleMiddle1'", TextView.class);
    target.mTvSubTitleRight = Utils.findRequiredViewAsType(source, R.id.tvSubTitleRight, "field 'mTvSubTitleRight'", TextView.class);
    target.mTvCountLeft = Utils.findRequiredViewAsType(source, R.id.tvCountLeft, "field 'mTvCountLeft'", TextView.class);
    target.mTvCountMiddle1 = Utils.findRequiredViewAsType(source, R.id.tvCountMiddle1, "field 'mTvCountMiddle1'", TextView.class);
    target.mTvCountRight = Utils.findRequiredViewAsType(source, R.id.tvCountRight, "field 'mTvCountRight'", TextView.class);
    // The pager must be a NoSlidingViewPager. A view with this id of any other class makes the
    // cast fail.
    target.mVPager = Utils.findRequiredViewAsType(source, R.id.vPager, "field 'mVPager'", NoSlidingViewPager.class);
  }
}
