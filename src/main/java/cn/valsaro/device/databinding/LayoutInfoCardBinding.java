package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valsaro.device.R;

/**
 * Typed views of layout_info_card: a CardView with an image, a title and an info line.
 */
public final class LayoutInfoCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView tvCardInfo;

  @NonNull
  public final TextView tvCardTitle;

  private LayoutInfoCardBinding(@NonNull CardView rootView, @NonNull ImageView imageView, @NonNull TextView tvCardInfo, @NonNull TextView tvCardTitle) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.tvCardInfo = tvCardInfo;
    this.tvCardTitle = tvCardTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutInfoCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutInfoCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_info_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutInfoCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.tvCardInfo;
      TextView tvCardInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCardInfo == null) {
        break missingId;
      }

      id = R.id.tvCardTitle;
      TextView tvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTitle == null) {
        break missingId;
      }

      return new LayoutInfoCardBinding((CardView) rootView, imageView, tvCardInfo, tvCardTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
