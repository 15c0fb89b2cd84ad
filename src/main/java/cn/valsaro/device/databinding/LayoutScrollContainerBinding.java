/*
 * Gives typed access to the views of the layout_scroll_container layout: a ConstraintLayout root,
 * a FrameLayout and a Space. Both inflate overloads end in bind, and bind may also be called
 * directly on a root that is already inflated. Each lookup must succeed before an instance is
 * built, so callers never receive a binding with a null child.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutScrollContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final Space statusBarPH;

  /**
   * Private, so every instance comes from bind after both children have been found.
   */
  private LayoutScrollContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout container, @NonNull Space statusBarPH) {
    this.rootView = rootView;
    this.container = container;
    this.statusBarPH = statusBarPH;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutScrollContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutScrollContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always given false, so parent only supplies layout parameters; attaching is
    // done below, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_scroll_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScrollContainerBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before searching, so when a lookup fails and breaks out, id still
    // names that child; with both missing, container is reported because it is searched first.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.statusBarPH;
      Space statusBarPH = ViewBindings.findChildViewById(rootView, id);
      if (statusBarPH == null) {
        break missingId;
      }

      return new LayoutScrollContainerBinding((ConstraintLayout) rootView, container, statusBarPH);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
