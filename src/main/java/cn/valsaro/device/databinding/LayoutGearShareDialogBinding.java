/*
 * Binds the share dialog's constraint layout, which nests a LayoutGearOutputCardBinding card, a
 * CardView, the llShare LinearLayout and the rvShare RecyclerView. inflate creates the tree and
 * delegates to bind. bind finds cardLayout as a plain view, binds it with the card's own bind,
 * then resolves the remaining children. The card's views are reached through cardLayout's fields.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutGearShareDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding rather than a view; its getRoot is the view found under the cardLayout id.
   */
  @NonNull
  public final LayoutGearOutputCardBinding cardLayout;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final LinearLayout llShare;

  @NonNull
  public final RecyclerView rvShare;

  private LayoutGearShareDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutGearOutputCardBinding cardLayout, @NonNull CardView cardView,
      @NonNull LinearLayout llShare, @NonNull RecyclerView rvShare) {
    this.rootView = rootView;
    this.cardLayout = cardLayout;
    this.cardView = cardView;
    this.llShare = llShare;
    this.rvShare = rvShare;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGearShareDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGearShareDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_gear_share_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGearShareDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cardLayout;
      View cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }
      // The nested bind throws its own NullPointerException naming the card's missing child, e.g.
      // tvShareCode. That error leaves this method before cardView, llShare and rvShare are
      // checked.
      LayoutGearOutputCardBinding binding_cardLayout = LayoutGearOutputCardBinding.bind(cardLayout);

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.llShare;
      LinearLayout llShare = ViewBindings.findChildViewById(rootView, id);
      if (llShare == null) {
        break missingId;
      }

      id = R.id.rvShare;
      RecyclerView rvShare = ViewBindings.findChildViewById(rootView, id);
      if (rvShare == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; the cast fails otherwise.
      return new LayoutGearShareDialogBinding((ConstraintLayout) rootView, binding_cardLayout,
          cardView, llShare, rvShare);
    }
    // Reached only for the outer ids cardLayout, cardView, llShare and rvShare; failures inside
    // the card leave through the nested bind instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
