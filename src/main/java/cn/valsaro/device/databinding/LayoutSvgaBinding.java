/*
 * Binds a layout whose root is itself an EmotionThemedBlindBoxIconView. bind needs no id lookups:
 * it checks the view for null and casts it once for each field. As a result, svgaView and the root
 * returned by getRoot are the same object.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.valsaro.device.R;
import cn.valsaro.device.dynamic.EmotionThemedBlindBoxIconView;

public final class LayoutSvgaBinding implements ViewBinding {
  @NonNull
  private final EmotionThemedBlindBoxIconView rootView;

  /**
   * Same instance as rootView, exposed publicly under its own name.
   */
  @NonNull
  public final EmotionThemedBlindBoxIconView svgaView;

  private LayoutSvgaBinding(@NonNull EmotionThemedBlindBoxIconView rootView,
      @NonNull EmotionThemedBlindBoxIconView svgaView) {
    this.rootView = rootView;
    this.svgaView = svgaView;
  }

  @Override
  @NonNull
  public EmotionThemedBlindBoxIconView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSvgaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSvgaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives the icon view itself rather than the parent.
    View root = inflater.inflate(R.layout.layout_svga, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSvgaBinding bind(@NonNull View rootView) {
    // A null view fails here with a plain message instead of at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    EmotionThemedBlindBoxIconView svgaView = (EmotionThemedBlindBoxIconView) rootView;
    return new LayoutSvgaBinding((EmotionThemedBlindBoxIconView) rootView, svgaView);
  }
}
