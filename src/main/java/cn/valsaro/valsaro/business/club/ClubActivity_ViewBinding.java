/*
 * Connects the club screen's layout to a ClubActivity. The constructor looks up each view by
 * resource id inside the source view, casts it to the field's type and stores it on the target.
 * For clickable views it also installs a listener that forwards to the target's single onClick.
 * Everything is bound once, on the UI thread, after the target and the source's context are passed
 * to the base binding. Six views share onClick, so that method must tell them apart by the view it
 * receives.
 */
package cn.valsaro.valsaro.business.club;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * T is bounded by ClubActivity so the constructor can assign the activity's view fields and call
 * its onClick directly.
 */
public class ClubActivity_ViewBinding<T extends ClubActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Keeps a reference to each view that was given a click listener, one field per click target
   * bound below.
   */
  private View imgLeftView;

  private View imgRightView;

  private View llRecommendClubView;

  private View tvAddClubView;

  private View tvAddView;

  private View llAllActiveView;

  @UiThread
  public ClubActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());

    View view;
    // If the layout has no imgLeft, findRequiredView fails with an error naming this description.
    // A missing id therefore surfaces at bind time rather than as a null later.
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    imgLeftView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // let through, so a quick double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgRight, "field 'mImgRight' and method 'onClick'");
    target.mImgRight = Utils.castView(view, R.id.imgRight, "field 'mImgRight'", ImageView.class);
    imgRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // Views without a click handler are fetched and cast in one call. A view of the wrong type
    // fails here, and the message names the field.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mLlNoClub = Utils.findRequiredViewAsType(source, R.id.llNoClub, "field 'mLlNoClub'", LinearLayout.class);
    target.mTvClubName = Utils.findRequiredViewAsType(source, R.id.tvClubName, "field 'mTvClubName'", TextView.class);
    target.mTvMember = Utils.findRequiredViewAsType(source, R.id.tvMember, "field 'mTvMember'", TextView.class);
    target.mTvMileage = Utils.findRequiredViewAsType(source, R.id.tvMileage, "field 'mTvMileage'", TextView.class);
    target.mTvLeader = Utils.findRequiredViewAsType(source, R.id.tvLeader, "field 'mTvLeader'", TextView.class);
    // llRecommendClub is both kept as a field and made clickable, so the activity can change it
    // and also react to taps on it.
    view = Utils.findRequiredView(source, R.id.llRecommendClub, "field 'mLlRecommendClub' and method 'onClick'");
    target.mLlRecommendClub = Utils.castView(view, R.id.llRecommendClub, "field 'mLlRecommendClub'", LinearLayout.class);
    llRecommendClubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.mRvActive = Utils.findRequiredViewAsType(source, R.id.rvActive, "field 'mRvActive'", RecyclerView.class);
    target.mSrlContent = Utils.findRequiredViewAsType(source, R.id.srlContent, "field 'mSrlContent'", SmartRefreshLayout.class);
    // tvAddClub, tvAdd and llAllActive only get click listeners and have no field on the activity.
    // The saved reference is this class's only handle on each of them.
    view = Utils.findRequiredView(source, R.id.tvAddClub, "method 'onClick'");
    tvAddClubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAdd, "method 'onClick'");
    tvAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.llAllActive, "method 'onClick'");
    llAllActiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }
}
