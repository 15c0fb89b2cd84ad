/*
 * Binds the navigation screen-lock layout to typed fields for an ImageView, a
 * RoundConstraintLayout container and a SlidingButton. inflate creates the view and calls bind,
 * which resolves three ids in turn and builds the binding only when all are present.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonlibs.widget.RoundConstraintLayout;
import cn.valsaro.device.R;
import cn.valsaro.device.widget.SlidingButton;

public final class LayoutNaviScreenLockBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iv;

  /**
   * Looked up under R.id.layout_container; the field name is the camel-case form of that id.
   */
  @NonNull
  public final RoundConstraintLayout layoutContainer;

  @NonNull
  public final SlidingButton sbUnlock;

  private LayoutNaviScreenLockBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iv,
      @NonNull RoundConstraintLayout layoutContainer, @NonNull SlidingButton sbUnlock) {
    this.rootView = rootView;
    this.iv = iv;
    this.layoutContainer = layoutContainer;
    this.sbUnlock = sbUnlock;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNaviScreenLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNaviScreenLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params during inflation. Attaching happens in the next step
    // and only on request.
    View root = inflater.inflate(R.layout.layout_navi_screen_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNaviScreenLockBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      // This id and R.id.sb_unlock use underscores, unlike iv. When the layout resource is
      // renamed, these two constants must change too.
      id = R.id.layout_container;
      RoundConstraintLayout layoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = R.id.sb_unlock;
      SlidingButton sbUnlock = ViewBindings.findChildViewById(rootView, id);
      if (sbUnlock == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout even though the container field is a
      // RoundConstraintLayout.
      return new LayoutNaviScreenLockBinding((ConstraintLayout) rootView, iv, layoutContainer,
          sbUnlock);
    }
    // For example, if sb_unlock is missing, the message ends in id/sb_unlock, the resource name,
    // not the field name sbUnlock.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
