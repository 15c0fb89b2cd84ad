/*
 * Fills the controller's bound fields from an inflated source view. Each view field is set by a
 * call with the source, its resource id, a field description and the expected class, and the play
 * and pause drawables are loaded with the source context's resources and theme. unbind nulls the
 * six view fields and drops the target; the drawable fields stay set.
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

public class MediaControllerFimi_ViewBinding<T extends MediaControllerFimi> implements Unbinder {
  protected T target;

  @UiThread
  public MediaControllerFimi_ViewBinding(T target, View source) {
    this.target = target;

    target.mDeleteButton = Utils.a(source, R.id.imgDelete, "field 'mDeleteButton'", ImageView.class);
    target.mDownloadButton = Utils.a(source, R.id.imgDownload, "field 'mDownloadButton'", ImageView.class);
    target.mPauseButton = Utils.a(source, R.id.imgPlay, "field 'mPauseButton'", ImageView.class);
    target.mProgress = Utils.a(source, R.id.sbPlay, "field 'mProgress'", NbVideoSeekBar.class);
    target.mCurrentTime = Utils.a(source, R.id.mTvPlayDuration, "field 'mCurrentTime'", TextView.class);
    target.mEndTime = Utils.a(source, R.id.tvVideoDuration, "field 'mEndTime'", TextView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.mICPlay = Utils.getDrawable(res, theme, R.drawable.nb_player_play);
    target.mICPause = Utils.getDrawable(res, theme, R.drawable.nb_player_pause);
  }

  /**
   * The target is cleared last, so the null check makes a second call throw IllegalStateException.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDeleteButton = null;
    target.mDownloadButton = null;
    target.mPauseButton = null;
    target.mProgress = null;
    target.mCurrentTime = null;
    target.mEndTime = null;

    this.target = null;
  }
}
