/*
 * Does the same binding for a MediaController target. Five view fields, one of them a full-screen
 * image view, are set by calls with the source, resource id, field description and expected class.
 * The play and pause drawables come from the source context's resources and theme.
 */
package cn.valsaro.valsaro.common.widget.nbvideoview;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valsaro.libraries.widget.seekbar.NbVideoSeekBar;
import cn.valsaro.valsaro.R;

public class MediaController_ViewBinding<T extends MediaController> implements Unbinder {
  protected T target;

  @UiThread
  public MediaController_ViewBinding(T target, View source) {
    this.target = target;

    target.mProgress = Utils.a(source, R.id.sbPlay, "field 'mProgress'", NbVideoSeekBar.class);
    target.mCurrentTime = Utils.a(source, R.id.mTvPlayDuration, "field 'mCurrentTime'", TextView.class);
    target.mEndTime = Utils.a(source, R.id.tvVideoDuration, "field 'mEndTime'", TextView.class);
    target.mImgFullScreen = Utils.a(source, R.id.imgFullScreen, "field 'mImgFullScreen'", ImageView.class);
    target.mPauseButton = Utils.a(source, R.id.imgPlay, "field 'mPauseButton'", ImageView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.mICPlay = Utils.getDrawable(res, theme, R.drawable.nb_player_play);
    target.mICPause = Utils.getDrawable(res, theme, R.drawable.nb_player_pause);
  }

  /**
   * Clears the five view fields and then the target, so a second call throws
   * IllegalStateException; the drawables stay assigned.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mProgress = null;
    target.mCurrentTime = null;
    target.mEndTime = null;
    target.mImgFullScreen = null;
    target.mPauseButton = null;

    this.target = null;
  }
}
