/*
 * Gives typed access to the views of the layout_sub_setting_item layout, with the same thirteen
 * fields, lookup order and checks as LayoutSubSettingItem2Binding. Only the inflated layout
 * resource differs. The inflate overloads create the tree and pass it to bind. bind resolves each
 * ID from the ConstraintLayout root and either builds the binding or throws for the first absent
 * view. Code can use the two bindings the same way, but each one expects the views of its own
 * layout.
 */
package cn.valsaro.commonres.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.R;
import cn.valsaro.commonres.widget.SwitchView;

public final class LayoutSubSettingItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView button;

  @NonNull
  public final View dividerLine;

  @NonNull
  public final ImageView ivGo;

  @NonNull
  public final ImageView ivReddot;

  @NonNull
  public final Space spaceTop;

  @NonNull
  public final FrameLayout subLayout;

  @NonNull
  public final SwitchView switchView;

  @NonNull
  public final TextView topGuide;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvExplain;

  @NonNull
  public final TextView tvIcon;

  @NonNull
  public final TextView tvLink;

  @NonNull
  public final TextView tvTitle;

  /**
   * Reachable only from bind, which has already confirmed every argument is non-null. Nothing is
   * copied or checked here.
   */
  private LayoutSubSettingItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView button, @NonNull View dividerLine, @NonNull ImageView ivGo,
      @NonNull ImageView ivReddot, @NonNull Space spaceTop, @NonNull FrameLayout subLayout,
      @NonNull SwitchView switchView, @NonNull TextView topGuide, @NonNull TextView tvContent,
      @NonNull TextView tvExplain, @NonNull TextView tvIcon, @NonNull TextView tvLink,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.button = button;
    this.dividerLine = dividerLine;
    this.ivGo = ivGo;
    this.ivReddot = ivReddot;
    this.spaceTop = spaceTop;
    this.subLayout = subLayout;
    this.switchView = switchView;
    this.topGuide = topGuide;
    this.tvContent = tvContent;
    this.tvExplain = tvExplain;
    this.tvIcon = tvIcon;
    this.tvLink = tvLink;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSubSettingItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is involved, so the returned root carries no container layout parameters and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSubSettingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root receive parent-specific layout
    // parameters. The result is still the inflated root, which bind needs.
    View root = inflater.inflate(R.layout.layout_sub_setting_item, parent, false);
    if (attachToParent) {
      // Attaching happens only on request and needs parent to be non-null. Otherwise addView is
      // called on null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSubSettingItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each search, so a break leaves it equal to the failing ID. The
    // lookups are strictly sequential: a missing button stops the method before divider_line or
    // any later ID is checked.
    missingId: {
      id = R.id.button;
      TextView button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.divider_line;
      // Accepts any View subclass, so this check only fails when nothing under the root has
      // divider_line.
      View dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      id = R.id.iv_go;
      ImageView ivGo = ViewBindings.findChildViewById(rootView, id);
      if (ivGo == null) {
        break missingId;
      }

      id = R.id.iv_reddot;
      ImageView ivReddot = ViewBindings.findChildViewById(rootView, id);
      if (ivReddot == null) {
        break missingId;
      }

      id = R.id.spaceTop;
      // The expected type comes from the variable. A non-Space view with ID spaceTop fails with
      // ClassCastException, not the missing-view message.
      Space spaceTop = ViewBindings.findChildViewById(rootView, id);
      if (spaceTop == null) {
        break missingId;
      }

      id = R.id.subLayout;
      FrameLayout subLayout = ViewBindings.findChildViewById(rootView, id);
      if (subLayout == null) {
        break missingId;
      }

      id = R.id.switch_view;
      // switch_view must be a SwitchView or a subclass of it, or the assignment throws.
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

      id = R.id.tv_icon;
      TextView tvIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvIcon == null) {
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

      // The root is cast to ConstraintLayout only here, after all lookups. Any other root type
      // fails with ClassCastException.
      return new LayoutSubSettingItemBinding((ConstraintLayout) rootView, button, dividerLine,
          ivGo, ivReddot, spaceTop, subLayout, switchView, topGuide, tvContent, tvExplain, tvIcon,
          tvLink, tvTitle);
    }
    // The thrown message carries the resource name, so a missing tv_icon is reported as a name
    // ending in id/tv_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
