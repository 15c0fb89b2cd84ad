/*
 * Gives typed access to the twelve required views of the activity_ble_unlock layout, several of
 * them custom card and panel widgets. inflate builds the tree and hands its root to bind; bind
 * looks children up one at a time in a fixed order, stops at the first absent id and throws with
 * that id's resource name, and only when all twelve are found constructs the binding.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;
import cn.valsaro.device.motor.beacon.ble.oppo.OppoCarView;
import cn.valsaro.device.motor.beacon.ble.vivo.VivoCardView;
import cn.valsaro.device.motor.beacon.widget.AirlockCommonCardView;
import cn.valsaro.device.motor.beacon.widget.AirlockInspectorView;
import cn.valsaro.device.motor.beacon.widget.AirlockTipsView;

/**
 * Instances come only from bind, since the constructor is private, so every field is non-null once
 * an instance exists.
 */
public final class ActivityBleUnlockBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AirlockTipsView airlockTipsView;

  @NonNull
  public final TextView buttonClose;

  @NonNull
  public final TextView buttonOpen;

  /**
   * cardHelper and cardRssiSetting share the AirlockCommonCardView type but are separate views
   * with separate ids.
   */
  @NonNull
  public final AirlockCommonCardView cardHelper;

  @NonNull
  public final OppoCarView cardOppoPlus;

  @NonNull
  public final AirlockCommonCardView cardRssiSetting;

  @NonNull
  public final VivoCardView cardVivoPlus;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView detailTitle;

  @NonNull
  public final AirlockInspectorView inspectorView;

  @NonNull
  public final LinearLayout llSettings;

  @NonNull
  public final ScrollView svContainer;

  private ActivityBleUnlockBinding(@NonNull ConstraintLayout rootView,
      @NonNull AirlockTipsView airlockTipsView, @NonNull TextView buttonClose,
      @NonNull TextView buttonOpen, @NonNull AirlockCommonCardView cardHelper,
      @NonNull OppoCarView cardOppoPlus, @NonNull AirlockCommonCardView cardRssiSetting,
      @NonNull VivoCardView cardVivoPlus, @NonNull FrameLayout container,
      @NonNull TextView detailTitle, @NonNull AirlockInspectorView inspectorView,
      @NonNull LinearLayout llSettings, @NonNull ScrollView svContainer) {
    this.rootView = rootView;
    this.airlockTipsView = airlockTipsView;
    this.buttonClose = buttonClose;
    this.buttonOpen = buttonOpen;
    this.cardHelper = cardHelper;
    this.cardOppoPlus = cardOppoPlus;
    this.cardRssiSetting = cardRssiSetting;
    this.cardVivoPlus = cardVivoPlus;
    this.container = container;
    this.detailTitle = detailTitle;
    this.inspectorView = inspectorView;
    this.llSettings = llSettings;
    this.svContainer = svContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBleUnlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBleUnlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ble_unlock, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent here throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBleUnlockBinding bind(@NonNull View rootView) {
    // The first missing child leaves the block with its id set.
    int id;
    missingId: {
      // Lookup order decides the error: if both card_helper and svContainer are absent, the
      // message names card_helper, since it is checked first.
      id = R.id.airlockTipsView;
      // findChildViewById searches below rootView, not rootView itself, and its result is cast to
      // the declared type, so a view with this id but another class throws ClassCastException.
      AirlockTipsView airlockTipsView = ViewBindings.findChildViewById(rootView, id);
      if (airlockTipsView == null) {
        break missingId;
      }

      id = R.id.buttonClose;
      TextView buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonOpen;
      TextView buttonOpen = ViewBindings.findChildViewById(rootView, id);
      if (buttonOpen == null) {
        break missingId;
      }

      id = R.id.card_helper;
      AirlockCommonCardView cardHelper = ViewBindings.findChildViewById(rootView, id);
      if (cardHelper == null) {
        break missingId;
      }

      id = R.id.card_oppo_plus;
      OppoCarView cardOppoPlus = ViewBindings.findChildViewById(rootView, id);
      if (cardOppoPlus == null) {
        break missingId;
      }

      id = R.id.card_rssi_setting;
      AirlockCommonCardView cardRssiSetting = ViewBindings.findChildViewById(rootView, id);
      if (cardRssiSetting == null) {
        break missingId;
      }

      id = R.id.card_vivo_plus;
      VivoCardView cardVivoPlus = ViewBindings.findChildViewById(rootView, id);
      if (cardVivoPlus == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.detail_title;
      TextView detailTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailTitle == null) {
        break missingId;
      }

      id = R.id.inspectorView;
      AirlockInspectorView inspectorView = ViewBindings.findChildViewById(rootView, id);
      if (inspectorView == null) {
        break missingId;
      }

      id = R.id.ll_settings;
      LinearLayout llSettings = ViewBindings.findChildViewById(rootView, id);
      if (llSettings == null) {
        break missingId;
      }

      id = R.id.svContainer;
      ScrollView svContainer = ViewBindings.findChildViewById(rootView, id);
      if (svContainer == null) {
        break missingId;
      }

      // Only reached when all twelve lookups succeeded; the root cast assumes a ConstraintLayout
      // root.
      return new ActivityBleUnlockBinding((ConstraintLayout) rootView, airlockTipsView, buttonClose,
          buttonOpen, cardHelper, cardOppoPlus, cardRssiSetting, cardVivoPlus, container,
          detailTitle, inspectorView, llSettings, svContainer);
    }
    // id still holds the value set just before the failing lookup, because each step assigns id
    // before calling findChildViewById.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
