/*
 * Binds the activity_main_test layout to typed fields: a RelativeLayout root with eight Buttons,
 * two LinearLayouts, a ScrollView and a TextView. inflate creates the tree and defers to bind,
 * which checks the twelve children in a fixed order and throws a NullPointerException naming the
 * first one absent. The holder is built only when every lookup succeeds.
 */
package cn.valsaro.valsaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.valsaro.R;

public final class ActivityMainTestBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot(); the twelve children below are all found
   * beneath it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button decrease;

  @NonNull
  public final Button listen;

  @NonNull
  public final ScrollView musicContent;

  @NonNull
  public final LinearLayout musicController;

  @NonNull
  public final Button next;

  @NonNull
  public final Button pause;

  @NonNull
  public final Button play;

  @NonNull
  public final Button plus;

  @NonNull
  public final Button previous;

  @NonNull
  public final TextView sampleText;

  @NonNull
  public final Button settings;

  @NonNull
  public final LinearLayout volumeController;

  /**
   * Private so instances come only from bind, which makes sure every argument was found non-null.
   */
  private ActivityMainTestBinding(@NonNull RelativeLayout rootView, @NonNull Button decrease,
      @NonNull Button listen, @NonNull ScrollView musicContent,
      @NonNull LinearLayout musicController, @NonNull Button next, @NonNull Button pause,
      @NonNull Button play, @NonNull Button plus, @NonNull Button previous,
      @NonNull TextView sampleText, @NonNull Button settings,
      @NonNull LinearLayout volumeController) {
    this.rootView = rootView;
    this.decrease = decrease;
    this.listen = listen;
    this.musicContent = musicContent;
    this.musicController = musicController;
    this.next = next;
    this.pause = pause;
    this.play = play;
    this.plus = plus;
    this.previous = previous;
    this.sampleText = sampleText;
    this.settings = settings;
    this.volumeController = volumeController;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params until the caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating with false. Inflating with attach set would return
    // parent rather than the RelativeLayout root that bind casts. attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_main_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainTestBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be reported by name.
    int id;
    // Lookups run in alphabetical id order. The label lets any failed lookup jump straight to the
    // error path with id still holding the id that failed; for example, a missing play button
    // skips plus through volumeController and reports play.
    missingId: {
      id = R.id.decrease;
      Button decrease = ViewBindings.findChildViewById(rootView, id);
      if (decrease == null) {
        break missingId;
      }

      id = R.id.listen;
      Button listen = ViewBindings.findChildViewById(rootView, id);
      if (listen == null) {
        break missingId;
      }

      id = R.id.music_content;
      ScrollView musicContent = ViewBindings.findChildViewById(rootView, id);
      if (musicContent == null) {
        break missingId;
      }

      id = R.id.music_controller;
      LinearLayout musicController = ViewBindings.findChildViewById(rootView, id);
      if (musicController == null) {
        break missingId;
      }

      id = R.id.next;
      Button next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.pause;
      Button pause = ViewBindings.findChildViewById(rootView, id);
      if (pause == null) {
        break missingId;
      }

      id = R.id.play;
      Button play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.plus;
      Button plus = ViewBindings.findChildViewById(rootView, id);
      if (plus == null) {
        break missingId;
      }

      id = R.id.previous;
      Button previous = ViewBindings.findChildViewById(rootView, id);
      if (previous == null) {
        break missingId;
      }

      id = R.id.sample_text;
      TextView sampleText = ViewBindings.findChildViewById(rootView, id);
      if (sampleText == null) {
        break missingId;
      }

      id = R.id.settings;
      Button settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.volume_controller;
      LinearLayout volumeController = ViewBindings.findChildViewById(rootView, id);
      if (volumeController == null) {
        break missingId;
      }

      // Casts rootView to RelativeLayout; any other root type throws ClassCastException, even
      // after all twelve lookups succeed.
      return new ActivityMainTestBinding((RelativeLayout) rootView, decrease, listen, musicContent,
          musicController, next, pause, play, plus, previous, sampleText, settings,
          volumeController);
    }
    // getResourceName gives the full package:type/name form, which is appended to the fixed
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
