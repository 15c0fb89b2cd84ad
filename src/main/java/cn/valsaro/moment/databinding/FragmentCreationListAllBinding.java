/*
 * Binds a content list layout with pull-to-refresh: a ConstraintLayout root holding a
 * SmartRefreshLayout, the app's RefreshHeaderView and RefreshFooterView, and a RecyclerView.
 * Callers either inflate a new tree, optionally attached to a parent, or bind one already
 * inflated. Both paths end in bind, which yields a binding only when all four views are present.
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
import cn.valsaro.moment.widget.RefreshHeaderView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentCreationListAllBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like the other view fields, set once in the constructor and never reassigned, so a binding
   * always refers to the tree it was made from.
   */
  @NonNull
  public final RefreshFooterView refreshFooter;

  @NonNull
  public final RefreshHeaderView refreshHeader;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvContent;

  private FragmentCreationListAllBinding(@NonNull ConstraintLayout rootView,
      @NonNull RefreshFooterView refreshFooter, @NonNull RefreshHeaderView refreshHeader,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView rvContent) {
    this.rootView = rootView;
    this.refreshFooter = refreshFooter;
    this.refreshHeader = refreshHeader;
    this.refreshLayout = refreshLayout;
    this.rvContent = rvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreationListAllBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ XML attributes are not turned into layout params, so the
    // container the root is later added to decides its params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreationListAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_creation_list_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreationListAllBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Four lookups run in the order footer, header, refresh layout, list. If the footer is present
    // but the header is missing, the break leaves id at R.id.refresh_header, and the exception
    // reads Missing required view with ID: followed by that resource's full name.
    missingId: {
      id = R.id.refresh_footer;
      RefreshFooterView refreshFooter = ViewBindings.findChildViewById(rootView, id);
      if (refreshFooter == null) {
        break missingId;
      }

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

      id = R.id.rv_content;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      return new FragmentCreationListAllBinding((ConstraintLayout) rootView, refreshFooter,
          refreshHeader, refreshLayout, rvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so callers that catch only other exception types will not
    // intercept a layout mismatch.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
