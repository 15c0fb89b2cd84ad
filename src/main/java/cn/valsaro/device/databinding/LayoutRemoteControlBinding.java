/*
 * Wraps a layout whose root is a ConstraintLayout holding one RemoteControlDiagramView, and gives
 * typed access to both. The inflate overloads build the view tree and hand it to bind. bind looks
 * up the child by id and throws if it is absent, so every constructed instance has non-null
 * fields.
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
import cn.valsaro.device.balance.ninePlus.widget.RemoteControlDiagramView;

public final class LayoutRemoteControlBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RemoteControlDiagramView viewRemoteControl;

  private LayoutRemoteControlBinding(@NonNull ConstraintLayout rootView,
      @NonNull RemoteControlDiagramView viewRemoteControl) {
    this.rootView = rootView;
    this.viewRemoteControl = viewRemoteControl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRemoteControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRemoteControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive the root's layout parameters from it, while false
    // keeps the root detached. Attaching happens below only when asked, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_remote_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRemoteControlBinding bind(@NonNull View rootView) {
    int id;
    // Leaving the labelled block means the lookup failed, and id then holds the missing view's id
    // for the error message.
    missingId: {
      id = R.id.view_remote_control;
      RemoteControlDiagramView viewRemoteControl = ViewBindings.findChildViewById(rootView, id);
      if (viewRemoteControl == null) {
        break missingId;
      }

      return new LayoutRemoteControlBinding((ConstraintLayout) rootView, viewRemoteControl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
