/*
 * Gives typed access to the views of the layout_setting_item layout, whose root is a
 * ConstraintLayout. Both inflate overloads build the view tree and hand its root to bind. A tree
 * inflated elsewhere can also be passed to bind directly. bind looks up each required child by ID
 * in a fixed order and casts the root. It then passes everything to the private constructor, so a
 * caller gets either a fully filled binding or an exception. After that the object only holds
 * final view references and keeps no other state.
 */
package cn.valsaro.commonres.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.R;
import cn.valsaro.commonres.widget.SwitchView;

public final class LayoutSettingItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline endGuide;

  @NonNull
  public final ImageView ivGo;

  @NonNull
  public final ImageView ivIcon;

  /**
   * Holds the same object as rootView, because bind fills it by casting the root rather than by an
   * ID lookup. Anything done through layout_3 or through getRoot() acts on one view.
   */
  @NonNull
  public final ConstraintLayout layout_3;

  @NonNull
  public final View newDot;

  @NonNull
  public final ImageView switchLoading;

  @NonNull
  public final SwitchView switchView;

  @NonNull
  public final TextView topGuide;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvExplain;

  @NonNull
  public final TextView tvLink;

  @NonNull
  public final TextView tvTitle;

  private LayoutSettingItemBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline endGuide,
      @NonNull ImageView ivGo, @NonNull ImageView ivIcon, @NonNull ConstraintLayout layout3,
      @NonNull View newDot, @NonNull ImageView switchLoading, @NonNull SwitchView switchView,
      @NonNull TextView topGuide, @NonNull TextView tvContent, @NonNull TextView tvExplain,
      @NonNull TextView tvLink, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.endGuide = endGuide;
    this.ivGo = ivGo;
    this.ivIcon = ivIcon;
    this.layout_3 = layout3;
    this.newDot = newDot;
    this.switchLoading = switchLoading;
    this.switchView = switchView;
    this.topGuide = topGuide;
    this.tvContent = tvContent;
    this.tvExplain = tvExplain;
    this.tvLink = tvLink;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSettingItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSettingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach forced to false lets the inflater build layout parameters for
    // that parent without adding the view. The return value is therefore the layout's own root and
    // never the parent.
    View root = inflater.inflate(R.layout.layout_setting_item, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true fails here with NullPointerException, so
      // callers must supply a parent whenever they ask for attaching.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSettingItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup writes its ID into id before searching. When a check breaks out of this block,
    // id still names the view that was absent and the message below can report it. The checks stop
    // at the first absence, so only one missing view is ever reported.
    missingId: {
      id = R.id.end_guide;
      // The generic lookup takes Guideline from the assignment. A view that has this ID but is
      // another type throws ClassCastException here, not the missing-view message.
      Guideline endGuide = ViewBindings.findChildViewById(rootView, id);
      if (endGuide == null) {
        break missingId;
      }

      id = R.id.iv_go;
      ImageView ivGo = ViewBindings.findChildViewById(rootView, id);
      if (ivGo == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      // The cast runs only after the first three lookups succeed. A root that is not a
      // ConstraintLayout throws ClassCastException at this point.
      ConstraintLayout layout3 = (ConstraintLayout) rootView;

      id = R.id.new_dot;
      View newDot = ViewBindings.findChildViewById(rootView, id);
      if (newDot == null) {
        break missingId;
      }

      id = R.id.switchLoading;
      ImageView switchLoading = ViewBindings.findChildViewById(rootView, id);
      if (switchLoading == null) {
        break missingId;
      }

      id = R.id.switch_view;
      SwitchView switchView = ViewBindings.findChildViewById(rootView, id);
      if (switchView == null) {
        break missingId;
      }

      id = R.id.top_guide;
      TextView topGuide = ViewBindings.findChildViewById(rootView, id);
      if (topGuide == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_explain;
      TextView tvExplain = ViewBindings.findChildViewById(rootView, id);
      if (tvExplain == null) {
        break missingId;
      }

      id = R.id.tv_link;
      TextView tvLink = ViewBindings.findChildViewById(rootView, id);
      if (tvLink == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutSettingItemBinding((ConstraintLayout) rootView, endGuide, ivGo, ivIcon,
          layout3, newDot, switchLoading, switchView, topGuide, tvContent, tvExplain, tvLink,
          tvTitle);
    }
    // Reached only through break. getResourceName turns the stored integer into the resource name,
    // so a missing tv_link is reported as a name ending in id/tv_link.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
