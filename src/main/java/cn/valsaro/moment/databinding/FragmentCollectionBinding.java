/*
 * Binds a list screen layout: a ConstraintLayout root containing a SmartRefreshLayout, a
 * RecyclerView and a RefreshFooterView from the app's widget package. Inflation always produces a
 * detached root, which is then optionally added to a parent. bind then fills all three fields or
 * throws with the name of the first missing ID.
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
import cn.valsaro.moment.widget.RefreshFooterView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentCollectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RefreshFooterView refreshFooter;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvCollection;

  private FragmentCollectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull RefreshFooterView refreshFooter, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView rvCollection) {
    this.rootView = rootView;
    this.refreshFooter = refreshFooter;
    this.refreshLayout = refreshLayout;
    this.rvCollection = rvCollection;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_collection, parent, false);
    // When true, the root is added with the layout params the inflater derived from parent,
    // because parent was passed to inflate above.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCollectionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup searches the whole subtree under the root, so the footer and list are found even
    // when nested inside the refresh layout; the order decides which ID is reported when more than
    // one is absent.
    missingId: {
      id = R.id.refresh_footer;
      RefreshFooterView refreshFooter = ViewBindings.findChildViewById(rootView, id);
      if (refreshFooter == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_collection;
      RecyclerView rvCollection = ViewBindings.findChildViewById(rootView, id);
      if (rvCollection == null) {
        break missingId;
      }

      return new FragmentCollectionBinding((ConstraintLayout) rootView, refreshFooter,
          refreshLayout, rvCollection);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
