/*
 * Wraps the inflated search-result screen and holds direct references to its empty view, list,
 * refresh footer, pull-to-refresh container and two included sub-layouts. Both inflate methods end
 * in bind, which looks up each required child by id, wraps the two included layouts in their own
 * binding objects and builds the instance. If any child is missing, no instance is created.
 * Instead bind throws with that child's resource name.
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

import cn.valsaro.commonres.widget.EmptyView;
import cn.valsaro.moment.R;
import cn.valsaro.moment.widget.RefreshFooterView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentMomentsSearchResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyView emptyView;

  /**
   * recyclerEmpty and recyclerError are binding objects for included layouts rather than views;
   * their roots are the children found under recycler_empty and recycler_error.
   */
  @NonNull
  public final LayoutMomentEmptyBinding recyclerEmpty;

  @NonNull
  public final LayoutMomentNoNetworkBinding recyclerError;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RefreshFooterView refreshFooter;

  @NonNull
  public final SmartRefreshLayout swipeRefresh;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no field of a constructed
   * instance is null.
   */
  private FragmentMomentsSearchResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyView emptyView, @NonNull LayoutMomentEmptyBinding recyclerEmpty,
      @NonNull LayoutMomentNoNetworkBinding recyclerError, @NonNull RecyclerView recyclerView,
      @NonNull RefreshFooterView refreshFooter, @NonNull SmartRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.recyclerEmpty = recyclerEmpty;
    this.recyclerError = recyclerError;
    this.recyclerView = recyclerView;
    this.refreshFooter = refreshFooter;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // This is the same view passed to bind, cast to ConstraintLayout there.
    return rootView;
  }

  @NonNull
  public static FragmentMomentsSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached, and layout parameters from a parent are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMomentsSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes inflate return the layout's own root rather than
    // the parent, so it can be handed to bind. Attachment is then done by hand; a true flag with a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_moments_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMomentsSearchResultBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out
    // so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.recycler_empty;
      View recyclerEmpty = ViewBindings.findChildViewById(rootView, id);
      if (recyclerEmpty == null) {
        break missingId;
      }
      // The included layout's root is wrapped right away in its own binding type; recycler_error
      // below follows the same pattern.
      LayoutMomentEmptyBinding binding_recyclerEmpty = LayoutMomentEmptyBinding.bind(recyclerEmpty);

      id = R.id.recycler_error;
      View recyclerError = ViewBindings.findChildViewById(rootView, id);
      if (recyclerError == null) {
        break missingId;
      }
      LayoutMomentNoNetworkBinding binding_recyclerError = LayoutMomentNoNetworkBinding.bind(recyclerError);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_footer;
      RefreshFooterView refreshFooter = ViewBindings.findChildViewById(rootView, id);
      if (refreshFooter == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The cast runs only after all six children are found; a root that is not a ConstraintLayout
      // throws ClassCastException here instead of the missing-view error.
      return new FragmentMomentsSearchResultBinding((ConstraintLayout) rootView, emptyView,
          binding_recyclerEmpty, binding_recyclerError, recyclerView, refreshFooter, swipeRefresh);
    }
    // id still holds the lookup that failed: if recycler_view is absent, id equals
    // R.id.recycler_view, and the message carries that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
