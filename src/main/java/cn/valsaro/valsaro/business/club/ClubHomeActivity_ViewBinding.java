/*
 * Binds views from a layout tree to fields of a ClubHomeActivity and sends clicks on ten of those
 * views to the activity's single onClick method. The constructor first hands the target and the
 * source view's context to the base binding. It then looks up each view by id, casting it where
 * the target field needs a specific type. A missing id or a wrong type makes the lookup fail, with
 * an error quoting the given field description. Each clickable view is also kept in a private
 * field of this binding, and its click reaches target.onClick through a debouncing listener.
 */
package cn.valsaro.valsaro.business.club;

import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The type parameter lets this binding serve ClubHomeActivity or a subclass, and it types target
 * so its fields and onClick can be reached without casts.
 */
public class ClubHomeActivity_ViewBinding<T extends ClubHomeActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Each of these view fields is set once in the constructor, in the same step that attaches that
   * view's click listener.
   */
  private View imgSettingView;

  private View tvBeLeaderView;

  private View llLeaderInfoView;

  private View tvNoticeView;

  private View llAllRankView;

  private View llAllActiveView;

  private View tvCreateActiveView;

  private View tvAddView;

  private View imgLeftView;

  private View imgChangeView;

  @UiThread
  public ClubHomeActivity_ViewBinding(final T target, View source) {
    // The base binding gets the context of the source view, not the view itself.
    super(target, source.getContext());

    // findRequiredViewAsType finds and casts in one call. If the id is absent or the view has
    // another type, the failure message carries this description string.
    target.mHeadImg = Utils.findRequiredViewAsType(source, R.id.parallax, "field 'mHeadImg'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    // For a view that both fills a field and takes clicks, finding and casting are separate steps,
    // so the same View can be stored and given a listener. The description names both the field
    // and the method, so a missing id points to both.
    View view = Utils.findRequiredView(source, R.id.imgSetting, "field 'mImgSetting' and method 'onClick'");
    target.mImgSetting = Utils.castView(view, R.id.imgSetting, "field 'mImgSetting'", ImageView.class);
    imgSettingView = view;
    // The debouncing listener lets a rapid double tap reach onClick only once, instead of firing
    // it twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener here calls the same onClick, so the activity has to tell the buttons
        // apart by the View passed in.
        target.onClick(v);
      }
    });
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", ImageView.class);
    target.mTvClubName = Utils.findRequiredViewAsType(source, R.id.tvClubName, "field 'mTvClubName'", TextView.class);
    target.mTvMember = Utils.findRequiredViewAsType(source, R.id.tvMember, "field 'mTvMember'", TextView.class);
    target.mTvMileage = Utils.findRequiredViewAsType(source, R.id.tvMileage, "field 'mTvMileage'", TextView.class);
    // The local variable view is reused for each clickable lookup. Its value must be stored in the
    // matching binding field before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.tvBeLeader, "field 'mTvBeLeader' and method 'onClick'");
    target.mTvBeLeader = Utils.castView(view, R.id.tvBeLeader, "field 'mTvBeLeader'", TextView.class);
    tvBeLeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mImgLeaderAvatar = Utils.findRequiredViewAsType(source, R.id.imgLeaderAvatar, "field 'mImgLeaderAvatar'", CircleImageView.class);
    target.mTvLeaderName = Utils.findRequiredViewAsType(source, R.id.tvLeaderName, "field 'mTvLeaderName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llLeaderInfo, "field 'mLlLeaderInfo' and method 'onClick'");
    target.mLlLeaderInfo = Utils.castView(view, R.id.llLeaderInfo, "field 'mLlLeaderInfo'", LinearLayout.class);
    llLeaderInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLlLeaderEmpty = Utils.findRequiredViewAsType(source, R.id.llLeaderEmpty, "field 'mLlLeaderEmpty'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvNotice, "field 'mTvNotice' and method 'onClick'");
    target.mTvNotice = Utils.castView(view, R.id.tvNotice, "field 'mTvNotice'", TextView.class);
    tvNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llAllRank, "field 'llAllRank' and method 'onClick'");
    target.llAllRank = Utils.castView(view, R.id.llAllRank, "field 'llAllRank'", LinearLayout.class);
    llAllRankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llAllActive, "field 'llAllActive' and method 'onClick'");
    target.llAllActive = Utils.castView(view, R.id.llAllActive, "field 'llAllActive'", LinearLayout.class);
    llAllActiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCreateActive, "field 'mTvCreateActive' and method 'onClick'");
    target.mTvCreateActive = Utils.castView(view, R.id.tvCreateActive, "field 'mTvCreateActive'", TextView.class);
    tvCreateActiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The scroll, refresh and list views are bound without listeners, and the activity wires their
    // behaviour itself.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRvActive = Utils.findRequiredViewAsType(source, R.id.rvActive, "field 'mRvActive'", RecyclerView.class);
    target.mRvMember = Utils.findRequiredViewAsType(source, R.id.rvMember, "field 'mRvMember'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tvAdd, "field 'mTvAdd' and method 'onClick'");
    target.mTvAdd = Utils.castView(view, R.id.tvAdd, "field 'mTvAdd'", TextView.class);
    tvAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These three are bound as plain View with no cast, so the lookup only checks that the id
    // exists, not the view's class.
    target.mRefreshHeader = Utils.findRequiredView(source, R.id.refresh_header, "field 'mRefreshHeader'");
    target.mHeaader = Utils.findRequiredView(source, R.id.header, "field 'mHeaader'");
    target.mStatusBarPlaceHolder = Utils.findRequiredView(source, R.id.status_bar_placeholder, "field 'mStatusBarPlaceHolder'");
    // imgLeft and imgChange have no field on the target, so the description names only the method.
    // The binding holds the only reference this code keeps to them.
    view = Utils.findRequiredView(source, R.id.imgLeft, "method 'onClick'");
    imgLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This is the last click binding, and it follows the same pattern as imgLeft.
    view = Utils.findRequiredView(source, R.id.imgChange, "method 'onClick'");
    imgChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }
}
