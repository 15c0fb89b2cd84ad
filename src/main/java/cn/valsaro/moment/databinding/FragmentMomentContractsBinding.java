/*
 * Holds typed references to the views of the fragment_moment_contracts layout so callers reach
 * them without repeated lookups. A caller either inflates the layout through one of the inflate
 * overloads, which end in bind, or passes an already inflated root straight to bind. Bind looks up
 * every required child by id and wraps the two included sub-layouts in their own binding objects.
 * Only then does it build the instance through the private constructor. If any child is absent, no
 * instance is created and an exception naming that id is thrown, so every public field of a
 * returned binding is non-null.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import cn.valsaro.commonres.widget.EmptyView;
import cn.valsaro.moment.R;
import cn.valsaro.moment.widget.RefreshFooterView;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentMomentContractsBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot; bind casts the view it was given to
   * ConstraintLayout, so this is the same object that was passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final RelativeLayout clContractsList;

  @NonNull
  public final ConstraintLayout clContractsSearch;

  @NonNull
  public final ConstraintLayout clMomentContractsResult;

  @NonNull
  public final ConstraintLayout clTitleLayout;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgRight;

  @NonNull
  public final ImageView imgRight2;

  @NonNull
  public final AppCompatImageView ivSearch;

  @NonNull
  public final AppCompatImageView ivSearchBg;

  @NonNull
  public final ImageView ivSearchClear;

  @NonNull
  public final ImageView ivTitleRight;

  /**
   * A binding for an included layout rather than a single view. Bind finds the include's root
   * under recycler_empty and wraps it with LayoutMomentEmptyBinding, so the included layout's
   * inner views are reached through this object.
   */
  @NonNull
  public final LayoutMomentEmptyBinding recyclerEmpty;

  /**
   * Same arrangement as recyclerEmpty, for the include under recycler_error, wrapped with
   * LayoutMomentNoNetworkBinding.
   */
  @NonNull
  public final LayoutMomentNoNetworkBinding recyclerError;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RefreshFooterView refreshFooter;

  @NonNull
  public final SmartRefreshLayout swipeRefresh;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so the only way to get an instance is bind, which has already checked that every
   * argument was found; the constructor only stores the references.
   */
  private FragmentMomentContractsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContent, @NonNull RelativeLayout clContractsList,
      @NonNull ConstraintLayout clContractsSearch,
      @NonNull ConstraintLayout clMomentContractsResult, @NonNull ConstraintLayout clTitleLayout,
      @NonNull EmptyView emptyView, @NonNull EditText etSearch, @NonNull ImageView imgBack,
      @NonNull ImageView imgRight, @NonNull ImageView imgRight2, @NonNull AppCompatImageView ivSearch,
      @NonNull AppCompatImageView ivSearchBg, @NonNull ImageView ivSearchClear,
      @NonNull ImageView ivTitleRight, @NonNull LayoutMomentEmptyBinding recyclerEmpty,
      @NonNull LayoutMomentNoNetworkBinding recyclerError, @NonNull RecyclerView recyclerView,
      @NonNull RefreshFooterView refreshFooter, @NonNull SmartRefreshLayout swipeRefresh,
      @NonNull TabLayout tabLayout, @NonNull TextView tvTitle, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.clContractsList = clContractsList;
    this.clContractsSearch = clContractsSearch;
    this.clMomentContractsResult = clMomentContractsResult;
    this.clTitleLayout = clTitleLayout;
    this.emptyView = emptyView;
    this.etSearch = etSearch;
    this.imgBack = imgBack;
    this.imgRight = imgRight;
    this.imgRight2 = imgRight2;
    this.ivSearch = ivSearch;
    this.ivSearchBg = ivSearchBg;
    this.ivSearchClear = ivSearchClear;
    this.ivTitleRight = ivTitleRight;
    this.recyclerEmpty = recyclerEmpty;
    this.recyclerError = recyclerError;
    this.recyclerView = recyclerView;
    this.refreshFooter = refreshFooter;
    this.swipeRefresh = swipeRefresh;
    this.tabLayout = tabLayout;
    this.tvTitle = tvTitle;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMomentContractsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and the
    // caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMomentContractsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can build layout parameters
    // suited to that parent without adding the view; adding happens just below, and only when
    // asked.
    View root = inflater.inflate(R.layout.fragment_moment_contracts, parent, false);
    // With attachToParent true the parent must be non-null, despite the Nullable annotation;
    // otherwise parent.addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMomentContractsBinding bind(@NonNull View rootView) {
    // Holds the id being looked up at each step. When a lookup fails, the break leaves it set to
    // that id, so the error message names the first missing view in lookup order.
    int id;
    // Labeled block: each failed lookup breaks out to the error path that follows it, while a full
    // pass reaches the return inside. The code after the block therefore runs only on failure.
    missingId: {
      id = R.id.cl_content;
      // Searches the views below rootView for the id and returns null when none has it; the type
      // of the variable on the left fixes the expected view type.
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.cl_contracts_list;
      RelativeLayout clContractsList = ViewBindings.findChildViewById(rootView, id);
      if (clContractsList == null) {
        break missingId;
      }

      id = R.id.cl_contracts_search;
      ConstraintLayout clContractsSearch = ViewBindings.findChildViewById(rootView, id);
      if (clContractsSearch == null) {
        break missingId;
      }

      id = R.id.cl_moment_contracts_result;
      ConstraintLayout clMomentContractsResult = ViewBindings.findChildViewById(rootView, id);
      if (clMomentContractsResult == null) {
        break missingId;
      }

      id = R.id.cl_title_layout;
      ConstraintLayout clTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (clTitleLayout == null) {
        break missingId;
      }

      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.imgRight;
      ImageView imgRight = ViewBindings.findChildViewById(rootView, id);
      if (imgRight == null) {
        break missingId;
      }

      id = R.id.imgRight2;
      ImageView imgRight2 = ViewBindings.findChildViewById(rootView, id);
      if (imgRight2 == null) {
        break missingId;
      }

      id = R.id.iv_search;
      AppCompatImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.iv_search_bg;
      AppCompatImageView ivSearchBg = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchBg == null) {
        break missingId;
      }

      id = R.id.iv_search_clear;
      ImageView ivSearchClear = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchClear == null) {
        break missingId;
      }

      id = R.id.iv_title_right;
      ImageView ivTitleRight = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleRight == null) {
        break missingId;
      }

      id = R.id.recycler_empty;
      // Found as a plain View because the id belongs to an include. The next step hands this
      // subtree to the included layout's own binding class, which does its own lookups.
      View recyclerEmpty = ViewBindings.findChildViewById(rootView, id);
      if (recyclerEmpty == null) {
        break missingId;
      }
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

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; a root of any other type gives a
      // ClassCastException here, after all child lookups have passed. The argument order must
      // match the constructor's parameters. Several neighbours share a type, so swapping ivSearch
      // and ivSearchBg, for example, would still compile.
      return new FragmentMomentContractsBinding((ConstraintLayout) rootView, clContent,
          clContractsList, clContractsSearch, clMomentContractsResult, clTitleLayout, emptyView,
          etSearch, imgBack, imgRight, imgRight2, ivSearch, ivSearchBg, ivSearchClear,
          ivTitleRight, binding_recyclerEmpty, binding_recyclerError, recyclerView, refreshFooter,
          swipeRefresh, tabLayout, tvTitle, viewPager);
    }
    // Example: if cl_contracts_search is missing, id still holds R.id.cl_contracts_search when the
    // block breaks. getResourceName turns it into its full resource name for the message, and the
    // ids after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
