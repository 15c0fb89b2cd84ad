/*
 * Binds the common toast layout, whose root is a single TextView that also serves as the message
 * view. Inflation follows the usual path of inflate, an optional addView, then bind.
 */
package cn.valsaro.commonlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.valsaro.commonlibs.R;

public final class ToastCommonBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvMessage;

  private ToastCommonBinding(@NonNull TextView rootView, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.toast_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastCommonBinding bind(@NonNull View rootView) {
    // Unlike the other bindings there is no child lookup, so a null root is the only failure
    // checked here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root and tvMessage are the same object, so changing either changes the other.
    TextView tvMessage = (TextView) rootView;

    return new ToastCommonBinding((TextView) rootView, tvMessage);
  }
}
