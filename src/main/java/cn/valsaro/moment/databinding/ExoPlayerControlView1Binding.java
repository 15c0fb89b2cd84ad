/*
 * Binds a media control layout: a ConstraintLayout with two image views, three text views and an
 * ExoPlayer DefaultTimeBar. Callers either inflate a new tree or bind an existing one. bind
 * resolves all six children and yields either a binding whose fields are all non-null or a
 * NullPointerException.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.moment.R;

import com.google.android.exoplayer2.ui.DefaultTimeBar;

public final class ExoPlayerControlView1Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView exoDuration;

  @NonNull
  public final AppCompatImageView exoPause1;

  @NonNull
  public final AppCompatImageView exoPlay1;

  @NonNull
  public final AppCompatTextView exoPosition;

  @NonNull
  public final DefaultTimeBar exoProgress;

  @NonNull
  public final AppCompatTextView tvSplit;

  /**
   * Only reachable through bind, which calls it only after every argument was found in the tree.
   */
  private ExoPlayerControlView1Binding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView exoDuration, @NonNull AppCompatImageView exoPause1,
      @NonNull AppCompatImageView exoPlay1, @NonNull AppCompatTextView exoPosition,
      @NonNull DefaultTimeBar exoProgress, @NonNull AppCompatTextView tvSplit) {
    this.rootView = rootView;
    this.exoDuration = exoDuration;
    this.exoPause1 = exoPause1;
    this.exoPlay1 = exoPlay1;
    this.exoPosition = exoPosition;
    this.exoProgress = exoProgress;
    this.tvSplit = tvSplit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExoPlayerControlView1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExoPlayerControlView1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the root afterwards, so both attach modes return the
    // layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.exo_player_control_view_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExoPlayerControlView1Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the ID in id before looking it up, which lets the shared code after the
    // block name whichever ID failed. For example, a missing exo_play_1 after exo_duration and
    // exo_pause_1 were found yields a message naming exo_play_1.
    missingId: {
      id = R.id.exo_duration;
      AppCompatTextView exoDuration = ViewBindings.findChildViewById(rootView, id);
      if (exoDuration == null) {
        break missingId;
      }

      id = R.id.exo_pause_1;
      AppCompatImageView exoPause1 = ViewBindings.findChildViewById(rootView, id);
      if (exoPause1 == null) {
        break missingId;
      }

      id = R.id.exo_play_1;
      AppCompatImageView exoPlay1 = ViewBindings.findChildViewById(rootView, id);
      if (exoPlay1 == null) {
        break missingId;
      }

      id = R.id.exo_position;
      AppCompatTextView exoPosition = ViewBindings.findChildViewById(rootView, id);
      if (exoPosition == null) {
        break missingId;
      }

      id = R.id.exo_progress;
      // findChildViewById is generic and takes its type from this assignment, so a view of another
      // class under this ID fails here with ClassCastException.
      DefaultTimeBar exoProgress = ViewBindings.findChildViewById(rootView, id);
      if (exoProgress == null) {
        break missingId;
      }

      id = R.id.tv_split;
      AppCompatTextView tvSplit = ViewBindings.findChildViewById(rootView, id);
      if (tvSplit == null) {
        break missingId;
      }

      // The root is cast, not looked up, so bind requires the passed view itself to be a
      // ConstraintLayout.
      return new ExoPlayerControlView1Binding((ConstraintLayout) rootView, exoDuration, exoPause1,
          exoPlay1, exoPosition, exoProgress, tvSplit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
