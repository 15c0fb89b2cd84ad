/*
 * Binds a card item with two images and two text views, exposing the root card, the ivIcon and
 * ivUpdate images and the tvFwTitle and tvFwVersion labels as typed final fields. inflate creates
 * the tree and passes it to bind, which resolves the children in order and throws with the first
 * missing id. The root also fills the cardView field, so cardView and getRoot return the same
 * object.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutFwInfoItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as rootView, assigned from the cast root in bind rather than from a child lookup.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivUpdate;

  @NonNull
  public final TextView tvFwTitle;

  @NonNull
  public final TextView tvFwVersion;

  private LayoutFwInfoItemBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull ImageView ivIcon, @NonNull ImageView ivUpdate, @NonNull TextView tvFwTitle,
      @NonNull TextView tvFwVersion) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.ivIcon = ivIcon;
    this.ivUpdate = ivUpdate;
    this.tvFwTitle = tvFwTitle;
    this.tvFwVersion = tvFwVersion;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFwInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFwInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_fw_info_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFwInfoItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No lookup is made for cardView: the root is cast directly, so a non-CardView root throws
      // ClassCastException here, before any child id is checked.
      CardView cardView = (CardView) rootView;

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ivUpdate;
      ImageView ivUpdate = ViewBindings.findChildViewById(rootView, id);
      if (ivUpdate == null) {
        break missingId;
      }

      id = R.id.tvFwTitle;
      TextView tvFwTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFwTitle == null) {
        break missingId;
      }

      id = R.id.tvFwVersion;
      TextView tvFwVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvFwVersion == null) {
        break missingId;
      }

      return new LayoutFwInfoItemBinding((CardView) rootView, cardView, ivIcon, ivUpdate,
          tvFwTitle, tvFwVersion);
    }
    // id still holds the failed lookup's id, e.g. ivUpdate when ivIcon was found but ivUpdate was
    // not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
