/*
 * Binds a card layout whose root is a CardView and whose one looked-up child is a LinearLayout,
 * exposed as childViewContainer for callers to fill. inflate builds the tree and hands it to bind.
 * bind either returns the binding or throws a NullPointerException naming the container's id.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutNoTitleMultiCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout childViewContainer;

  private LayoutNoTitleMultiCardBinding(@NonNull CardView rootView,
      @NonNull LinearLayout childViewContainer) {
    this.rootView = rootView;
    this.childViewContainer = childViewContainer;
  }

  /**
   * The return type is narrowed to CardView so callers can use card properties on the root
   * directly.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoTitleMultiCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoTitleMultiCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params; attachToParent true with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.layout_no_title_multi_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoTitleMultiCardBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id kept for the error message.
    int id;
    // With a single lookup, any failure in this block reports childViewContainer.
    missingId: {
      id = R.id.childViewContainer;
      LinearLayout childViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (childViewContainer == null) {
        break missingId;
      }

      // The cast comes after the lookup, so a root of another type throws ClassCastException even
      // when the child was found.
      return new LayoutNoTitleMultiCardBinding((CardView) rootView, childViewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
