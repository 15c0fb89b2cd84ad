/*
 * Binds a small layout whose only bound child is a DefaultTimeBar inside a ConstraintLayout root.
 * With a single child there is no labeled block: bind checks the one lookup directly and throws at
 * once if it is missing.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.moment.R;

import com.google.android.exoplayer2.ui.DefaultTimeBar;

public final class ExoPlayerControllerLayoutOfWidgetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DefaultTimeBar exoProgress;

  private ExoPlayerControllerLayoutOfWidgetBinding(@NonNull ConstraintLayout rootView,
      @NonNull DefaultTimeBar exoProgress) {
    this.rootView = rootView;
    this.exoProgress = exoProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExoPlayerControllerLayoutOfWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExoPlayerControllerLayoutOfWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the binding's root is this layout's root, with the parent used only for
    // layout params.
    View root = inflater.inflate(R.layout.exo_player_controller_layout_of_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExoPlayerControllerLayoutOfWidgetBinding bind(@NonNull View rootView) {
    // findChildViewById searches the root's descendants, so a root that itself carried
    // exo_progress would not satisfy this lookup.
    int id = R.id.exo_progress;
    DefaultTimeBar exoProgress = ViewBindings.findChildViewById(rootView, id);
    if (exoProgress == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Reached only with a non-null time bar; the cast requires the root to be a ConstraintLayout.
    return new ExoPlayerControllerLayoutOfWidgetBinding((ConstraintLayout) rootView, exoProgress);
  }
}
