/*
 * Holds typed references to the views of the fragment_motor_detail_fold_v2 layout so callers reach
 * them without their own lookups. inflate builds the tree from that resource, optionally attaches
 * it to a parent and passes it to bind, which also wraps trees inflated elsewhere. bind checks
 * eight child ids in a fixed order, turns the title view into a nested binding, and returns a
 * fully set binding or throws a NullPointerException naming the first missing id. The root must be
 * a ConstraintLayout and is exposed only through getRoot().
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.TipsCardView;
import cn.valsaro.device.R;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentMotorDetailFoldV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout headerBg;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TipsCardView tipsCardView;

  /**
   * Nested binding built from the title view in bind.
   */
  @NonNull
  public final DeviceCommonTitleBinding title;

  @NonNull
  public final ImageView vHeadBg;

  @NonNull
  public final View vHeadBgBottom;

  @NonNull
  public final LinearLayout widgetContainer;

  /**
   * Private so every instance comes from bind with all views found.
   */
  private FragmentMotorDetailFoldV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout headerBg, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull NestedScrollView scrollView, @NonNull TipsCardView tipsCardView,
      @NonNull DeviceCommonTitleBinding title, @NonNull ImageView vHeadBg,
      @NonNull View vHeadBgBottom, @NonNull LinearLayout widgetContainer) {
    this.rootView = rootView;
    this.headerBg = headerBg;
    this.refreshLayout = refreshLayout;
    this.scrollView = scrollView;
    this.tipsCardView = tipsCardView;
    this.title = title;
    this.vHeadBg = vHeadBg;
    this.vHeadBgBottom = vHeadBgBottom;
    this.widgetContainer = widgetContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMotorDetailFoldV2Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMotorDetailFoldV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with parent only supplying layout params; addView below needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_motor_detail_fold_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMotorDetailFoldV2Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, so the error below can name it.
    int id;
    missingId: {
      // Checks run in this order, so with tipsCardView and widgetContainer both absent the error
      // names tipsCardView.
      id = R.id.headerBg;
      ConstraintLayout headerBg = ViewBindings.findChildViewById(rootView, id);
      if (headerBg == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tipsCardView;
      TipsCardView tipsCardView = ViewBindings.findChildViewById(rootView, id);
      if (tipsCardView == null) {
        break missingId;
      }

      id = R.id.title;
      View title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      // Wrapped before the remaining lookups, so this runs even if vHeadBg or a later view is
      // missing.
      DeviceCommonTitleBinding binding_title = DeviceCommonTitleBinding.bind(title);

      id = R.id.vHeadBg;
      ImageView vHeadBg = ViewBindings.findChildViewById(rootView, id);
      if (vHeadBg == null) {
        break missingId;
      }

      id = R.id.vHeadBgBottom;
      // A plain View type, so whatever view carries this id is accepted.
      View vHeadBgBottom = ViewBindings.findChildViewById(rootView, id);
      if (vHeadBgBottom == null) {
        break missingId;
      }

      id = R.id.widgetContainer;
      LinearLayout widgetContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetContainer == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the layout root is not a ConstraintLayout.
      return new FragmentMotorDetailFoldV2Binding((ConstraintLayout) rootView, headerBg,
          refreshLayout, scrollView, tipsCardView, binding_title, vHeadBg, vHeadBgBottom,
          widgetContainer);
    }
    // id holds the failed lookup; getResourceName renders it as package:type/name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
