/*
 * Holds typed references to the card root and the seven child views of the layout_data_display
 * layout, so callers reach the icon, background image, title lines, unit and value views without
 * repeated id lookups. The inflate overloads build the view tree from the layout resource and hand
 * it to bind. bind looks up each child by id in a fixed order and either builds the holder or
 * throws on the first child it cannot find. Every field is set once in the private constructor, so
 * a holder can only be obtained through inflate or bind.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.NbTextView;
import cn.valsaro.device.R;

public final class LayoutDataDisplayBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ConstraintLayout nestView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitle1;

  @NonNull
  public final TextView tvUnit;

  @NonNull
  public final NbTextView tvValue;

  private LayoutDataDisplayBinding(@NonNull CardView rootView, @NonNull ImageView imgIcon,
      @NonNull ImageView ivBg, @NonNull ConstraintLayout nestView, @NonNull TextView tvTitle,
      @NonNull TextView tvTitle1, @NonNull TextView tvUnit, @NonNull NbTextView tvValue) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
    this.ivBg = ivBg;
    this.nestView = nestView;
    this.tvTitle = tvTitle;
    this.tvTitle1 = tvTitle1;
    this.tvUnit = tvUnit;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDataDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDataDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent is used only to resolve the root's layout
    // params, and the view is then added by hand when requested. With attachToParent true, a null
    // parent fails on addView.
    View root = inflater.inflate(R.layout.layout_data_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDataDisplayBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Example: if imgIcon is found but ivBg is not, id still holds R.id.ivBg at the break, so the
    // exception names ivBg and the later ids are never looked up.
    missingId: {
      id = R.id.imgIcon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.nestView;
      ConstraintLayout nestView = ViewBindings.findChildViewById(rootView, id);
      if (nestView == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle1;
      TextView tvTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle1 == null) {
        break missingId;
      }

      id = R.id.tvUnit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      id = R.id.tvValue;
      NbTextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // The root is cast to CardView only after every child is found, so a root of any other type
      // fails here with ClassCastException rather than with the missing-view error.
      return new LayoutDataDisplayBinding((CardView) rootView, imgIcon, ivBg, nestView, tvTitle,
          tvTitle1, tvUnit, tvValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
