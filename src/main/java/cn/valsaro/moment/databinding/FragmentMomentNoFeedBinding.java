/*
 * Holds typed references to the views of fragment_moment_no_feed. The inflate overloads inflate
 * that layout and end in bind. Bind looks up each required child by id and wraps the included
 * empty-state layout in LayoutMomentEmptyBinding. It constructs the binding only when all four are
 * found, and a missing view raises an exception naming its id instead of returning a partial
 * binding.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.moment.R;
import cn.valsaro.moment.widget.RefreshHeaderView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentMomentNoFeedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LayoutMomentEmptyBinding recyclerViewEmpty;

  @NonNull
  public final RefreshHeaderView refreshHeader;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvConfig;

  /**
   * Private, so instances come only from bind, after all lookups have succeeded.
   */
  private FragmentMomentNoFeedBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutMomentEmptyBinding recyclerViewEmpty,
      @NonNull RefreshHeaderView refreshHeader, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView rvConfig) {
    this.rootView = rootView;
    this.recyclerViewEmpty = recyclerViewEmpty;
    this.refreshHeader = refreshHeader;
    this.refreshLayout = refreshLayout;
    this.rvConfig = rvConfig;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMomentNoFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMomentNoFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters, and adding happens below. attachToParent
    // true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_moment_no_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMomentNoFeedBinding bind(@NonNull View rootView) {
    // Records the id being looked up so that, after a break, the error message names the first
    // view not found in lookup order.
    int id;
    missingId: {
      id = R.id.recycler_view_empty;
      // The include's root, found as a plain View and then wrapped by
      // LayoutMomentEmptyBinding.bind.
      View recyclerViewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewEmpty == null) {
        break missingId;
      }
      LayoutMomentEmptyBinding binding_recyclerViewEmpty = LayoutMomentEmptyBinding.bind(recyclerViewEmpty);

      id = R.id.refresh_header;
      RefreshHeaderView refreshHeader = ViewBindings.findChildViewById(rootView, id);
      if (refreshHeader == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_config;
      RecyclerView rvConfig = ViewBindings.findChildViewById(rootView, id);
      if (rvConfig == null) {
        break missingId;
      }

      // Assumes the layout root is a ConstraintLayout; any other root type fails this cast with
      // ClassCastException.
      return new FragmentMomentNoFeedBinding((ConstraintLayout) rootView,
          binding_recyclerViewEmpty, refreshHeader, refreshLayout, rvConfig);
    }
    // Example: if refresh_header is absent, id is R.id.refresh_header when the block breaks, and
    // getResourceName gives its full resource name for the message; refresh_layout and rv_config
    // are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
