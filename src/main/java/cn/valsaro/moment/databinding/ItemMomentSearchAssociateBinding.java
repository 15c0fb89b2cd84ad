/*
 * Gives typed access to item_moment_search_associate: a RelativeLayout root, a TextView and a
 * divider View. The root also serves as llSearchAssociateItem, so that field and getRoot return
 * the same object. inflate inflates without attaching, adds the root to the parent when asked, and
 * then calls bind, which checks the two child ids in order and throws a NullPointerException
 * naming the first one missing.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.moment.R;

public final class ItemMomentSearchAssociateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout llSearchAssociateItem;

  @NonNull
  public final TextView tvSearchAssociate;

  @NonNull
  public final View vSplit;

  private ItemMomentSearchAssociateBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout llSearchAssociateItem, @NonNull TextView tvSearchAssociate,
      @NonNull View vSplit) {
    this.rootView = rootView;
    this.llSearchAssociateItem = llSearchAssociateItem;
    this.tvSearchAssociate = tvSearchAssociate;
    this.vSplit = vSplit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMomentSearchAssociateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMomentSearchAssociateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_moment_search_associate, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMomentSearchAssociateBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException instead of the missing-id error.
      RelativeLayout llSearchAssociateItem = (RelativeLayout) rootView;

      // The ids are checked in order, so if both children are missing, the message names
      // tvSearchAssociate.
      id = R.id.tvSearchAssociate;
      TextView tvSearchAssociate = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchAssociate == null) {
        break missingId;
      }

      id = R.id.v_split;
      View vSplit = ViewBindings.findChildViewById(rootView, id);
      if (vSplit == null) {
        break missingId;
      }

      return new ItemMomentSearchAssociateBinding((RelativeLayout) rootView,
          llSearchAssociateItem, tvSearchAssociate, vSplit);
    }
    // id still holds the last id tried, which is the one whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
