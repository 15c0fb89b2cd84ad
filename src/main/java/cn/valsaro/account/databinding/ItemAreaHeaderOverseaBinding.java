/*
 * Binds the item_area_header_oversea layout. Its root is a LinearLayout, and unlike the other
 * bindings here, the root itself is also exposed as the llRoot field. inflate produces the tree
 * and passes it to bind. bind resolves ll_country_view, tv_country, tv_mention and tv_title in
 * that order, then builds the object. A missing child stops the sequence and raises a
 * NullPointerException that names it.
 */
package cn.valsaro.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.account.R;

public final class ItemAreaHeaderOverseaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llCountryView;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView tvCountry;

  @NonNull
  public final TextView tvMention;

  @NonNull
  public final TextView tvTitle;

  private ItemAreaHeaderOverseaBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llCountryView, @NonNull LinearLayout llRoot,
      @NonNull TextView tvCountry, @NonNull TextView tvMention, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.llCountryView = llCountryView;
    this.llRoot = llRoot;
    this.tvCountry = tvCountry;
    this.tvMention = tvMention;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAreaHeaderOverseaBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, layout params from the root's XML are dropped and the view is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAreaHeaderOverseaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params. Passing false keeps the inflated root as the
    // return value, so bind gets the LinearLayout and not the container.
    View root = inflater.inflate(R.layout.item_area_header_oversea, parent, false);
    if (attachToParent) {
      // parent is dereferenced here, so it must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAreaHeaderOverseaBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The first failed lookup breaks out of the block with id still set to it; later ids are never
    // checked.
    missingId: {
      id = R.id.ll_country_view;
      LinearLayout llCountryView = ViewBindings.findChildViewById(rootView, id);
      if (llCountryView == null) {
        break missingId;
      }

      // llRoot is the root itself, cast rather than searched, so it and getRoot() return the same
      // LinearLayout. A root of another type throws ClassCastException here, before tv_country is
      // looked up.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.tv_country;
      TextView tvCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvCountry == null) {
        break missingId;
      }

      id = R.id.tv_mention;
      TextView tvMention = ViewBindings.findChildViewById(rootView, id);
      if (tvMention == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView is cast a second time for the private root field; it is the same object already
      // stored in llRoot.
      return new ItemAreaHeaderOverseaBinding((LinearLayout) rootView, llCountryView, llRoot,
          tvCountry, tvMention, tvTitle);
    }
    // After a break, the failing id is converted to its resource name and reported in the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
