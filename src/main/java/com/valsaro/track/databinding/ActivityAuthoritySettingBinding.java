/*
 * Wraps the authority-setting screen layout so callers get its toolbar, scroll area and five
 * setting rows as typed fields instead of repeated id lookups. Callers either inflate the layout
 * through one of the two inflate methods or pass an existing view to bind, and both paths end in
 * bind. bind resolves every required child in a fixed order. It builds the object only when all
 * are found, otherwise it throws naming the first missing id. After construction the fields never
 * change, so holders can read them without null checks.
 */
package com.valsaro.track.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.SettingItem;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.valsaro.track.R;

/**
 * Immutable holder for the views of the authority-setting layout; instances come only from bind,
 * so every field is non-null once an object exists.
 */
public final class ActivityAuthoritySettingBinding implements ViewBinding {
  /**
   * Kept private and typed as ConstraintLayout so getRoot can return it without a cast; it is the
   * same view that was passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final TextView pageSubTitle;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Each of the five SettingItem rows has its own id and is required; if any one is absent from
   * the layout, bind throws rather than leaving the field null.
   */
  @NonNull
  public final SettingItem settingBackgroundProtect;

  @NonNull
  public final SettingItem settingBatteryOpt;

  @NonNull
  public final SettingItem settingFloatWindow;

  @NonNull
  public final SettingItem settingLockShow;

  @NonNull
  public final SettingItem settingPowerSave;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private so the only way in is through bind, which has already checked every argument against
   * null before calling here.
   */
  private ActivityAuthoritySettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull ImageView imgBack,
      @NonNull TextView pageSubTitle, @NonNull NestedScrollView scrollView,
      @NonNull SettingItem settingBackgroundProtect, @NonNull SettingItem settingBatteryOpt,
      @NonNull SettingItem settingFloatWindow, @NonNull SettingItem settingLockShow,
      @NonNull SettingItem settingPowerSave, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.collapsingToolbar = collapsingToolbar;
    this.coordinatorLayout = coordinatorLayout;
    this.imgBack = imgBack;
    this.pageSubTitle = pageSubTitle;
    this.scrollView = scrollView;
    this.settingBackgroundProtect = settingBackgroundProtect;
    this.settingBatteryOpt = settingBatteryOpt;
    this.settingFloatWindow = settingFloatWindow;
    this.settingLockShow = settingLockShow;
    this.settingPowerSave = settingPowerSave;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthoritySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthoritySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params that fit that container, while false
    // keeps the returned view as the layout's own root; with true, LayoutInflater returns the
    // parent instead, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.activity_authority_setting, parent, false);
    // Attaching by hand after inflating gives the same result as attaching during inflation, but
    // the root still reaches bind; attachToParent true needs a non-null parent here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthoritySettingBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so a break leaves id holding exactly the
    // view that was not found. The lookups run in declaration order, so if both imgBack and
    // toolbar were missing, only imgBack would be reported.
    missingId: {
      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.pageSubTitle;
      TextView pageSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageSubTitle == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.settingBackgroundProtect;
      SettingItem settingBackgroundProtect = ViewBindings.findChildViewById(rootView, id);
      if (settingBackgroundProtect == null) {
        break missingId;
      }

      id = R.id.settingBatteryOpt;
      SettingItem settingBatteryOpt = ViewBindings.findChildViewById(rootView, id);
      if (settingBatteryOpt == null) {
        break missingId;
      }

      id = R.id.settingFloatWindow;
      SettingItem settingFloatWindow = ViewBindings.findChildViewById(rootView, id);
      if (settingFloatWindow == null) {
        break missingId;
      }

      id = R.id.settingLockShow;
      SettingItem settingLockShow = ViewBindings.findChildViewById(rootView, id);
      if (settingLockShow == null) {
        break missingId;
      }

      id = R.id.settingPowerSave;
      SettingItem settingPowerSave = ViewBindings.findChildViewById(rootView, id);
      if (settingPowerSave == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all eleven children were found; the cast requires the layout root itself
      // to be a ConstraintLayout, or a ClassCastException is thrown here.
      return new ActivityAuthoritySettingBinding((ConstraintLayout) rootView, collapsingToolbar,
          coordinatorLayout, imgBack, pageSubTitle, scrollView, settingBackgroundProtect,
          settingBatteryOpt, settingFloatWindow, settingLockShow, settingPowerSave, toolbar);
    }
    // Turns the numeric id left by the failed lookup into its resource name so the message shows a
    // readable id rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
