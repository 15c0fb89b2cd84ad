package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import cn.valsaro.commonres.widget.EmptyView;
import cn.valsaro.moment.R;
import cn.valsaro.moment.search.widget.SearchHistoryLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding for layout_search_content: the default block (history labels and hot list), the associate list, and the result block with its tabs, pager and empty view.
 */
public final class LayoutSearchContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final SearchHistoryLayout historyLayout;

  @NonNull
  public final LinearLayout llClearHistory;

  @NonNull
  public final LinearLayout llDefault;

  @NonNull
  public final LinearLayout llResult;

  @NonNull
  public final LinearLayout llSearchTitle;

  @NonNull
  public final RecyclerView rvAssociate;

  @NonNull
  public final RecyclerView rvConfig;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private LayoutSearchContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyView emptyView,
      @NonNull SearchHistoryLayout historyLayout,
      @NonNull LinearLayout llClearHistory,
      @NonNull LinearLayout llDefault,
      @NonNull LinearLayout llResult,
      @NonNull LinearLayout llSearchTitle,
      @NonNull RecyclerView rvAssociate,
      @NonNull RecyclerView rvConfig,
      @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.historyLayout = historyLayout;
    this.llClearHistory = llClearHistory;
    this.llDefault = llDefault;
    this.llResult = llResult;
    this.llSearchTitle = llSearchTitle;
    this.rvAssociate = rvAssociate;
    this.rvConfig = rvConfig;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_search_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchContentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so the exception names the first view not found.
    missingId: {
      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.history_layout;
      SearchHistoryLayout historyLayout = ViewBindings.findChildViewById(rootView, id);
      if (historyLayout == null) {
        break missingId;
      }

      id = R.id.ll_clear_history;
      LinearLayout llClearHistory = ViewBindings.findChildViewById(rootView, id);
      if (llClearHistory == null) {
        break missingId;
      }

      id = R.id.ll_default;
      LinearLayout llDefault = ViewBindings.findChildViewById(rootView, id);
      if (llDefault == null) {
        break missingId;
      }

      id = R.id.ll_result;
      LinearLayout llResult = ViewBindings.findChildViewById(rootView, id);
      if (llResult == null) {
        break missingId;
      }

      id = R.id.ll_search_title;
      LinearLayout llSearchTitle = ViewBindings.findChildViewById(rootView, id);
      if (llSearchTitle == null) {
        break missingId;
      }

      id = R.id.rv_associate;
      RecyclerView rvAssociate = ViewBindings.findChildViewById(rootView, id);
      if (rvAssociate == null) {
        break missingId;
      }

      id = R.id.rv_config;
      RecyclerView rvConfig = ViewBindings.findChildViewById(rootView, id);
      if (rvConfig == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new LayoutSearchContentBinding((ConstraintLayout) rootView, emptyView, historyLayout, llClearHistory, llDefault, llResult, llSearchTitle, rvAssociate, rvConfig, tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
