/*
 * Binds the cube detail fragment layout, a ConstraintLayout root with a video view, a tips card, a
 * title section and a FrameLayout container. It has the same shape as the balance detail binding
 * without the background video view. inflate builds the tree from R.layout.fragment_cube_detail
 * and hands it to bind, which resolves the children by id in field order, wraps the title child in
 * DeviceCommonTitleBinding, and throws a NullPointerException naming the first id it cannot find.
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
import cn.valsaro.device.widget.DeviceVideoView;

public final class FragmentCubeDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A DeviceVideoView; the binding stores it and sets nothing on it.
   */
  @NonNull
  public final DeviceVideoView animView;

  @NonNull
  public final TipsCardView tipsCardView;

  /**
   * A nested binding over the child with id title, not a view; its members come from
   * DeviceCommonTitleBinding.
   */
  @NonNull
  public final DeviceCommonTitleBinding title;

  @NonNull
  public final FrameLayout widgetContainer;

  private FragmentCubeDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull DeviceVideoView animView, @NonNull TipsCardView tipsCardView,
      @NonNull DeviceCommonTitleBinding title, @NonNull FrameLayout widgetContainer) {
    this.rootView = rootView;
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
  public static FragmentCubeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCubeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the layout root; the optional parent only shapes layout
    // params, and addView below needs it non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_cube_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCubeDetailBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id, which is reported below.
    int id;
    // For example, a tree with animView and tipsCardView but no title leaves id as R.id.title at
    // the break, so the message names title.
    missingId: {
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
      // Kept as a plain View because it is only used to build the nested title binding.
      View title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      DeviceCommonTitleBinding binding_title = DeviceCommonTitleBinding.bind(title);

      id = R.id.widgetContainer;
      FrameLayout widgetContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentCubeDetailBinding((ConstraintLayout) rootView, animView, tipsCardView,
          binding_title, widgetContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
