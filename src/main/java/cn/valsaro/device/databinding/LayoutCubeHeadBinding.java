/*
 * Binds the layout_cube_head layout, with a ConstraintLayout root, to ten children: three
 * AnimViews, a FrameLayout, a BleStatusButton, two ImageViews, an SVGASingleImageView and two
 * plain Views. The inflate overloads inflate the layout unattached, optionally add it to a parent,
 * and pass the root to bind. bind walks the ten ids in declaration order and builds the binding
 * only when every lookup succeeds. Otherwise it throws naming the first id it could not find.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;
import cn.valsaro.device.widget.detail.BleStatusButton;

import com.opensource.svgaplayer.SVGASingleImageView;
import com.tencent.qgame.animplayer.AnimView;

public final class LayoutCubeHeadBinding implements ViewBinding {
  /**
   * Private; getRoot exposes this same object, typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The three AnimView fields are separate children, each with its own id, and all are required.
   */
  @NonNull
  public final AnimView animView;

  @NonNull
  public final AnimView animView2;

  @NonNull
  public final AnimView animView3;

  @NonNull
  public final FrameLayout flDevice;

  /**
   * Declared as BleStatusButton, so the view carrying this id in the layout must be that class or
   * a subclass of it.
   */
  @NonNull
  public final BleStatusButton imgBle;

  @NonNull
  public final ImageView imgDevice;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final SVGASingleImageView svgaProgress;

  @NonNull
  public final View viewBgTop;

  @NonNull
  public final View viewDrawerTop;

  private LayoutCubeHeadBinding(@NonNull ConstraintLayout rootView, @NonNull AnimView animView,
      @NonNull AnimView animView2, @NonNull AnimView animView3, @NonNull FrameLayout flDevice,
      @NonNull BleStatusButton imgBle, @NonNull ImageView imgDevice, @NonNull ImageView ivBg,
      @NonNull SVGASingleImageView svgaProgress, @NonNull View viewBgTop,
      @NonNull View viewDrawerTop) {
    this.rootView = rootView;
    this.animView = animView;
    this.animView2 = animView2;
    this.animView3 = animView3;
    this.flDevice = flDevice;
    this.imgBle = imgBle;
    this.imgDevice = imgDevice;
    this.ivBg = ivBg;
    this.svgaProgress = svgaProgress;
    this.viewBgTop = viewBgTop;
    this.viewDrawerTop = viewDrawerTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCubeHeadBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the caller must place the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCubeHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params during inflation. Attaching happens through addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_cube_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCubeHeadBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      // Ten lookups run in sequence and stop at the first null. If the three AnimViews and
      // flDevice exist but imgBle does not, the block exits with id set to R.id.imgBle, and the
      // remaining five are not searched.
      id = R.id.animView;
      AnimView animView = ViewBindings.findChildViewById(rootView, id);
      if (animView == null) {
        break missingId;
      }

      id = R.id.animView2;
      AnimView animView2 = ViewBindings.findChildViewById(rootView, id);
      if (animView2 == null) {
        break missingId;
      }

      id = R.id.animView3;
      AnimView animView3 = ViewBindings.findChildViewById(rootView, id);
      if (animView3 == null) {
        break missingId;
      }

      id = R.id.flDevice;
      // Each lookup's generic return is cast to the declared local type. A view with the right id
      // but the wrong class throws ClassCastException at assignment.
      FrameLayout flDevice = ViewBindings.findChildViewById(rootView, id);
      if (flDevice == null) {
        break missingId;
      }

      id = R.id.imgBle;
      BleStatusButton imgBle = ViewBindings.findChildViewById(rootView, id);
      if (imgBle == null) {
        break missingId;
      }

      id = R.id.imgDevice;
      ImageView imgDevice = ViewBindings.findChildViewById(rootView, id);
      if (imgDevice == null) {
        break missingId;
      }

      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.svgaProgress;
      // svgaProgress is an SVGASingleImageView, a different class from the SVGAImageView used by
      // other bindings, and must match that exact type.
      SVGASingleImageView svgaProgress = ViewBindings.findChildViewById(rootView, id);
      if (svgaProgress == null) {
        break missingId;
      }

      id = R.id.viewBgTop;
      View viewBgTop = ViewBindings.findChildViewById(rootView, id);
      if (viewBgTop == null) {
        break missingId;
      }

      id = R.id.viewDrawerTop;
      View viewDrawerTop = ViewBindings.findChildViewById(rootView, id);
      if (viewDrawerTop == null) {
        break missingId;
      }

      // The root is cast only after all ten children are resolved.
      return new LayoutCubeHeadBinding((ConstraintLayout) rootView, animView, animView2, animView3,
          flDevice, imgBle, imgDevice, ivBg, svgaProgress, viewBgTop, viewDrawerTop);
    }
    // The message names the missing view by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
