/*
 * Holds typed references to a footer layout: its root LinearLayout, its not-owner image and its
 * sub text. Both inflate overloads end in bind, which finds each child and passes them to the
 * private constructor.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutDetailFooterViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivNotOwner;

  @NonNull
  public final TextView tvSub;

  private LayoutDetailFooterViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivNotOwner, @NonNull TextView tvSub) {
    this.rootView = rootView;
    this.ivNotOwner = ivNotOwner;
    this.tvSub = tvSub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDetailFooterViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDetailFooterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attach stays false, and attaching is done by hand
    // below, so a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_detail_footer_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDetailFooterViewBinding bind(@NonNull View rootView) {
    int id;
    // id holds the lookup in progress, so a break leaves it on the absent child: if only tvSub is
    // missing, the message names tvSub's resource in package:id/tvSub form.
    missingId: {
      id = R.id.ivNotOwner;
      ImageView ivNotOwner = ViewBindings.findChildViewById(rootView, id);
      if (ivNotOwner == null) {
        break missingId;
      }

      id = R.id.tvSub;
      TextView tvSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSub == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout.
      return new LayoutDetailFooterViewBinding((LinearLayout) rootView, ivNotOwner, tvSub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
