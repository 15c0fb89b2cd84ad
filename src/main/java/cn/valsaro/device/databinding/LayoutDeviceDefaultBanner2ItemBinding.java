/*
 * Binds a text banner item with a ConstraintLayout root and four required children: a more button,
 * a guideline and title and description text. Inflation and binding follow the same two-step path
 * as the sibling bindings, and bind throws on the first id it cannot find. Although named like a
 * button, btnMore is looked up as a TextView, so any view class deriving from TextView in the XML
 * satisfies it.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutDeviceDefaultBanner2ItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as TextView, so the XML may use a Button or any other TextView subclass under this
   * id.
   */
  @NonNull
  public final TextView btnMore;

  /**
   * Bound for completeness; a missing guideline still stops bind even though only layout depends
   * on it.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  private LayoutDeviceDefaultBanner2ItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnMore, @NonNull Guideline guideline, @NonNull TextView tvDesc,
      @NonNull TextView tvTitle) {
    // Fields are assigned only here and are final, so a binding never points at views from a
    // second inflation.
    this.rootView = rootView;
    this.btnMore = btnMore;
    this.guideline = guideline;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceDefaultBanner2ItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation; the caller decides where and with what params to add the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceDefaultBanner2ItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, shapes the root's layout params; attaching is done manually so that bind
    // always receives the layout's own root.
    View root = inflater.inflate(R.layout.layout_device_default_banner2_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceDefaultBanner2ItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow the order btnMore, guideline, tvDesc, tvTitle; with several views missing,
    // only the first in that order is reported.
    missingId: {
      id = R.id.btnMore;
      TextView btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Runs only after all four children are found; a non-ConstraintLayout root fails this cast.
      return new LayoutDeviceDefaultBanner2ItemBinding((ConstraintLayout) rootView, btnMore,
          guideline, tvDesc, tvTitle);
    }
    // Example: a layout lacking tvDesc but containing btnMore and guideline produces a message
    // ending with id/tvDesc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
