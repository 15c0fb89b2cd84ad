/*
 * Wraps the map-control layout so callers get typed handles to its four card-button sub-layouts
 * instead of looking them up by id. Either inflate builds the view tree and passes it to bind, or
 * a caller passes an existing root to bind directly. bind finds each child, wraps it in its own
 * LayoutNaviCardButtonBinding, and only then builds the instance. The object holds nothing but
 * final references, so each instance stays tied to the one tree it was built from.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutNaviMapControlBinding implements ViewBinding {
  /**
   * Held as ConstraintLayout because bind casts the passed root to that type; a root of any other
   * type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each of the four public fields is a nested binding over a sub-layout. It is built in bind from
   * the child found under the id of the same name.
   */
  @NonNull
  public final LayoutNaviCardButtonBinding trafficLayout;

  @NonNull
  public final LayoutNaviCardButtonBinding visualLayout;

  @NonNull
  public final LayoutNaviCardButtonBinding zoomIn;

  @NonNull
  public final LayoutNaviCardButtonBinding zoomOut;

  private LayoutNaviMapControlBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutNaviCardButtonBinding trafficLayout,
      @NonNull LayoutNaviCardButtonBinding visualLayout,
      @NonNull LayoutNaviCardButtonBinding zoomIn,
      @NonNull LayoutNaviCardButtonBinding zoomOut) {
    this.rootView = rootView;
    this.trafficLayout = trafficLayout;
    this.visualLayout = visualLayout;
    this.zoomIn = zoomIn;
    this.zoomOut = zoomOut;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNaviMapControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNaviMapControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_navi_map_control, parent, false);
    // Passing parent to the inflater while keeping attachToRoot false lets it create layout params
    // from the parent without adding the view. A true flag therefore needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNaviMapControlBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup below breaks out of this labeled block on a miss while id still holds the failed
    // id. The message after the block therefore names the first missing child in lookup order.
    missingId: {
      id = R.id.trafficLayout;
      View trafficLayout = ViewBindings.findChildViewById(rootView, id);
      if (trafficLayout == null) {
        break missingId;
      }
      // An exception from the nested bind passes straight out of this method, and the remaining
      // ids are not looked up.
      LayoutNaviCardButtonBinding binding_trafficLayout = LayoutNaviCardButtonBinding.bind(trafficLayout);

      id = R.id.visualLayout;
      View visualLayout = ViewBindings.findChildViewById(rootView, id);
      if (visualLayout == null) {
        break missingId;
      }
      LayoutNaviCardButtonBinding binding_visualLayout = LayoutNaviCardButtonBinding.bind(visualLayout);

      id = R.id.zoomIn;
      View zoomIn = ViewBindings.findChildViewById(rootView, id);
      if (zoomIn == null) {
        break missingId;
      }
      LayoutNaviCardButtonBinding binding_zoomIn = LayoutNaviCardButtonBinding.bind(zoomIn);

      id = R.id.zoomOut;
      View zoomOut = ViewBindings.findChildViewById(rootView, id);
      if (zoomOut == null) {
        break missingId;
      }
      LayoutNaviCardButtonBinding binding_zoomOut = LayoutNaviCardButtonBinding.bind(zoomOut);

      return new LayoutNaviMapControlBinding((ConstraintLayout) rootView, binding_trafficLayout,
          binding_visualLayout, binding_zoomIn, binding_zoomOut);
    }
    // For example, if zoomIn is absent, id is R.id.zoomIn here and getResourceName returns a name
    // of the form package:id/zoomIn, which the next line appends to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
