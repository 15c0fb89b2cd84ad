/*
 * Binds the activity_device_info layout: a FrameLayout root with a CoordinatorLayout, an
 * ImageView, a NestedScrollView, a Toolbar and an included section bound as a
 * TestDeviceInfoBinding. bind resolves each ID in turn. The included section is found as a plain
 * View and then wrapped by TestDeviceInfoBinding.bind, so callers reach its own views through that
 * nested binding field rather than through this class.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class ActivityDeviceInfoBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final CoordinatorLayout coordinatorLayout;

  public final ImageView imgBack;

  public final NestedScrollView scrollView;

  /**
   * Holds a nested binding rather than a View; it is built from the view found under the ID
   * testInfoUi.
   */
  public final TestDeviceInfoBinding testInfoUi;

  public final Toolbar toolbar;

  private ActivityDeviceInfoBinding(FrameLayout rootView,
      CoordinatorLayout coordinatorLayout, ImageView imgBack, NestedScrollView scrollView,
      TestDeviceInfoBinding testInfoUi, Toolbar toolbar) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.imgBack = imgBack;
    this.scrollView = scrollView;
    this.testInfoUi = testInfoUi;
    this.toolbar = toolbar;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityDeviceInfoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityDeviceInfoBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_device_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityDeviceInfoBinding bind(View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.testInfoUi;
      // Looked up as a generic View because this step only checks that it is present; the typed
      // lookups inside it are left to the nested bind call below.
      View testInfoUi = ViewBindings.findChildViewById(rootView, id);
      if (testInfoUi == null) {
        break missingId;
      }
      // Runs before the toolbar lookup, so any exception thrown by the nested bind surfaces first,
      // even when the toolbar is also missing.
      TestDeviceInfoBinding binding_testInfoUi = TestDeviceInfoBinding.bind(testInfoUi);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityDeviceInfoBinding((FrameLayout) rootView, coordinatorLayout, imgBack,
          scrollView, binding_testInfoUi, toolbar);
    }
    // Reports the first absent ID in the order coordinatorLayout, imgBack, scrollView, testInfoUi,
    // toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
