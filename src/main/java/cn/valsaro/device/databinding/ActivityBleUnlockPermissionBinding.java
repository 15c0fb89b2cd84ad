/*
 * Gives typed access to the nine required views of the activity_ble_unlock_permission layout: two
 * buttons, four AirlockCommonCardView cards, two title texts and a scroll container. bind checks
 * the ids in a fixed order, throwing with the resource name of the first absent one, and builds
 * the binding only when all nine resolve; inflate simply produces a root and delegates to bind.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;
import cn.valsaro.device.motor.beacon.widget.AirlockCommonCardView;

/**
 * The private constructor means bind is the only way to get an instance, so a held binding always
 * has all nine views.
 */
public final class ActivityBleUnlockPermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView buttonMain;

  @NonNull
  public final TextView buttonTutorial;

  /**
   * The four card fields share one type; only their ids, card_battery, card_bg_active,
   * card_location and card_lock_app, tell them apart.
   */
  @NonNull
  public final AirlockCommonCardView cardBattery;

  @NonNull
  public final AirlockCommonCardView cardBgActive;

  @NonNull
  public final AirlockCommonCardView cardLocation;

  @NonNull
  public final AirlockCommonCardView cardLockApp;

  @NonNull
  public final TextView detailSubtitle;

  @NonNull
  public final TextView detailTitle;

  @NonNull
  public final ScrollView svContainer;

  private ActivityBleUnlockPermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView buttonMain, @NonNull TextView buttonTutorial,
      @NonNull AirlockCommonCardView cardBattery, @NonNull AirlockCommonCardView cardBgActive,
      @NonNull AirlockCommonCardView cardLocation, @NonNull AirlockCommonCardView cardLockApp,
      @NonNull TextView detailSubtitle, @NonNull TextView detailTitle,
      @NonNull ScrollView svContainer) {
    this.rootView = rootView;
    this.buttonMain = buttonMain;
    this.buttonTutorial = buttonTutorial;
    this.cardBattery = cardBattery;
    this.cardBgActive = cardBgActive;
    this.cardLocation = cardLocation;
    this.cardLockApp = cardLockApp;
    this.detailSubtitle = detailSubtitle;
    this.detailTitle = detailTitle;
    this.svContainer = svContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBleUnlockPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBleUnlockPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; adding to it is done separately below, and only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_ble_unlock_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBleUnlockPermissionBinding bind(@NonNull View rootView) {
    // The first missing child leaves the block with its id set.
    int id;
    // Leaving this labeled block early skips the return, so control always ends at the throw below
    // with id naming the absent view.
    missingId: {
      id = R.id.buttonMain;
      TextView buttonMain = ViewBindings.findChildViewById(rootView, id);
      if (buttonMain == null) {
        break missingId;
      }

      id = R.id.buttonTutorial;
      TextView buttonTutorial = ViewBindings.findChildViewById(rootView, id);
      if (buttonTutorial == null) {
        break missingId;
      }

      // Example: if card_battery is absent, id holds R.id.card_battery when the break runs, and
      // the later cards are never looked up.
      id = R.id.card_battery;
      AirlockCommonCardView cardBattery = ViewBindings.findChildViewById(rootView, id);
      if (cardBattery == null) {
        break missingId;
      }

      id = R.id.card_bg_active;
      AirlockCommonCardView cardBgActive = ViewBindings.findChildViewById(rootView, id);
      if (cardBgActive == null) {
        break missingId;
      }

      id = R.id.card_location;
      AirlockCommonCardView cardLocation = ViewBindings.findChildViewById(rootView, id);
      if (cardLocation == null) {
        break missingId;
      }

      id = R.id.card_lock_app;
      AirlockCommonCardView cardLockApp = ViewBindings.findChildViewById(rootView, id);
      if (cardLockApp == null) {
        break missingId;
      }

      id = R.id.detail_subtitle;
      TextView detailSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (detailSubtitle == null) {
        break missingId;
      }

      id = R.id.detail_title;
      TextView detailTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailTitle == null) {
        break missingId;
      }

      id = R.id.svContainer;
      ScrollView svContainer = ViewBindings.findChildViewById(rootView, id);
      if (svContainer == null) {
        break missingId;
      }

      // Casting assumes the root is a ConstraintLayout; another root type throws
      // ClassCastException here after all lookups succeeded.
      return new ActivityBleUnlockPermissionBinding((ConstraintLayout) rootView, buttonMain,
          buttonTutorial, cardBattery, cardBgActive, cardLocation, cardLockApp, detailSubtitle,
          detailTitle, svContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException with the id name is thrown rather than returning null, so callers
    // never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
