/*
 * Binds the activity_handler_calibrate layout, a FrameLayout root with one BGAViewPager. Both
 * inflate overloads end in bind, which finds the pager by ID and returns the binding, or throws a
 * NullPointerException naming the ID when the pager is absent.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.bingoogolapple.bgabanner.BGAViewPager;
import cn.valsaro.device.R;

public final class ActivityHandlerCalibrateBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final BGAViewPager viewPager;

  private ActivityHandlerCalibrateBinding(FrameLayout rootView, BGAViewPager viewPager) {
    this.rootView = rootView;
    this.viewPager = viewPager;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): no parent layout parameters and no attachment.
   */
  public static ActivityHandlerCalibrateBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityHandlerCalibrateBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_handler_calibrate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityHandlerCalibrateBinding bind(View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.viewPager;
      // findChildViewById searches below the root rather than the root itself, so the pager can
      // sit at any depth under the FrameLayout but cannot be the root.
      BGAViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityHandlerCalibrateBinding((FrameLayout) rootView, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
