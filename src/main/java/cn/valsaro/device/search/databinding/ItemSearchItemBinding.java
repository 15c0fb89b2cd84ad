/*
 * Holds typed references to the views of the item_search_item layout, one holder per bind call.
 * inflate creates the layout without attaching it, adds it to the parent only when asked, and
 * hands it to bind. bind resolves ten required children in a fixed order and throws a
 * NullPointerException naming the first one it cannot find. Otherwise it builds the holder with
 * the root cast to ConstraintLayout. All fields are final and set once by the private constructor.
 */
package cn.valsaro.device.search.databinding;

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

import cn.valsaro.device.search.R;

public final class ItemSearchItemBinding implements ViewBinding {
  /**
   * Returned by getRoot; unlike the children it is not a public field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final ImageView ivBle;

  @NonNull
  public final ImageView ivFeature;

  @NonNull
  public final ImageView ivGo;

  /**
   * Typed as plain View, so a view of any class with this id satisfies bind.
   */
  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout llFeatureTitle;

  @NonNull
  public final TextView tvFeatureNav;

  @NonNull
  public final TextView tvFeatureTip;

  @NonNull
  public final TextView tvFeatureTitle;

  @NonNull
  public final TextView tvServiceLimit;

  /**
   * Private, so only bind creates instances, after checking every view.
   */
  private ItemSearchItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContent, @NonNull ImageView ivBle, @NonNull ImageView ivFeature,
      @NonNull ImageView ivGo, @NonNull View line, @NonNull LinearLayout llFeatureTitle,
      @NonNull TextView tvFeatureNav, @NonNull TextView tvFeatureTip,
      @NonNull TextView tvFeatureTitle, @NonNull TextView tvServiceLimit) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.ivBle = ivBle;
    this.ivFeature = ivFeature;
    this.ivGo = ivGo;
    this.line = line;
    this.llFeatureTitle = llFeatureTitle;
    this.tvFeatureNav = tvFeatureNav;
    this.tvFeatureTip = tvFeatureTip;
    this.tvFeatureTitle = tvFeatureTitle;
    this.tvServiceLimit = tvServiceLimit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here so the parent only provides layout parameters; adding happens
    // below and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_search_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // If both cl_content and ivGo are missing, only cl_content is reported, because the lookups
      // stop at the first failure.
      id = R.id.cl_content;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.iv_ble;
      ImageView ivBle = ViewBindings.findChildViewById(rootView, id);
      if (ivBle == null) {
        break missingId;
      }

      id = R.id.iv_feature;
      ImageView ivFeature = ViewBindings.findChildViewById(rootView, id);
      if (ivFeature == null) {
        break missingId;
      }

      id = R.id.ivGo;
      ImageView ivGo = ViewBindings.findChildViewById(rootView, id);
      if (ivGo == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.ll_feature_title;
      LinearLayout llFeatureTitle = ViewBindings.findChildViewById(rootView, id);
      if (llFeatureTitle == null) {
        break missingId;
      }

      id = R.id.tv_feature_nav;
      TextView tvFeatureNav = ViewBindings.findChildViewById(rootView, id);
      if (tvFeatureNav == null) {
        break missingId;
      }

      id = R.id.tv_feature_tip;
      TextView tvFeatureTip = ViewBindings.findChildViewById(rootView, id);
      if (tvFeatureTip == null) {
        break missingId;
      }

      id = R.id.tv_feature_title;
      TextView tvFeatureTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFeatureTitle == null) {
        break missingId;
      }

      id = R.id.tv_service_limit;
      TextView tvServiceLimit = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceLimit == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout; a root of any other type throws
      // ClassCastException.
      return new ItemSearchItemBinding((ConstraintLayout) rootView, clContent, ivBle, ivFeature,
          ivGo, line, llFeatureTitle, tvFeatureNav, tvFeatureTip, tvFeatureTitle, tvServiceLimit);
    }
    // Turns the failed id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
