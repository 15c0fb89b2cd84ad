/*
 * Binds FwUpdateActivity's views for ButterKnife. The constructor looks up each required view in
 * source by id, casts it and assigns it to the target's field. For the five clickable views it
 * also installs a DebouncingOnClickListener that forwards to target.onClick, so one method handles
 * all of them. It keeps those five views in private fields.
 */
package cn.valsaro.valsaro.business.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;
import cn.valsaro.valsaro.common.widget.nbprogressbar.NbFwUpdateView;

public class FwUpdateActivity_ViewBinding<T extends FwUpdateActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Holds the views that received click listeners, one field per listener-bearing id.
   */
  private View imgLeftView;

  private View imgRightView;

  private View imgRight2View;

  private View tvUpdateView;

  private View tvCheckView;

  @UiThread
  public FwUpdateActivity_ViewBinding(final T target, View source) {
    // The base binding receives the source's context, not the view itself.
    super(target, source.getContext());

    View view;
    // findRequiredView fails with the given description if the id is absent from source, and
    // castView fails with it if the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    imgLeftView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so fast repeated
    // taps reach target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
    view = Utils.findRequiredView(source, R.id.imgRight2, "field 'mImgRight2' and method 'onClick'");
    target.mImgRight2 = Utils.castView(view, R.id.imgRight2, "field 'mImgRight2'", ImageView.class);
    imgRight2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler use findRequiredViewAsType, which does the lookup and cast in
    // one call and keeps no reference here.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mNbFwUpdateView = Utils.findRequiredViewAsType(source, R.id.nbFwUpdateView, "field 'mNbFwUpdateView'", NbFwUpdateView.class);
    view = Utils.findRequiredView(source, R.id.tvUpdate, "field 'mTvUpdate' and method 'onClick'");
    target.mTvUpdate = Utils.castView(view, R.id.tvUpdate, "field 'mTvUpdate'", TextView.class);
    tvUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvCheck follows the same lookup, cast, store and listener steps as the other clickable
    // views.
    view = Utils.findRequiredView(source, R.id.tvCheck, "field 'mTvCheck' and method 'onClick'");
    target.mTvCheck = Utils.castView(view, R.id.tvCheck, "field 'mTvCheck'", TextView.class);
    tvCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These last three views are only assigned; tapping them calls nothing here.
    target.mTvTipLine1 = Utils.findRequiredViewAsType(source, R.id.tvTipLine1, "field 'mTvTipLine1'", TextView.class);
    target.mTvTipLine2 = Utils.findRequiredViewAsType(source, R.id.tvTipLine2, "field 'mTvTipLine2'", TextView.class);
    target.mLvUpdateInfo = Utils.findRequiredViewAsType(source, R.id.lvUpdateInfo, "field 'mLvUpdateInfo'", ListView.class);
  }
}
