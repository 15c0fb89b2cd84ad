/*
 * Gives typed access to the activity_cruise_mode layout, mixing plain views, a ValsaroNaviView and
 * three kinds of included layouts that each get their own nested binding. bind looks children up
 * in a fixed order, binds each included view right after finding it, and throws with the first
 * absent id's name; inflate only creates the root and delegates to bind.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;
import cn.valsaro.library.navi.ValsaroNaviView;

public final class ActivityCruiseModeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnLock;

  /**
   * exitButton and naviButton both use LayoutNaviCardButtonBinding but wrap two different included
   * views, so each carries its own child references.
   */
  @NonNull
  public final LayoutNaviCardButtonBinding exitButton;

  @NonNull
  public final LayoutNaviMapControlBinding layoutControl;

  @NonNull
  public final LayoutNaviScreenLockBinding layoutScreenLock;

  @NonNull
  public final LayoutNaviCardButtonBinding naviButton;

  @NonNull
  public final ValsaroNaviView naviView;

  @NonNull
  public final TextView tvRunning;

  private ActivityCruiseModeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnLock,
      @NonNull LayoutNaviCardButtonBinding exitButton,
      @NonNull LayoutNaviMapControlBinding layoutControl,
      @NonNull LayoutNaviScreenLockBinding layoutScreenLock,
      @NonNull LayoutNaviCardButtonBinding naviButton, @NonNull ValsaroNaviView naviView,
      @NonNull TextView tvRunning) {
    this.rootView = rootView;
    this.btnLock = btnLock;
    this.exitButton = exitButton;
    this.layoutControl = layoutControl;
    this.layoutScreenLock = layoutScreenLock;
    this.naviButton = naviButton;
    this.naviView = naviView;
    this.tvRunning = tvRunning;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCruiseModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so no layout params are derived from a parent and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCruiseModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_cruise_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCruiseModeBinding bind(@NonNull View rootView) {
    // The first missing child leaves the block with its id set.
    int id;
    missingId: {
      id = R.id.btnLock;
      TextView btnLock = ViewBindings.findChildViewById(rootView, id);
      if (btnLock == null) {
        break missingId;
      }

      id = R.id.exitButton;
      // Included layouts are found as plain View, since their class depends on the included file's
      // root; the typed binding is made from it next.
      View exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }
      // A nested bind can throw for its own missing children, so such a failure appears before
      // naviView and tvRunning are checked.
      LayoutNaviCardButtonBinding binding_exitButton = LayoutNaviCardButtonBinding.bind(exitButton);

      id = R.id.layoutControl;
      View layoutControl = ViewBindings.findChildViewById(rootView, id);
      if (layoutControl == null) {
        break missingId;
      }
      LayoutNaviMapControlBinding binding_layoutControl = LayoutNaviMapControlBinding.bind(layoutControl);

      id = R.id.layoutScreenLock;
      View layoutScreenLock = ViewBindings.findChildViewById(rootView, id);
      if (layoutScreenLock == null) {
        break missingId;
      }
      LayoutNaviScreenLockBinding binding_layoutScreenLock = LayoutNaviScreenLockBinding.bind(layoutScreenLock);

      id = R.id.naviButton;
      View naviButton = ViewBindings.findChildViewById(rootView, id);
      if (naviButton == null) {
        break missingId;
      }
      // Second binding of the same class, built from a different view; mixing up exitButton and
      // naviButton here would swap the two buttons' references.
      LayoutNaviCardButtonBinding binding_naviButton = LayoutNaviCardButtonBinding.bind(naviButton);

      id = R.id.naviView;
      ValsaroNaviView naviView = ViewBindings.findChildViewById(rootView, id);
      if (naviView == null) {
        break missingId;
      }

      id = R.id.tvRunning;
      TextView tvRunning = ViewBindings.findChildViewById(rootView, id);
      if (tvRunning == null) {
        break missingId;
      }

      // All seven children found; the cast assumes a ConstraintLayout root.
      return new ActivityCruiseModeBinding((ConstraintLayout) rootView, btnLock, binding_exitButton,
          binding_layoutControl, binding_layoutScreenLock, binding_naviButton, naviView, tvRunning);
    }
    // The reported name is that of the last id assigned, for example layoutScreenLock if that
    // include is absent from the tree.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
