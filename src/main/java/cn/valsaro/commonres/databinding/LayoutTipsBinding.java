/*
 * Gives typed access to the layout_tips layout: a FrameLayout root wrapping a card with two images
 * and a text. The inflate overloads build the tree and call bind. bind searches from the root for
 * the card, its inner ConstraintLayout and the three views, in that order. Success returns a
 * binding with all five plus the root. The first absent ID ends the search with an exception
 * naming it.
 */
package cn.valsaro.commonres.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.R;

public final class LayoutTipsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ConstraintLayout cardViewChild;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivType;

  @NonNull
  public final TextView tvTips;

  /**
   * Private, so every instance comes from bind with all five views already confirmed non-null.
   */
  private LayoutTipsBinding(@NonNull FrameLayout rootView, @NonNull CardView cardView,
      @NonNull ConstraintLayout cardViewChild, @NonNull ImageView ivIcon, @NonNull ImageView ivType,
      @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.cardViewChild = cardViewChild;
    this.ivIcon = ivIcon;
    this.ivType = ivType;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attach set to false gives the root parent-suited layout parameters
    // while keeping the returned view the inflated root.
    View root = inflater.inflate(R.layout.layout_tips, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent set to true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTipsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id holds the current lookup's ID, so a break leaves the failing one for the message below.
    // Every search starts from the FrameLayout root, not from cardView, so nested views like
    // tvTips are found through the whole tree below the root.
    missingId: {
      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.cardViewChild;
      // Typed as ConstraintLayout, so a cardViewChild of any other type throws ClassCastException
      // instead of breaking out.
      ConstraintLayout cardViewChild = ViewBindings.findChildViewById(rootView, id);
      if (cardViewChild == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ivType;
      ImageView ivType = ViewBindings.findChildViewById(rootView, id);
      if (ivType == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all five lookups succeed. Any other root type
      // fails here.
      return new LayoutTipsBinding((FrameLayout) rootView, cardView, cardViewChild, ivIcon, ivType,
          tvTips);
    }
    // Converts the stored ID to its resource name. A missing ivType is reported as a name ending
    // in id/ivType.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
