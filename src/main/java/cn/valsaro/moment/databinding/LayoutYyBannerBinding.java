/*
 * Exposes the views of the layout_yy_banner layout: a BGABanner, a ShimmerFrameLayout, a
 * placeholder view and the root ConstraintLayout. inflate builds the tree and hands it to bind.
 * bind looks up each required child by id and throws a NullPointerException naming the first one
 * not found. All fields are set once in the private constructor and are non-null.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.valsaro.moment.R;

import com.facebook.shimmer.ShimmerFrameLayout;

public final class LayoutYyBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BGABanner banner;

  /**
   * Same object as rootView and as the value of getRoot().
   */
  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final ShimmerFrameLayout loadingLayout;

  @NonNull
  public final View loadingPlaceholder;

  private LayoutYyBannerBinding(@NonNull ConstraintLayout rootView, @NonNull BGABanner banner,
      @NonNull ConstraintLayout constraint, @NonNull ShimmerFrameLayout loadingLayout,
      @NonNull View loadingPlaceholder) {
    this.rootView = rootView;
    this.banner = banner;
    this.constraint = constraint;
    this.loadingLayout = loadingLayout;
    this.loadingPlaceholder = loadingPlaceholder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutYyBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutYyBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_yy_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutYyBannerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.banner;
      BGABanner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      // Taken from the root instead of a child search, so this field can never make bind fail. The
      // failure checks run in the order banner, loading_layout, loading_placeholder.
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      id = R.id.loading_layout;
      ShimmerFrameLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.loading_placeholder;
      View loadingPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (loadingPlaceholder == null) {
        break missingId;
      }

      return new LayoutYyBannerBinding((ConstraintLayout) rootView, banner, constraint,
          loadingLayout, loadingPlaceholder);
    }
    // getResourceName returns the full package:type/entry name, so the message points to the exact
    // id. For example, it ends in id/loading_layout when the shimmer layout is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
