/*
 * Binds the activity_video_play layout without data binding. bind looks up six required child
 * views by id and, with the root cast to ConstraintLayout, wraps them in an immutable holder whose
 * getRoot returns that root. inflate creates the layout detached, adds it to the parent itself
 * when asked, then binds it. A missing view aborts binding with a NullPointerException that names
 * the resource of the first id not found.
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
import cn.valsaro.moment.widget.ProgressView;

import com.google.android.exoplayer2.ui.PlayerView;

public final class ActivityVideoPlayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final ConstraintLayout ivFull;

  @NonNull
  public final AppCompatImageView ivItem;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ProgressView progressView;

  @NonNull
  public final AppCompatTextView tvItemTitle;

  private ActivityVideoPlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivBack, @NonNull ConstraintLayout ivFull,
      @NonNull AppCompatImageView ivItem, @NonNull PlayerView playerView,
      @NonNull ProgressView progressView, @NonNull AppCompatTextView tvItemTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivFull = ivFull;
    this.ivItem = ivItem;
    this.playerView = playerView;
    this.progressView = progressView;
    this.tvItemTitle = tvItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that root is the layout root even when a parent is given. parent must
    // be non-null when attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_video_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoPlayBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so when a lookup returns null and the block is left, id still
    // holds the one that failed. The checks run in declaration order, so if several views are
    // absent the earliest is reported.
    int id;
    missingId: {
      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_full;
      ConstraintLayout ivFull = ViewBindings.findChildViewById(rootView, id);
      if (ivFull == null) {
        break missingId;
      }

      id = R.id.iv_item;
      AppCompatImageView ivItem = ViewBindings.findChildViewById(rootView, id);
      if (ivItem == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.progress_view;
      ProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      AppCompatTextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      // The root is cast only after all six lookups succeed. A root that is not a ConstraintLayout
      // fails here with ClassCastException.
      return new ActivityVideoPlayBinding((ConstraintLayout) rootView, ivBack, ivFull, ivItem,
          playerView, progressView, tvItemTitle);
    }
    // getResourceName turns the numeric id into its full resource name, so the message identifies
    // the view in the layout rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
