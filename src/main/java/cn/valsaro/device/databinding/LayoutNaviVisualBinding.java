/*
 * Binds the navigation-view layout, exposing two radio buttons, their group and a label as typed
 * fields. inflate inflates and optionally attaches, then calls bind. bind resolves each id in
 * order and constructs the binding only if every one is found; otherwise it throws.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutNaviVisualBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * rbCarUp and rbNorthUp are found by id independently of rgNaviVisual. Any grouping between them
   * comes only from the layout resource.
   */
  @NonNull
  public final RadioButton rbCarUp;

  @NonNull
  public final RadioButton rbNorthUp;

  /**
   * Looked up after both buttons, so when a button and the group are both missing, the button's id
   * is the one reported.
   */
  @NonNull
  public final RadioGroup rgNaviVisual;

  @NonNull
  public final TextView tvNaviVisual;

  private LayoutNaviVisualBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton rbCarUp, @NonNull RadioButton rbNorthUp,
      @NonNull RadioGroup rgNaviVisual, @NonNull TextView tvNaviVisual) {
    this.rootView = rootView;
    this.rbCarUp = rbCarUp;
    this.rbNorthUp = rbNorthUp;
    this.rgNaviVisual = rgNaviVisual;
    this.tvNaviVisual = tvNaviVisual;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNaviVisualBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNaviVisualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so layout params match the parent. The view is
    // added only if attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_navi_visual, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNaviVisualBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each miss breaks out of this block; only a full pass reaches the return inside it.
    missingId: {
      id = R.id.rbCarUp;
      RadioButton rbCarUp = ViewBindings.findChildViewById(rootView, id);
      if (rbCarUp == null) {
        break missingId;
      }

      id = R.id.rbNorthUp;
      RadioButton rbNorthUp = ViewBindings.findChildViewById(rootView, id);
      if (rbNorthUp == null) {
        break missingId;
      }

      id = R.id.rgNaviVisual;
      RadioGroup rgNaviVisual = ViewBindings.findChildViewById(rootView, id);
      if (rgNaviVisual == null) {
        break missingId;
      }

      id = R.id.tvNaviVisual;
      TextView tvNaviVisual = ViewBindings.findChildViewById(rootView, id);
      if (tvNaviVisual == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new LayoutNaviVisualBinding((ConstraintLayout) rootView, rbCarUp, rbNorthUp,
          rgNaviVisual, tvNaviVisual);
    }
    // For example, if rbCarUp is found but rbNorthUp is not, id is R.id.rbNorthUp, the message
    // ends in id/rbNorthUp, and the last two lookups are skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
