/*
 * Holds typed references to the views of the fragment_device_main layout so callers can reach them
 * without their own lookups. inflate builds the view tree, optionally attaches it to a parent, and
 * passes it to bind, which also accepts a tree inflated elsewhere. bind either returns a binding
 * with every field set or throws a NullPointerException naming the first required id it did not
 * find. The root FrameLayout doubles as the container field.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.DraggableContainer;
import cn.valsaro.commonres.widget.EmptyView;
import cn.valsaro.device.R;

public final class FragmentDeviceMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final DraggableContainer dragContainerParent;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final ImageView mainIcon;

  private FragmentDeviceMainBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeIcon,
      @NonNull FrameLayout container, @NonNull DraggableContainer dragContainerParent,
      @NonNull EmptyView emptyView, @NonNull ImageView mainIcon) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.container = container;
    this.dragContainerParent = dragContainerParent;
    this.emptyView = emptyView;
    this.mainIcon = mainIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent with attachToRoot false lets it create layout params for the
    // root without adding it; when attachToParent is true, parent must be non-null because addView
    // is called on it.
    View root = inflater.inflate(R.layout.fragment_device_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, so the error below can name it.
    int id;
    missingId: {
      // Checks run in this order, so if close_icon and main_icon are both absent the error names
      // close_icon.
      id = R.id.close_icon;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      // container is the root itself, not a looked-up child; the cast throws ClassCastException if
      // the layout root is not a FrameLayout.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.drag_container_parent;
      DraggableContainer dragContainerParent = ViewBindings.findChildViewById(rootView, id);
      if (dragContainerParent == null) {
        break missingId;
      }

      id = R.id.emptyView;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.main_icon;
      ImageView mainIcon = ViewBindings.findChildViewById(rootView, id);
      if (mainIcon == null) {
        break missingId;
      }

      return new FragmentDeviceMainBinding((FrameLayout) rootView, closeIcon, container,
          dragContainerParent, emptyView, mainIcon);
    }
    // Reached only through a break, when id still holds the failed lookup; getResourceName turns
    // it into a package:type/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
