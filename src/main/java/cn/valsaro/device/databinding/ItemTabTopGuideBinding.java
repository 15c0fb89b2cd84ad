/*
 * Gives typed access to the top-guide tab item: a ConstraintLayout root holding a red badge image
 * and a tab title text. inflate builds the layout and passes it to bind. bind resolves both
 * children by id and either returns the binding or throws naming the missing id.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class ItemTabTopGuideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView redBadgeIv;

  @NonNull
  public final AppCompatTextView tabTitleTv;

  private ItemTabTopGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView redBadgeIv, @NonNull AppCompatTextView tabTitleTv) {
    this.rootView = rootView;
    this.redBadgeIv = redBadgeIv;
    this.tabTitleTv = tabTitleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTabTopGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tab view with no parent and leaves it unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTabTopGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds to parent only on request. A null parent with attachToParent true
    // fails at addView.
    View root = inflater.inflate(R.layout.item_tab_top_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTabTopGuideBinding bind(@NonNull View rootView) {
    int id;
    // redBadgeIv is resolved before tabTitleTv. If both are absent, the exception names
    // redBadgeIv.
    missingId: {
      id = R.id.redBadgeIv;
      AppCompatImageView redBadgeIv = ViewBindings.findChildViewById(rootView, id);
      if (redBadgeIv == null) {
        break missingId;
      }

      id = R.id.tabTitleTv;
      AppCompatTextView tabTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (tabTitleTv == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws.
      return new ItemTabTopGuideBinding((ConstraintLayout) rootView, redBadgeIv, tabTitleTv);
    }
    // Turns the failing numeric id into its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
