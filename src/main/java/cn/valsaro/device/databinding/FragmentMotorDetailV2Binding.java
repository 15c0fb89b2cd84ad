/*
 * Binds the motor-detail fragment layout to typed fields, so callers can reach its header, refresh
 * container, scroll view, tips card, title bar and widget container without their own lookups.
 * Callers either inflate the layout or pass an already inflated view to bind. Both paths end in
 * bind, which finds each child by id and hands them to the private constructor. Every field is
 * final and set once, so one instance always describes one inflated tree.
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

public final class FragmentMotorDetailV2Binding implements ViewBinding {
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
   * A nested binding for the included title layout, not a plain view, so the title's own children
   * are reached through this field.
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

  private FragmentMotorDetailV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout headerBg, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull NestedScrollView scrollView, @NonNull TipsCardView tipsCardView,
      @NonNull DeviceCommonTitleBinding title, @NonNull ImageView vHeadBg,
      @NonNull View vHeadBgBottom, @NonNull ConstraintLayout vMainContainer,
      @NonNull LinearLayout widgetContainer) {
    this.rootView = rootView;
    this.headerBg = headerBg;
    this.refreshLayout = refreshLayout;
    this.scrollView = scrollView;
    this.tipsCardView = tipsCardView;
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
  public static FragmentMotorDetailV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMotorDetailV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from adding the view while a non-null parent can still
    // supply layout params; attaching happens just below. If attachToParent is true and parent is
    // null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_motor_detail_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMotorDetailV2Binding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // A failed lookup breaks out of this labeled block with id still holding the id being
    // searched, and falls to the error path. Reaching the return means every lookup succeeded. For
    // example, if both headerBg and widgetContainer are absent, only headerBg is reported because
    // it is checked first.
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

      // vMainContainer is the root itself, so it is cast rather than searched for among the
      // children, and id is left unchanged because nothing here can fail. A root that is not a
      // ConstraintLayout throws ClassCastException instead.
      ConstraintLayout vMainContainer = (ConstraintLayout) rootView;

      id = R.id.widgetContainer;
      LinearLayout widgetContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetContainer == null) {
        break missingId;
      }

      return new FragmentMotorDetailV2Binding((ConstraintLayout) rootView, headerBg, refreshLayout,
          scrollView, tipsCardView, binding_title, vHeadBg, vHeadBgBottom, vMainContainer,
          widgetContainer);
    }
    // getResourceName returns the full package:type/name form, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
