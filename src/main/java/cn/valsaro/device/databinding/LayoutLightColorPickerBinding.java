package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valsaro.device.widget.LightColorSlider;
import cn.valsaro.device.R;

/**
 * Typed views of layout_light_color_picker: title, colour slider with its dot, white dot and switch checkbox.
 */
public final class LayoutLightColorPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final CardView cvColor;

  @NonNull
  public final View cvColorBg;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LightColorSlider slider;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView whiteColor;

  private LayoutLightColorPickerBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox checkBox, @NonNull CardView cvColor, @NonNull View cvColorBg, @NonNull LinearLayout llContent, @NonNull LightColorSlider slider, @NonNull TextView tvTitle, @NonNull ImageView whiteColor) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.cvColor = cvColor;
    this.cvColorBg = cvColorBg;
    this.llContent = llContent;
    this.slider = slider;
    this.tvTitle = tvTitle;
    this.whiteColor = whiteColor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLightColorPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLightColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_light_color_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLightColorPickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.cvColor;
      CardView cvColor = ViewBindings.findChildViewById(rootView, id);
      if (cvColor == null) {
        break missingId;
      }

      id = R.id.cvColorBg;
      View cvColorBg = ViewBindings.findChildViewById(rootView, id);
      if (cvColorBg == null) {
        break missingId;
      }

      id = R.id.llContent;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.slider;
      LightColorSlider slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.whiteColor;
      ImageView whiteColor = ViewBindings.findChildViewById(rootView, id);
      if (whiteColor == null) {
        break missingId;
      }

      return new LayoutLightColorPickerBinding((ConstraintLayout) rootView, checkBox, cvColor, cvColorBg, llContent, slider, tvTitle, whiteColor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
