/*
 * Binds the balance detail fragment layout, a ConstraintLayout root holding a background video
 * view, a foreground video view, a tips card, a title section and a FrameLayout container. inflate
 * builds the tree from R.layout.fragment_balance_detail and hands it to bind, which resolves each
 * child by id in field order. The title child is found as a plain View and then wrapped in
 * DeviceCommonTitleBinding, so callers get a nested binding instead of a view. The first absent id
 * stops the lookups and is reported in a NullPointerException.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.TipsCardView;
import cn.valsaro.device.R;
import cn.valsaro.device.widget.DeviceBgVideoView;
import cn.valsaro.device.widget.DeviceVideoView;

public final class FragmentBalanceDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DeviceBgVideoView animBgView;

  @NonNull
  public final DeviceVideoView animView;

  @NonNull
  public final TipsCardView tipsCardView;

  /**
   * A nested binding built from the child with id title; what it exposes is defined by
   * DeviceCommonTitleBinding, not here.
   */
  @NonNull
  public final DeviceCommonTitleBinding title;

  @NonNull
  public final FrameLayout widgetContainer;

  private FragmentBalanceDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull DeviceBgVideoView animBgView, @NonNull DeviceVideoView animView,
      @NonNull TipsCardView tipsCardView, @NonNull DeviceCommonTitleBinding title,
      @NonNull FrameLayout widgetContainer) {
    this.rootView = rootView;
    this.animBgView = animBgView;
    this.animView = animView;
    this.tipsCardView = tipsCardView;
    this.title = title;
    this.widgetContainer = widgetContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBalanceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBalanceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind always receives the layout root; the parent, if given,
    // only supplies layout params, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_balance_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBalanceDetailBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id, which is reported below.
    int id;
    // id always holds the id being looked up, so the thrown message names the first one missing;
    // if animBgView is absent, nothing after it is checked.
    missingId: {
      id = R.id.animBgView;
      DeviceBgVideoView animBgView = ViewBindings.findChildViewById(rootView, id);
      if (animBgView == null) {
        break missingId;
      }

      id = R.id.animView;
      DeviceVideoView animView = ViewBindings.findChildViewById(rootView, id);
      if (animView == null) {
        break missingId;
      }

      id = R.id.tipsCardView;
      TipsCardView tipsCardView = ViewBindings.findChildViewById(rootView, id);
      if (tipsCardView == null) {
        break missingId;
      }

      id = R.id.title;
      // Fetched as a plain View because it is passed to DeviceCommonTitleBinding.bind rather than
      // stored directly.
      View title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      // The nested bind runs before widgetContainer is looked up, so it runs even when that later
      // lookup then fails.
      DeviceCommonTitleBinding binding_title = DeviceCommonTitleBinding.bind(title);

      id = R.id.widgetContainer;
      FrameLayout widgetContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetContainer == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root and throws ClassCastException otherwise.
      return new FragmentBalanceDetailBinding((ConstraintLayout) rootView, animBgView, animView,
          tipsCardView, binding_title, widgetContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
