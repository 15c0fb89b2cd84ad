/*
 * Binds a row layout with a title, subtitle, a switch, a go arrow and a LinearLayout for child
 * views, all on a ConstraintLayout root. inflate creates the row, attaches it when asked, and
 * hands it to bind. bind finds the five children by id in declaration order and returns a binding
 * only if every one is present; otherwise it throws, naming the first absent id. Fields are final
 * and set only in the constructor.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.SwitchView;
import cn.valsaro.device.R;

public final class LayoutSwitchJumpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout childViewContainer;

  @NonNull
  public final ImageView ivGo;

  /**
   * SwitchView comes from the common widget package; its id in the layout is switch_view, not the
   * field name.
   */
  @NonNull
  public final SwitchView switchView;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  private LayoutSwitchJumpBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout childViewContainer, @NonNull ImageView ivGo,
      @NonNull SwitchView switchView, @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.childViewContainer = childViewContainer;
    this.ivGo = ivGo;
    this.switchView = switchView;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSwitchJumpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSwitchJumpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the row root is returned; a true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.layout_switch_jump, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSwitchJumpBinding bind(@NonNull View rootView) {
    int id;
    // For example, with childViewContainer and ivGo found but switch_view absent, id ends as
    // R.id.switch_view and the message names switch_view; tvSubTitle and tvTitle are skipped.
    missingId: {
      id = R.id.childViewContainer;
      LinearLayout childViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (childViewContainer == null) {
        break missingId;
      }

      id = R.id.ivGo;
      ImageView ivGo = ViewBindings.findChildViewById(rootView, id);
      if (ivGo == null) {
        break missingId;
      }

      id = R.id.switch_view;
      SwitchView switchView = ViewBindings.findChildViewById(rootView, id);
      if (switchView == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutSwitchJumpBinding((ConstraintLayout) rootView, childViewContainer, ivGo,
          switchView, tvSubTitle, tvTitle);
    }
    // Turns the numeric id into its resource name so the error is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
