/*
 * Binds the nine child views of the fragment_moment_question_page layout to typed, non-null
 * fields; among them are a TabLayout, a ViewPager2 and the module's HorizontalRecyclerView.
 * inflate creates the layout and passes the root to bind. bind looks each child up by ID in a
 * fixed order and constructs the binding only if all of them are present; otherwise it throws with
 * the resource name of the first missing ID.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import cn.valsaro.commonres.widget.EmptyView;
import cn.valsaro.moment.R;
import cn.valsaro.moment.widget.HorizontalRecyclerView;

import com.google.android.material.tabs.TabLayout;

public final class FragmentMomentQuestionPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTabLayout;

  @NonNull
  public final EmptyView empty;

  @NonNull
  public final HorizontalRecyclerView hrvVehicleChoose;

  @NonNull
  public final LinearLayoutCompat llcCover;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvTabVehicleType;

  @NonNull
  public final TextView tvVehicleType;

  @NonNull
  public final View vTransparent;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private and called only from bind, once all nine children have been found non-null, so every
   * field here is non-null.
   */
  private FragmentMomentQuestionPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTabLayout, @NonNull EmptyView empty,
      @NonNull HorizontalRecyclerView hrvVehicleChoose, @NonNull LinearLayoutCompat llcCover,
      @NonNull TabLayout tabLayout, @NonNull TextView tvTabVehicleType,
      @NonNull TextView tvVehicleType, @NonNull View vTransparent, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.clTabLayout = clTabLayout;
    this.empty = empty;
    this.hrvVehicleChoose = hrvVehicleChoose;
    this.llcCover = llcCover;
    this.tabLayout = tabLayout;
    this.tvTabVehicleType = tvTabVehicleType;
    this.tvVehicleType = tvVehicleType;
    this.vTransparent = vTransparent;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMomentQuestionPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMomentQuestionPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root rather than the parent. The
    // root is added to the parent explicitly below, which requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_moment_question_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMomentQuestionPageBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's ID.
    int id;
    // Each null lookup breaks out of this block; only the return inside it skips the throw below.
    missingId: {
      id = R.id.cl_tabLayout;
      ConstraintLayout clTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (clTabLayout == null) {
        break missingId;
      }

      id = R.id.empty;
      EmptyView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.hrv_vehicle_choose;
      // The assignment casts the found view to the module's HorizontalRecyclerView, so a view of
      // any other class at hrv_vehicle_choose fails with ClassCastException instead of the
      // missing-view error.
      HorizontalRecyclerView hrvVehicleChoose = ViewBindings.findChildViewById(rootView, id);
      if (hrvVehicleChoose == null) {
        break missingId;
      }

      id = R.id.llc_cover;
      LinearLayoutCompat llcCover = ViewBindings.findChildViewById(rootView, id);
      if (llcCover == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_tab_vehicle_type;
      TextView tvTabVehicleType = ViewBindings.findChildViewById(rootView, id);
      if (tvTabVehicleType == null) {
        break missingId;
      }

      id = R.id.tv_vehicle_type;
      TextView tvVehicleType = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleType == null) {
        break missingId;
      }

      id = R.id.v_transparent;
      View vTransparent = ViewBindings.findChildViewById(rootView, id);
      if (vTransparent == null) {
        break missingId;
      }

      id = R.id.view_pager;
      // viewPager is checked last. If both it and tab_layout were missing, the message would name
      // tab_layout, the earlier one.
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout only here, after all the child checks have passed.
      return new FragmentMomentQuestionPageBinding((ConstraintLayout) rootView, clTabLayout, empty,
          hrvVehicleChoose, llcCover, tabLayout, tvTabVehicleType, tvVehicleType, vTransparent,
          viewPager);
    }
    // Converts the ID the lookups stopped at into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
