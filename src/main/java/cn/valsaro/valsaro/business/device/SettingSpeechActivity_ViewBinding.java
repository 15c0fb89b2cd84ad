/*
 * Binds the speech-settings screen's views to the target activity's fields when the binding is
 * built: the title, two RecyclerView lists with their LinearLayout containers, and a volume seek
 * bar with its value label. Only the back image gets a listener, a debounced one that forwards to
 * target.OnClick. Each lookup fails at once if its id is missing from the source view.
 */
package cn.valsaro.valsaro.business.device;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.libraries.widget.NbSeekBar;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class SettingSpeechActivity_ViewBinding<T extends SettingSpeechActivity> extends BaseActivity_ViewBinding<T> {
  private View imgLeftView;

  @UiThread
  public SettingSpeechActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());

    View view;
    // This target's handler is named OnClick, with a capital O, and it receives the back image as
    // v.
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'OnClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    imgLeftView = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.OnClick(v);
          }
        });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mRvMineSpeech = Utils.findRequiredViewAsType(source, R.id.rvMineSpeech, "field 'mRvMineSpeech'",
        RecyclerView.class);
    target.mRvNewSpeech = Utils.findRequiredViewAsType(source, R.id.rvNewSpeech, "field 'mRvNewSpeech'",
        RecyclerView.class);
    // The lists and their containers are bound as separate fields.
    target.mLlMineSpeech = Utils.findRequiredViewAsType(source, R.id.llMineSpeech, "field 'mLlMineSpeech'",
        LinearLayout.class);
    target.mLlNewSpeech = Utils.findRequiredViewAsType(source, R.id.llNewSpeech, "field 'mLlNewSpeech'",
        LinearLayout.class);
    target.mNsbVolumeAdjust = Utils.findRequiredViewAsType(source, R.id.nsbVolumeAdjust, "field 'mNsbVolumeAdjust'",
        NbSeekBar.class);
    // The id here is tvVolumeAdjust while the field is mTvVolumeAdjustValue. The description names
    // the field, so a missing-id error points to it.
    target.mTvVolumeAdjustValue = Utils
        .findRequiredViewAsType(source, R.id.tvVolumeAdjust, "field 'mTvVolumeAdjustValue'", TextView.class);
  }
}
