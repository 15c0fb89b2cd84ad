/*
 * Wraps the blind box card item, whose entire layout is a single ImageView. bind needs no child
 * lookups, so img and the root are the same object.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.valsaro.device.R;

public final class ItemBlindBoxCardBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView img;

  private ItemBlindBoxCardBinding(@NonNull ImageView rootView, @NonNull ImageView img) {
    this.rootView = rootView;
    this.img = img;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBlindBoxCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates an unattached card with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBlindBoxCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_blind_box_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBlindBoxCardBinding bind(@NonNull View rootView) {
    // No child lookup would fail on a missing view here, so a null root is rejected explicitly
    // before the casts.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // img is the root view itself, so changes made through img also apply to getRoot().
    ImageView img = (ImageView) rootView;

    return new ItemBlindBoxCardBinding((ImageView) rootView, img);
  }
}
