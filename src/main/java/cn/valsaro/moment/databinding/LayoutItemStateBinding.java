/*
 * Binds the item-state layout: a ConstraintLayout holding left, center and right groups, image and
 * text views, a PraiseView and a PlusAnimeView. inflate builds the view tree from the layout
 * resource, adds it to the parent when asked, and passes it to bind. bind finds each required
 * child by id in a fixed order and builds the binding only when all ten are present. A missing
 * child stops the lookup and raises an exception naming that child's resource.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.moment.R;
import cn.valsaro.moment.widget.PlusAnimeView;
import cn.valsaro.moment.widget.PraiseView;

public final class LayoutItemStateBinding implements ViewBinding {
  /**
   * The same object getRoot returns; bind fills it by casting the given view to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivCenter;

  @NonNull
  public final AppCompatImageView ivLeft;

  @NonNull
  public final LinearLayoutCompat llCenter;

  @NonNull
  public final LinearLayoutCompat llLeft;

  @NonNull
  public final LinearLayoutCompat llRight;

  @NonNull
  public final PlusAnimeView plusAnimeView;

  @NonNull
  public final PraiseView praiseView;

  @NonNull
  public final AppCompatTextView tvCenter;

  @NonNull
  public final AppCompatTextView tvLeft;

  @NonNull
  public final AppCompatTextView tvRight;

  /**
   * Private, so instances come only from bind after every child view has been found non-null.
   */
  private LayoutItemStateBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivCenter, @NonNull AppCompatImageView ivLeft,
      @NonNull LinearLayoutCompat llCenter, @NonNull LinearLayoutCompat llLeft,
      @NonNull LinearLayoutCompat llRight, @NonNull PlusAnimeView plusAnimeView,
      @NonNull PraiseView praiseView, @NonNull AppCompatTextView tvCenter,
      @NonNull AppCompatTextView tvLeft, @NonNull AppCompatTextView tvRight) {
    this.rootView = rootView;
    this.ivCenter = ivCenter;
    this.ivLeft = ivLeft;
    this.llCenter = llCenter;
    this.llLeft = llLeft;
    this.llRight = llRight;
    this.plusAnimeView = plusAnimeView;
    this.praiseView = praiseView;
    this.tvCenter = tvCenter;
    this.tvLeft = tvLeft;
    this.tvRight = tvRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemStateBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so nothing is attached and the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the parent supply layout params, while the explicit
    // addView below decides attachment.
    View root = inflater.inflate(R.layout.layout_item_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemStateBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing child view.
    int id;
    // The labeled block lets a failed lookup skip the constructor call with id still holding the
    // resource that was not found. For example, if iv_left is absent, id equals R.id.iv_left when
    // control reaches the throw.
    missingId: {
      id = R.id.iv_center;
      // Lookups run in field order, so only the first missing view is reported even when several
      // are absent.
      AppCompatImageView ivCenter = ViewBindings.findChildViewById(rootView, id);
      if (ivCenter == null) {
        break missingId;
      }

      id = R.id.iv_left;
      AppCompatImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.ll_center;
      LinearLayoutCompat llCenter = ViewBindings.findChildViewById(rootView, id);
      if (llCenter == null) {
        break missingId;
      }

      id = R.id.ll_left;
      LinearLayoutCompat llLeft = ViewBindings.findChildViewById(rootView, id);
      if (llLeft == null) {
        break missingId;
      }

      id = R.id.ll_right;
      LinearLayoutCompat llRight = ViewBindings.findChildViewById(rootView, id);
      if (llRight == null) {
        break missingId;
      }

      id = R.id.plusAnimeView;
      PlusAnimeView plusAnimeView = ViewBindings.findChildViewById(rootView, id);
      if (plusAnimeView == null) {
        break missingId;
      }

      id = R.id.praise_view;
      PraiseView praiseView = ViewBindings.findChildViewById(rootView, id);
      if (praiseView == null) {
        break missingId;
      }

      id = R.id.tv_center;
      AppCompatTextView tvCenter = ViewBindings.findChildViewById(rootView, id);
      if (tvCenter == null) {
        break missingId;
      }

      id = R.id.tv_left;
      AppCompatTextView tvLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft == null) {
        break missingId;
      }

      id = R.id.tv_right;
      AppCompatTextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      // The root cast requires the layout's top-level view to be a ConstraintLayout; otherwise it
      // throws ClassCastException.
      return new LayoutItemStateBinding((ConstraintLayout) rootView, ivCenter, ivLeft, llCenter,
          llLeft, llRight, plusAnimeView, praiseView, tvCenter, tvLeft, tvRight);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
