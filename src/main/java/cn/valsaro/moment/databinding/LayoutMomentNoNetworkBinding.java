package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valsaro.moment.R;

/**
 * View binding for layout_moment_no_network: the no-network placeholder of a list with its reload button.
 */
public final class LayoutMomentNoNetworkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvReload;

  private LayoutMomentNoNetworkBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvReload) {
    this.rootView = rootView;
    this.tvReload = tvReload;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMomentNoNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMomentNoNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_moment_no_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMomentNoNetworkBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so the exception names the first view not found.
    missingId: {
      id = R.id.tv_reload;
      TextView tvReload = ViewBindings.findChildViewById(rootView, id);
      if (tvReload == null) {
        break missingId;
      }

      return new LayoutMomentNoNetworkBinding((ConstraintLayout) rootView, tvReload);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
