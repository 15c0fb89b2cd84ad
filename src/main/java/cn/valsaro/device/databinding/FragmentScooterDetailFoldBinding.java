/*
 * Binds the folded scooter-detail layout to typed fields for its header background, refresh and
 * scroll containers, title bar, header images and widget container. Unlike the unfolded variant,
 * it keeps no separate field for the root container; the root is reached only through getRoot.
 * Both inflate methods finish in bind, which resolves each child by id in a fixed order and throws
 * on the first one that is absent.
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

import cn.valsaro.device.R;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentScooterDetailFoldBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout headerBg;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * A nested binding over the included title layout, built from the view found in bind.
   */
  @NonNull
  public final DeviceCommonTitleBinding title;

  @NonNull
  public final ImageView vHeadBg;

  @NonNull
  public final View vHeadBgBottom;

  @NonNull
  public final LinearLayout widgetContainer;

  private FragmentScooterDetailFoldBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout headerBg, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull NestedScrollView scrollView, @NonNull DeviceCommonTitleBinding title,
      @NonNull ImageView vHeadBg, @NonNull View vHeadBgBottom,
      @NonNull LinearLayout widgetContainer) {
    this.rootView = rootView;
    this.headerBg = headerBg;
    this.refreshLayout = refreshLayout;
    this.scrollView = scrollView;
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
  public static FragmentScooterDetailFoldBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScooterDetailFoldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view itself; attaching is done below when requested. A true
    // attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_scooter_detail_fold, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScooterDetailFoldBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // A missing child breaks out with id still naming it. For example, if vHeadBg is absent, the
    // headerBg, refreshLayout, scrollView and title lookups have already passed, and vHeadBg's id
    // is reported.
    missingId: {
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

      id = R.id.title;
      View title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      DeviceCommonTitleBinding binding_title = DeviceCommonTitleBinding.bind(title);

      id = R.id.vHeadBg;
      ImageView vHeadBg = ViewBindings.findChildViewById(rootView, id);
      if (vHeadBg == null) {
        break missingId;
      }

      id = R.id.vHeadBgBottom;
      View vHeadBgBottom = ViewBindings.findChildViewById(rootView, id);
      if (vHeadBgBottom == null) {
        break missingId;
      }

      id = R.id.widgetContainer;
      LinearLayout widgetContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetContainer == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type throws ClassCastException here after
      // all children were found.
      return new FragmentScooterDetailFoldBinding((ConstraintLayout) rootView, headerBg,
          refreshLayout, scrollView, binding_title, vHeadBg, vHeadBgBottom, widgetContainer);
    }
    // Resolves the id to its package:type/name form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
