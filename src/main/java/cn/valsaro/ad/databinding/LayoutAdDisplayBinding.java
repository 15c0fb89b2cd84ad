/*
 * Binds the ad display layout's image view and skip text view so callers reach them through
 * fields. inflate adds the layout's views straight into a required parent and then hands that
 * parent to bind, so the parent itself becomes the binding root. bind looks up each required child
 * by id and fails with the id's resource name if one is absent.
 */
package cn.valsaro.ad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.ad.R;
import cn.valsaro.commonres.widget.NbTextView;

public final class LayoutAdDisplayBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView ivAd;

  @NonNull
  public final NbTextView tvSkip;

  private LayoutAdDisplayBinding(@NonNull View rootView, @NonNull AppCompatImageView ivAd,
      @NonNull NbTextView tvSkip) {
    this.rootView = rootView;
    this.ivAd = ivAd;
    this.tvSkip = tvSkip;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAdDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // A parent is mandatory because the layout's views are attached directly to it and the parent
    // is then used as the root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_ad_display, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutAdDisplayBinding bind(@NonNull View rootView) {
    // id holds the view id that was last looked up, so a missing one can be reported
    int id;
    // The labeled block lets each lookup jump to one shared error path. Lookups run in order, so
    // id names the first view that was missing: if iv_ad is found but tv_skip is not, the message
    // reports tv_skip's resource name.
    missingId: {
      id = R.id.iv_ad;
      AppCompatImageView ivAd = ViewBindings.findChildViewById(rootView, id);
      if (ivAd == null) {
        break missingId;
      }

      id = R.id.tv_skip;
      NbTextView tvSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvSkip == null) {
        break missingId;
      }

      return new LayoutAdDisplayBinding(rootView, ivAd, tvSkip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
