/*
 * Holds the views of the layout_moment_question_tag layout: a Material TabLayout, the
 * tv_vehicle_type TextView and a ViewPager2 under a ConstraintLayout root. Callers either inflate
 * through one of the overloads or bind an existing view. bind resolves the three children by ID
 * and throws a NullPointerException naming the first one it cannot find.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import cn.valsaro.moment.R;

import com.google.android.material.tabs.TabLayout;

public final class LayoutMomentQuestionTagBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvVehicleType;

  @NonNull
  public final ViewPager2 viewPager;

  private LayoutMomentQuestionTagBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout tabLayout, @NonNull TextView tvVehicleType, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.tvVehicleType = tvVehicleType;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMomentQuestionTagBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's own layout attributes get no parent to apply them and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMomentQuestionTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_moment_question_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMomentQuestionTagBinding bind(@NonNull View rootView) {
    int id;
    // If tab_layout is absent the lookup stops there, leaving id at that resource for the message
    // built below.
    missingId: {
      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_vehicle_type;
      TextView tvVehicleType = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleType == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new LayoutMomentQuestionTagBinding((ConstraintLayout) rootView, tabLayout,
          tvVehicleType, viewPager);
    }
    // getResourceName turns the numeric ID into its full resource name for the message; an ID
    // unknown to the resources makes this call throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
