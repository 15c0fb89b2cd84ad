/*
 * Binds the my-team layout, pairing an avatar list, a go arrow and a title with an included
 * create-team section. bind looks up each child by id. For the included section, it wraps the
 * found view in its own LayoutSpsCreateTeamBinding so callers reach its views through
 * layoutCreate. Inflation, optional attachment to a parent and binding happen in that order.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;
import cn.valsaro.device.sps.widget.NewAvatarListView;

public final class LayoutSpsMyTeamViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NewAvatarListView avatarList;

  @NonNull
  public final ImageView ivGo;

  /**
   * A nested binding rather than a raw view, so the create-team section's children are reached
   * through it.
   */
  @NonNull
  public final LayoutSpsCreateTeamBinding layoutCreate;

  @NonNull
  public final TextView tvTeamTitle;

  private LayoutSpsMyTeamViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull NewAvatarListView avatarList, @NonNull ImageView ivGo,
      @NonNull LayoutSpsCreateTeamBinding layoutCreate, @NonNull TextView tvTeamTitle) {
    this.rootView = rootView;
    this.avatarList = avatarList;
    this.ivGo = ivGo;
    this.layoutCreate = layoutCreate;
    this.tvTeamTitle = tvTeamTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSpsMyTeamViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSpsMyTeamViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_sps_my_team_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSpsMyTeamViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.avatarList;
      NewAvatarListView avatarList = ViewBindings.findChildViewById(rootView, id);
      if (avatarList == null) {
        break missingId;
      }

      id = R.id.ivGo;
      ImageView ivGo = ViewBindings.findChildViewById(rootView, id);
      if (ivGo == null) {
        break missingId;
      }

      id = R.id.layoutCreate;
      // Looked up as a plain View because only its id is needed here; typed access comes from the
      // nested bind call that follows.
      View layoutCreate = ViewBindings.findChildViewById(rootView, id);
      if (layoutCreate == null) {
        break missingId;
      }
      // The nested binding is built before tvTeamTitle is checked, so it is created even when that
      // later lookup fails and this method throws.
      LayoutSpsCreateTeamBinding binding_layoutCreate = LayoutSpsCreateTeamBinding.bind(layoutCreate);

      id = R.id.tvTeamTitle;
      TextView tvTeamTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTeamTitle == null) {
        break missingId;
      }

      return new LayoutSpsMyTeamViewBinding((ConstraintLayout) rootView, avatarList, ivGo,
          binding_layoutCreate, tvTeamTitle);
    }
    // Reached only through a break, with id naming the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
