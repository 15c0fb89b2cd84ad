/*
 * Binds the scooter-detail fragment layout to typed fields for its header background, refresh and
 * scroll containers, title bar, header images and widget container. Inflating the layout and
 * binding an existing view both go through bind. bind checks each child id in order and builds the
 * object only when all of them are found. The fields are final, so each newly inflated tree needs
 * its own binding.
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

public final class FragmentScooterDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout headerBg;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * A nested binding built in bind from the included title view once that view is found.
   */
  @NonNull
  public final DeviceCommonTitleBinding title;

  @NonNull
  public final ImageView vHeadBg;

  @NonNull
  public final View vHeadBgBottom;

  @NonNull
  public final ConstraintLayout vMainContainer;

  @NonNull
  public final LinearLayout widgetContainer;

  private FragmentScooterDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout headerBg, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull NestedScrollView scrollView, @NonNull DeviceCommonTitleBinding title,
      @NonNull ImageView vHeadBg, @NonNull View vHeadBgBottom,
      @NonNull ConstraintLayout vMainContainer, @NonNull LinearLayout widgetContainer) {
    this.rootView = rootView;
    this.headerBg = headerBg;
    this.refreshLayout = refreshLayout;
    this.scrollView = scrollView;
    this.title = title;
    this.vHeadBg = vHeadBg;
    this.vHeadBgBottom = vHeadBgBottom;
    this.vMainContainer = vMainContainer;
    this.widgetContainer = widgetContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScooterDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment; the root receives no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScooterDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view, so the view is attached separately when asked. This
    // requires a non-null parent; otherwise addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_scooter_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScooterDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Each null check breaks out of this block with id holding the missing id. For example, if the
    // title view is absent, id is R.id.title on exit, and DeviceCommonTitleBinding.bind is never
    // called.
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

      // This is the root itself rather than a looked-up child, so it is cast and no id is set. A
      // root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout vMainContainer = (ConstraintLayout) rootView;

      id = R.id.widgetContainer;
      LinearLayout widgetContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetContainer == null) {
        break missingId;
      }

      return new FragmentScooterDetailBinding((ConstraintLayout) rootView, headerBg, refreshLayout,
          scrollView, binding_title, vHeadBg, vHeadBgBottom, vMainContainer, widgetContainer);
    }
    // Turns the numeric id into its package:type/name resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
