package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valsaro.moment.R;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * View binding for item_refresh_footer: the loading animation group and the "no more data" text of the list footer.
 */
public final class ItemRefreshFooterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Group loadingGroup;

  @NonNull
  public final SVGAImageView svgaView;

  @NonNull
  public final TextView tvNoMoreData;

  private ItemRefreshFooterBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group loadingGroup,
      @NonNull SVGAImageView svgaView,
      @NonNull TextView tvNoMoreData) {
    this.rootView = rootView;
    this.loadingGroup = loadingGroup;
    this.svgaView = svgaView;
    this.tvNoMoreData = tvNoMoreData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRefreshFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRefreshFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_refresh_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRefreshFooterBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so the exception names the first view not found.
    missingId: {
      id = R.id.loading_group;
      Group loadingGroup = ViewBindings.findChildViewById(rootView, id);
      if (loadingGroup == null) {
        break missingId;
      }

      id = R.id.svga_view;
      SVGAImageView svgaView = ViewBindings.findChildViewById(rootView, id);
      if (svgaView == null) {
        break missingId;
      }

      id = R.id.tv_no_more_data;
      TextView tvNoMoreData = ViewBindings.findChildViewById(rootView, id);
      if (tvNoMoreData == null) {
        break missingId;
      }

      return new ItemRefreshFooterBinding((ConstraintLayout) rootView, loadingGroup, svgaView, tvNoMoreData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
