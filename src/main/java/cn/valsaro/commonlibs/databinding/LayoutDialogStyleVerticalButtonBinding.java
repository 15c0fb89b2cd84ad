/*
 * Binds an alert-style dialog layout whose root is a LinearLayout. The fields cover three stacked
 * buttons, the title area with icon and divider, message and sub-message texts, a custom frame and
 * the panels that group them. Inflate creates the tree and delegates to bind. Bind resolves
 * sixteen children by id in a fixed order and takes a seventeenth, parentPanel, directly from the
 * root. An instance exists only after every lookup has succeeded, so no field is ever null.
 */
package cn.valsaro.commonlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonlibs.R;

public final class LayoutDialogStyleVerticalButtonBinding implements ViewBinding {
  /**
   * Private root returned by getRoot. It is the same object as parentPanel, because bind supplies
   * the root for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnNeg;

  @NonNull
  public final TextView btnNeu;

  @NonNull
  public final TextView btnPos;

  @NonNull
  public final LinearLayout buttonPanel;

  @NonNull
  public final LinearLayout contentPanel;

  @NonNull
  public final FrameLayout custom;

  @NonNull
  public final FrameLayout customPanel;

  /**
   * emptyMessage and emptyView are typed as plain View. Any widget class under their ids is
   * accepted without a cast failure.
   */
  @NonNull
  public final View emptyMessage;

  @NonNull
  public final View emptyView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView message;

  /**
   * This field is the root reached through a second name. Changing one changes the other.
   */
  @NonNull
  public final LinearLayout parentPanel;

  @NonNull
  public final TextView subMessage;

  /**
   * titleDividerLine is also a bare View. bind therefore checks only that something with that id
   * exists.
   */
  @NonNull
  public final View titleDividerLine;

  @NonNull
  public final LinearLayout titleTemplate;

  @NonNull
  public final LinearLayout topPanel;

  @NonNull
  public final TextView tvTitle;

  private LayoutDialogStyleVerticalButtonBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnNeg, @NonNull TextView btnNeu, @NonNull TextView btnPos,
      @NonNull LinearLayout buttonPanel, @NonNull LinearLayout contentPanel,
      @NonNull FrameLayout custom, @NonNull FrameLayout customPanel, @NonNull View emptyMessage,
      @NonNull View emptyView, @NonNull ImageView icon, @NonNull TextView message,
      @NonNull LinearLayout parentPanel, @NonNull TextView subMessage,
      @NonNull View titleDividerLine, @NonNull LinearLayout titleTemplate,
      @NonNull LinearLayout topPanel, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnNeg = btnNeg;
    this.btnNeu = btnNeu;
    this.btnPos = btnPos;
    this.buttonPanel = buttonPanel;
    this.contentPanel = contentPanel;
    this.custom = custom;
    this.customPanel = customPanel;
    this.emptyMessage = emptyMessage;
    this.emptyView = emptyView;
    this.icon = icon;
    this.message = message;
    this.parentPanel = parentPanel;
    this.subMessage = subMessage;
    this.titleDividerLine = titleDividerLine;
    this.titleTemplate = titleTemplate;
    this.topPanel = topPanel;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogStyleVerticalButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the full overload with no parent and no attach, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogStyleVerticalButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false gives the root layout parameters from the parent without
    // adding it. addView below attaches it only on request, and a true flag with a null parent
    // throws there.
    View root = inflater.inflate(R.layout.layout_dialog_style_vertical_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogStyleVerticalButtonBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its id first, and a null result jumps past the constructor to the throw.
    // For example, if every view through message is found but sub_message is absent, id holds
    // R.id.sub_message. That view is then the one reported.
    missingId: {
      id = R.id.btnNeg;
      TextView btnNeg = ViewBindings.findChildViewById(rootView, id);
      if (btnNeg == null) {
        break missingId;
      }

      id = R.id.btnNeu;
      TextView btnNeu = ViewBindings.findChildViewById(rootView, id);
      if (btnNeu == null) {
        break missingId;
      }

      id = R.id.btnPos;
      TextView btnPos = ViewBindings.findChildViewById(rootView, id);
      if (btnPos == null) {
        break missingId;
      }

      id = R.id.buttonPanel;
      LinearLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      id = R.id.contentPanel;
      LinearLayout contentPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentPanel == null) {
        break missingId;
      }

      id = R.id.custom;
      FrameLayout custom = ViewBindings.findChildViewById(rootView, id);
      if (custom == null) {
        break missingId;
      }

      id = R.id.customPanel;
      FrameLayout customPanel = ViewBindings.findChildViewById(rootView, id);
      if (customPanel == null) {
        break missingId;
      }

      // The resource id is spelled empty_message while the field is emptyMessage. An error message
      // for this view shows the resource spelling.
      id = R.id.empty_message;
      View emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }

      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // parentPanel is taken by casting the root, with no lookup and no change to id. It can
      // therefore never be the view named in the error. A root that is not a LinearLayout throws
      // ClassCastException here, before the remaining lookups run.
      LinearLayout parentPanel = (LinearLayout) rootView;

      id = R.id.sub_message;
      TextView subMessage = ViewBindings.findChildViewById(rootView, id);
      if (subMessage == null) {
        break missingId;
      }

      // Resolved by the resource id title_divider_line. Renaming the id in the layout changes
      // which view is found, not the field name.
      id = R.id.title_divider_line;
      View titleDividerLine = ViewBindings.findChildViewById(rootView, id);
      if (titleDividerLine == null) {
        break missingId;
      }

      id = R.id.title_template;
      LinearLayout titleTemplate = ViewBindings.findChildViewById(rootView, id);
      if (titleTemplate == null) {
        break missingId;
      }

      id = R.id.topPanel;
      LinearLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView and parentPanel receive the same cast root object, matching the lookup-free
      // assignment above.
      return new LayoutDialogStyleVerticalButtonBinding((LinearLayout) rootView, btnNeg, btnNeu,
          btnPos, buttonPanel, contentPanel, custom, customPanel, emptyMessage, emptyView, icon,
          message, parentPanel, subMessage, titleDividerLine, titleTemplate, topPanel, tvTitle);
    }
    // The resource name of the first missing id goes into the message, so a missing view can be
    // traced to the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
