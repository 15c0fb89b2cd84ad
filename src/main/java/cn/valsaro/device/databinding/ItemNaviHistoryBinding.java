/*
 * Gives typed access to the navigation history item: a ConstraintLayout root with a collect
 * container and icon, a leading image, an info container and three TextViews for distance,
 * subtitle and title. inflate builds the layout and passes the root to bind, which resolves each
 * child by id in field order. bind returns a complete binding or throws with the name of the first
 * missing id.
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

public final class ItemNaviHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clCollect;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final ConstraintLayout layoutInfo;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this constructor, after every view has been found, so none of the public
   * fields is ever null.
   */
  private ItemNaviHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCollect, @NonNull ImageView imgIcon,
      @NonNull ImageView ivCollect, @NonNull ConstraintLayout layoutInfo,
      @NonNull TextView tvDistance, @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clCollect = clCollect;
    this.imgIcon = imgIcon;
    this.ivCollect = ivCollect;
    this.layoutInfo = layoutInfo;
    this.tvDistance = tvDistance;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNaviHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the item with no parent and does not attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNaviHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds to parent only when asked. A null parent with attachToParent true
    // fails at addView.
    View root = inflater.inflate(R.layout.item_navi_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNaviHistoryBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that returns null breaks out here, leaving id set to that view's id. The checks run
    // in order from clCollect to tvTitle, so the earliest absent view is the one reported.
    missingId: {
      id = R.id.clCollect;
      // findChildViewById searches the whole subtree under rootView, so clCollect and ivCollect
      // can sit at any depth.
      ConstraintLayout clCollect = ViewBindings.findChildViewById(rootView, id);
      if (clCollect == null) {
        break missingId;
      }

      id = R.id.imgIcon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.ivCollect;
      ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.layoutInfo;
      ConstraintLayout layoutInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutInfo == null) {
        break missingId;
      }

      id = R.id.tvDistance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws after all lookups have succeeded.
      return new ItemNaviHistoryBinding((ConstraintLayout) rootView, clCollect, imgIcon, ivCollect,
          layoutInfo, tvDistance, tvSubTitle, tvTitle);
    }
    // Resolves the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
