/*
 * Binds fragment_refresh_list: a SmartRefreshLayout with custom header and footer views around a
 * RecyclerView, all found by id under a ConstraintLayout root. inflate creates the view and hands
 * it to bind. bind looks up the four children in a fixed order and throws a NullPointerException
 * that names the first id it cannot find.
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

public final class FragmentRefreshListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RefreshFooterView refreshFooter;

  @NonNull
  public final RefreshHeaderView refreshHeader;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvContent;

  private FragmentRefreshListBinding(@NonNull ConstraintLayout rootView,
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
  public static FragmentRefreshListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRefreshListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the returned root is the layout itself. Attaching
    // happens afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_refresh_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRefreshListBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each lookup exit to one shared error path after the block.
    missingId: {
      // Lookups run in the order footer, header, refresh layout, list. If both the footer and the
      // list were missing, only the footer id would be reported.
      id = R.id.refresh_footer;
      // findChildViewById searches the descendants of rootView. The result is cast to the type of
      // the variable it is assigned to, so a view of another class with this id fails at that
      // cast.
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

      // Reached only when all four views exist; the root is cast here, so it must be a
      // ConstraintLayout.
      return new FragmentRefreshListBinding((ConstraintLayout) rootView, refreshFooter,
          refreshHeader, refreshLayout, rvContent);
    }
    // getResourceName turns the numeric id into its full package:type/name form for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
