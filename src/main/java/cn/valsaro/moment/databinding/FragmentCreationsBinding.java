/*
 * Binds the fragment_creations layout, whose tab strip is the app's own CreationTabLayout rather
 * than a stock TabLayout, together with a ViewPager2. inflate creates the tree and passes it to
 * bind, which resolves both children and stores them with the root.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import cn.valsaro.moment.R;
import cn.valsaro.moment.myspace.creation.view.CreationTabLayout;

public final class FragmentCreationsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field is typed as CreationTabLayout, so the view under tab_layout must be that class or a
   * subclass. The assignment in bind relies on the generic return of findChildViewById and would
   * fail with ClassCastException otherwise.
   */
  @NonNull
  public final CreationTabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentCreationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull CreationTabLayout tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only for layout params; attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_creations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreationsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tab_layout;
      CreationTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // This lookup is reached only when the tab strip was found, so a failure here reports
      // view_pager.
      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentCreationsBinding((ConstraintLayout) rootView, tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
