/*
 * Binds KartFitGuideActivity's title, next button and guide video player. Clicks on both the next
 * button and the back image go to one onClick, which must tell them apart by view id. Required
 * lookups fail during construction if an id is missing.
 */
package cn.valsaro.valsaro.business.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.guide.NbGuideVideoPlayer;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class KartFitGuideActivity_ViewBinding<T extends KartFitGuideActivity> extends BaseActivity_ViewBinding<T> {

  private View imgLeftView;

  private View tvNextView;

  @UiThread public KartFitGuideActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());
    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvNext, "field 'mTvNext' and method 'onClick'");
    target.mTvNext = Utils.castView(view, R.id.tvNext, "field 'mTvNext'", TextView.class);
    tvNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mVideoPlayer = Utils.findRequiredViewAsType(source, R.id.videoPlayer, "field 'mVideoPlayer'", NbGuideVideoPlayer.class);
    // The back image gets only a listener and no field of the activity is assigned to it, so the
    // description names just the method.
    view = Utils.findRequiredView(source, R.id.imgLeft, "method 'onClick'");
    imgLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }
}
