/*
 * Binds the club settings screen's views onto the target activity and routes their clicks to
 * target.onClick. Each view is looked up in source by id; the back image, title, member count text
 * and manager layout go into target fields. Nine clickable views, the back image and eight rows,
 * are also kept in this object's fields, and each gets a debouncing listener that passes the
 * clicked view, so onClick tells them apart by that view.
 */
package cn.valsaro.valsaro.business.club;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class ClubSettingActivity_ViewBinding<T extends ClubSettingActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * One field per click-bound view, held here whether or not the target also gets a field for it.
   */
  private View imgLeftView;

  private View llNoticeView;

  private View llFundView;

  private View llMemberView;

  private View llTalkView;

  private View llRuleView;

  private View llAuditActiveView;

  private View llAuditAttendView;

  private View llLoginOutView;

  @UiThread
  public ClubSettingActivity_ViewBinding(final T target, View source) {
    // The base binding receives the target and the source's context before any view here is looked
    // up.
    super(target, source.getContext());

    View view;
    // Utils.findRequiredView raises an error quoting the description string when the id is absent
    // from source, so each of these ids must exist in the inflated layout.
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    imgLeftView = view;
    // The debouncing listener ignores a click that follows too closely on the previous one, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // findRequiredViewAsType also checks the view's class and fails if it is not the requested
    // type.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mTvMemberNum = Utils.findRequiredViewAsType(source, R.id.tvMemberNum, "field 'mTvMemberNum'", TextView.class);
    target.mLlManager = Utils.findRequiredViewAsType(source, R.id.llManager, "field 'mLlManager'", LinearLayout.class);
    // From here on each row is bound for clicks only; the activity gets no field for it and
    // identifies it by the view passed to onClick.
    view = Utils.findRequiredView(source, R.id.llNotice, "method 'onClick'");
    llNoticeView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llFund, "method 'onClick'");
    llFundView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMember, "method 'onClick'");
    llMemberView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llTalk, "method 'onClick'");
    llTalkView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llRule, "method 'onClick'");
    llRuleView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llAuditActive, "method 'onClick'");
    llAuditActiveView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llAuditAttend, "method 'onClick'");
    llAuditAttendView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llLoginOut, "method 'onClick'");
    llLoginOutView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }
}
