/*
 * Wraps the navigation radio button item, whose layout is just a RadioButton. There are no child
 * views to look up, so bind only checks the root for null and casts it.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.valsaro.device.R;

public final class ItemNaviRaidobuttonBinding implements ViewBinding {
  @NonNull
  private final RadioButton rootView;

  private ItemNaviRaidobuttonBinding(@NonNull RadioButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNaviRaidobuttonBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the button with no parent and leaves it unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNaviRaidobuttonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_navi_raidobutton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNaviRaidobuttonBinding bind(@NonNull View rootView) {
    // A null root is rejected explicitly because there are no child lookups to catch it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a RadioButton.
    return new ItemNaviRaidobuttonBinding((RadioButton) rootView);
  }
}
