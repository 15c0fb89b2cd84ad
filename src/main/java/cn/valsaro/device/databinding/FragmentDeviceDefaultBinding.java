/*
 * Binds the default device fragment layout: a ConstraintLayout root holding three BGABanner
 * pagers, order and scan buttons, a guideline, a logo image and a LinearLayout button row. inflate
 * builds the tree from R.layout.fragment_device_default and passes it to bind, which finds all
 * eight children by id in field order. bind either returns a binding holding every reference or
 * throws a NullPointerException naming the first id it could not find. Nothing is configured on
 * the views; callers set banner data and click handlers through the public fields.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.valsaro.device.R;

public final class FragmentDeviceDefaultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Three separate BGABanner fields; the binding holds each as its own reference and does nothing
   * to keep them in step.
   */
  @NonNull
  public final BGABanner bannerDesc;

  @NonNull
  public final BGABanner bannerImage;

  @NonNull
  public final BGABanner bannerName;

  @NonNull
  public final TextView btnOrder;

  @NonNull
  public final TextView btnScan;

  /**
   * A ConstraintLayout Guideline, which only serves as an anchor for other children's constraints
   * and draws nothing.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView imgLogo;

  /**
   * The button row is bound as a whole, while btnOrder and btnScan are also bound on their own;
   * the lookup searches descendants, so a button inside this row is still found.
   */
  @NonNull
  public final LinearLayout layoutBtn;

  private FragmentDeviceDefaultBinding(@NonNull ConstraintLayout rootView,
      @NonNull BGABanner bannerDesc, @NonNull BGABanner bannerImage, @NonNull BGABanner bannerName,
      @NonNull TextView btnOrder, @NonNull TextView btnScan, @NonNull Guideline guideline,
      @NonNull ImageView imgLogo, @NonNull LinearLayout layoutBtn) {
    this.rootView = rootView;
    this.bannerDesc = bannerDesc;
    this.bannerImage = bannerImage;
    this.bannerName = bannerName;
    this.btnOrder = btnOrder;
    this.btnScan = btnScan;
    this.guideline = guideline;
    this.imgLogo = imgLogo;
    this.layoutBtn = layoutBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attach: the root's layout_ attributes are not resolved into layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind always receives the layout root; attaching is manual,
    // and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_device_default, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceDefaultBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id, which is reported below.
    int id;
    // id tracks the lookup in progress, so the first missing child in field order is the one
    // reported; with the three banners found but btnOrder missing, the message names btnOrder.
    missingId: {
      id = R.id.bannerDesc;
      BGABanner bannerDesc = ViewBindings.findChildViewById(rootView, id);
      if (bannerDesc == null) {
        break missingId;
      }

      id = R.id.bannerImage;
      BGABanner bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = R.id.bannerName;
      BGABanner bannerName = ViewBindings.findChildViewById(rootView, id);
      if (bannerName == null) {
        break missingId;
      }

      id = R.id.btnOrder;
      TextView btnOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnOrder == null) {
        break missingId;
      }

      id = R.id.btnScan;
      TextView btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.layoutBtn;
      LinearLayout layoutBtn = ViewBindings.findChildViewById(rootView, id);
      if (layoutBtn == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even when all
      // eight children were found.
      return new FragmentDeviceDefaultBinding((ConstraintLayout) rootView, bannerDesc, bannerImage,
          bannerName, btnOrder, btnScan, guideline, imgLogo, layoutBtn);
    }
    // getResourceName turns the int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
