/*
 * Binds the layout holding two text views, buttonClosed and buttonOpened, giving callers typed,
 * final references to both beside the root. inflate builds the tree and delegates to bind, which
 * finds each child by id and fails fast when one is absent.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutFloatButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView buttonClosed;

  @NonNull
  public final TextView buttonOpened;

  private LayoutFloatButtonBinding(@NonNull FrameLayout rootView, @NonNull TextView buttonClosed,
      @NonNull TextView buttonOpened) {
    this.rootView = rootView;
    this.buttonClosed = buttonClosed;
    this.buttonOpened = buttonOpened;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFloatButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container, and the caller must add it
    // to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFloatButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent but not attached here; attachToParent true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.layout_float_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFloatButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buttonClosed;
      TextView buttonClosed = ViewBindings.findChildViewById(rootView, id);
      if (buttonClosed == null) {
        break missingId;
      }

      id = R.id.buttonOpened;
      TextView buttonOpened = ViewBindings.findChildViewById(rootView, id);
      if (buttonOpened == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a tree with another root type throws
      // ClassCastException after both lookups succeed.
      return new LayoutFloatButtonBinding((FrameLayout) rootView, buttonClosed, buttonOpened);
    }
    // getResourceName gives the full package:type/entry name, so the message names the missing
    // child, e.g. buttonOpened when only that one is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
