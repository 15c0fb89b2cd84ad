/*
 * Binds the views of the profile moment screen onto MainMineMomentActivity's fields and sends
 * their clicks to its OnClick method. The constructor first hands the target and the source's
 * context to BaseActivity_ViewBinding. It then looks up each view by id in the source layout and
 * casts it to the field's declared type. Five views get a debounced listener that passes the
 * tapped view to target.OnClick, which must tell them apart by id: the more image, the medal row,
 * the medal text, the back image and the attention row.
 */
package cn.valsaro.valsaro.business.mine;

import android.support.annotation.UiThread;
import android.view.View;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class MainMineMomentActivity_ViewBinding<T extends MainMineMomentActivity> extends BaseActivity_ViewBinding<T> {

  /**
   * Must run on the main thread once the activity's layout exists, because every lookup is
   * required: a missing id or a view of another class throws here rather than leaving a field
   * null.
   */
  @UiThread
  public MainMineMomentActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());

    View view;
    // The description string only feeds the error message if R.id.imgMore is absent. The view is
    // both a field and a click source, so it is fetched once and then cast separately.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.imgMore, "field 'mImgMore' and method 'OnClick'");
    target.mImgMore = butterknife.internal.Utils.castView(view, R.id.imgMore, "field 'mImgMore'", android.widget.ImageView.class);
    imgMoreView = view;
    // DebouncingOnClickListener drops further clicks until it re-enables itself on a later
    // main-thread post, so a quick double tap reaches OnClick only once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.mImgUserHead = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imgUserHead, "field 'mImgUserHead'", cn.valsaro.libraries.widget.CircleImageView.class);
    target.mImgUserGender = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imgUserGender, "field 'mImgUserGender'", android.widget.ImageView.class);
    target.mTvMineUserName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvMineUserName, "field 'mTvMineUserName'", android.widget.TextView.class);
    target.mTvMineSignature = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvMineSignature, "field 'mTvMineSignature'", android.widget.TextView.class);
    // The medal row and the medal text each get their own listener, so a tap on either reaches
    // OnClick with a different view id.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.llMedal, "field 'mLlMedal' and method 'OnClick'");
    target.mLlMedal = butterknife.internal.Utils.castView(view, R.id.llMedal, "field 'mLlMedal'", android.widget.LinearLayout.class);
    llMedalView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tvMedal, "field 'mTvMedal' and method 'OnClick'");
    target.mTvMedal = butterknife.internal.Utils.castView(view, R.id.tvMedal, "field 'mTvMedal'", android.widget.TextView.class);
    tvMedalView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // From here to the scroll view the views are fields only, with no listener. Note that
    // R.id.llHeadLayout fills mLlHead and R.id.tvTitle fills mTvMineTitle, so field names and ids
    // differ there.
    target.mLlAuthDevice = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.llAuthDevice, "field 'mLlAuthDevice'", android.widget.LinearLayout.class);
    target.mImgMineLevel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imgMineLevel, "field 'mImgMineLevel'", android.widget.ImageView.class);
    target.mTvGrade = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvGrade, "field 'mTvGrade'", android.widget.TextView.class);
    target.mImgAttention = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imgAttention, "field 'mImgAttention'", android.widget.ImageView.class);
    target.mTvAttention = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvAttention, "field 'mTvAttention'", android.widget.TextView.class);
    target.mLlMineBottom = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.llMineBottom, "field 'mLlMineBottom'", android.widget.LinearLayout.class);
    target.mLlHead = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.llHeadLayout, "field 'mLlHead'", android.widget.LinearLayout.class);
    target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView.class);
    target.mCollapsingToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.collapsingToolbar, "field 'mCollapsingToolbar'", android.support.design.widget.CollapsingToolbarLayout.class);
    target.mRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", com.scwang.smartrefresh.layout.SmartRefreshLayout.class);
    target.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", android.widget.RelativeLayout.class);
    target.mTvMineTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvMineTitle'", android.widget.TextView.class);
    target.mScrollView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", android.support.v4.widget.NestedScrollView.class);
    // The back image and the attention row have no field on the activity; they are looked up only
    // to attach the click listener.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.imgBack, "method 'OnClick'");
    imgBackView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.llAttention, "method 'OnClick'");
    llAttentionView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  /**
   * The views given click listeners in the constructor, held by this binding.
   */
  private View llAttentionView;

  private View tvMedalView;

  private View llMedalView;

  private View imgBackView;

  private View imgMoreView;
}
