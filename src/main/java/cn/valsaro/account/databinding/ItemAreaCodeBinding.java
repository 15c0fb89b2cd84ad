/*
 * Holds typed references to the views of the item_area_code layout, so callers reach them without
 * repeated id lookups. An instance comes from inflate, which builds the tree and passes it to
 * bind, or from bind on a tree that is already inflated. bind resolves every required child before
 * it calls the private constructor, so an object exists only when all six children were found. The
 * fields are final and set once, so each instance stays tied to the one tree it was bound from.
 */
package cn.valsaro.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.account.R;

public final class ItemAreaCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final LinearLayout llLayout;

  @NonNull
  public final View split;

  @NonNull
  public final TextView tvAreaCode;

  @NonNull
  public final TextView tvCountry;

  @NonNull
  public final TextView tvWarning;

  private ItemAreaCodeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivSelect,
      @NonNull LinearLayout llLayout, @NonNull View split, @NonNull TextView tvAreaCode,
      @NonNull TextView tvCountry, @NonNull TextView tvWarning) {
    this.rootView = rootView;
    this.ivSelect = ivSelect;
    this.llLayout = llLayout;
    this.split = split;
    this.tvAreaCode = tvAreaCode;
    this.tvCountry = tvCountry;
    this.tvWarning = tvWarning;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAreaCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's layout_ attributes are not turned into layout params, and
    // the view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAreaCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This call never attaches. When a parent is given it only supplies layout params, and
    // attaching is done separately below. Otherwise inflate would return the parent, and bind
    // would receive the parent instead of the layout's own root.
    View root = inflater.inflate(R.layout.item_area_code, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAreaCodeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in a fixed order, and the first missing view leaves the block. If both ll_layout
    // and tvWarning are absent, only ll_layout is reported.
    missingId: {
      id = R.id.iv_select;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.ll_layout;
      LinearLayout llLayout = ViewBindings.findChildViewById(rootView, id);
      if (llLayout == null) {
        break missingId;
      }

      id = R.id.split;
      View split = ViewBindings.findChildViewById(rootView, id);
      if (split == null) {
        break missingId;
      }

      id = R.id.tvAreaCode;
      TextView tvAreaCode = ViewBindings.findChildViewById(rootView, id);
      if (tvAreaCode == null) {
        break missingId;
      }

      id = R.id.tvCountry;
      TextView tvCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvCountry == null) {
        break missingId;
      }

      id = R.id.tvWarning;
      TextView tvWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvWarning == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here rather than the missing-view error.
      return new ItemAreaCodeBinding((ConstraintLayout) rootView, ivSelect, llLayout, split,
          tvAreaCode, tvCountry, tvWarning);
    }
    // This is reached only through a break. id still holds the lookup that failed, and
    // getResourceName turns it into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
