/*
 * Exposes five views of the fragment_flow_container layout: the ConstraintLayout root, an image
 * view, a TabLayout, a nested ConstraintLayout and a ViewPager2. Both inflate overloads produce
 * the tree and hand it to bind. bind finds the four children by ID in a fixed order and returns an
 * immutable holder, or throws naming the first ID not found.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import cn.valsaro.moment.R;

import com.google.android.material.tabs.TabLayout;

public final class FragmentFlowContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivTabRight;

  @NonNull
  public final TabLayout tlSubTab;

  /**
   * This is a second ConstraintLayout inside the root. Unlike rootView it comes from a child
   * lookup, so it is a descendant, not the root itself.
   */
  @NonNull
  public final ConstraintLayout tlSubTabContainer;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentFlowContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivTabRight, @NonNull TabLayout tlSubTab,
      @NonNull ConstraintLayout tlSubTabContainer, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.ivTabRight = ivTabRight;
    this.tlSubTab = tlSubTab;
    this.tlSubTabContainer = tlSubTabContainer;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFlowContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFlowContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached in every case. When attachToParent is true it is appended to
    // parent, which must then be non-null.
    View root = inflater.inflate(R.layout.fragment_flow_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFlowContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_tab_right;
      ImageView ivTabRight = ViewBindings.findChildViewById(rootView, id);
      if (ivTabRight == null) {
        break missingId;
      }

      id = R.id.tl_sub_tab;
      TabLayout tlSubTab = ViewBindings.findChildViewById(rootView, id);
      if (tlSubTab == null) {
        break missingId;
      }

      // tl_sub_tab is looked up before its container, so if both are absent the error names
      // tl_sub_tab.
      id = R.id.tl_sub_tab_container;
      ConstraintLayout tlSubTabContainer = ViewBindings.findChildViewById(rootView, id);
      if (tlSubTabContainer == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ConstraintLayout; a different root type
      // fails here even though every child was found.
      return new FragmentFlowContainerBinding((ConstraintLayout) rootView, ivTabRight, tlSubTab,
          tlSubTabContainer, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
