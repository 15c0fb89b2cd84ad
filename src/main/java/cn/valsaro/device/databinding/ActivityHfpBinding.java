/*
 * Binds the activity_hfp layout to typed view references. inflate expands the layout and hands its
 * root to bind. bind looks up each required child by id and passes what it found to the private
 * constructor, which stores the views in public final fields. A binding exists only if every
 * lookup succeeded, because bind throws instead of building a partial one, so callers can use
 * every field without null checks. No state is held beyond these references.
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

import com.opensource.svgaplayer.SVGAImageView;

/**
 * Implementing ViewBinding lets generic code reach the tree through getRoot without knowing this
 * concrete class.
 */
public final class ActivityHfpBinding implements ViewBinding {
  /**
   * The root is private and exposed only through getRoot. It is typed ConstraintLayout because
   * bind casts the root it receives to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AirlockTipsView airlockTipsView;

  @NonNull
  public final TextView buttonClose;

  @NonNull
  public final TextView buttonOpen;

  @NonNull
  public final AirlockCommonCardView cardHelper;

  /**
   * Field names follow the layout ids in camel case. For example, the id card_helper_1 drops its
   * underscores and capitalises each following part, giving cardHelper1.
   */
  @NonNull
  public final AirlockCommonCardView cardHelper1;

  @NonNull
  public final OppoCarView cardOppoPlus;

  @NonNull
  public final AirlockCommonCardView cardRssiSetting;

  @NonNull
  public final VivoCardView cardVivoPlus;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView detailSubtitle;

  @NonNull
  public final TextView detailTitle;

  @NonNull
  public final AirlockInspectorView inspectorView;

  @NonNull
  public final LinearLayout llSettings;

  @NonNull
  public final ScrollView svContainer;

  @NonNull
  public final SVGAImageView svgaView;

  /**
   * Arguments are positional, and several share a type: four TextViews and three views of the same
   * card class. A swapped pair would still compile but would wire the wrong views, so this order
   * must match the call at the end of bind.
   */
  private ActivityHfpBinding(@NonNull ConstraintLayout rootView,
      @NonNull AirlockTipsView airlockTipsView, @NonNull TextView buttonClose,
      @NonNull TextView buttonOpen, @NonNull AirlockCommonCardView cardHelper,
      @NonNull AirlockCommonCardView cardHelper1, @NonNull OppoCarView cardOppoPlus,
      @NonNull AirlockCommonCardView cardRssiSetting, @NonNull VivoCardView cardVivoPlus,
      @NonNull FrameLayout container, @NonNull TextView detailSubtitle,
      @NonNull TextView detailTitle, @NonNull AirlockInspectorView inspectorView,
      @NonNull LinearLayout llSettings, @NonNull ScrollView svContainer,
      @NonNull SVGAImageView svgaView) {
    this.rootView = rootView;
    this.airlockTipsView = airlockTipsView;
    this.buttonClose = buttonClose;
    this.buttonOpen = buttonOpen;
    this.cardHelper = cardHelper;
    this.cardHelper1 = cardHelper1;
    this.cardOppoPlus = cardOppoPlus;
    this.cardRssiSetting = cardRssiSetting;
    this.cardVivoPlus = cardVivoPlus;
    this.container = container;
    this.detailSubtitle = detailSubtitle;
    this.detailTitle = detailTitle;
    this.inspectorView = inspectorView;
    this.llSettings = llSettings;
    this.svContainer = svContainer;
    this.svgaView = svgaView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHfpBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflater has no container to build layout params for the root.
    // The caller applies them when it places the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHfpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create layout params suited to it. Attachment
    // stays false here and is done by hand below, because inflating with attach set to true would
    // return the parent rather than the layout's own root, which bind needs.
    View root = inflater.inflate(R.layout.activity_hfp, parent, false);
    // attachToParent set to true requires a non-null parent, since addView is called on it
    // directly. The one-argument inflate always passes false, so it never touches parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * bind accepts any already inflated tree whose root is a ConstraintLayout. With any other root,
   * the cast in the return throws ClassCastException.
   */
  @NonNull
  public static ActivityHfpBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    // The labelled block lets every failed lookup jump straight to the throw below, skipping the
    // remaining lookups and the constructor. Only the normal path leaves through the return.
    missingId: {
      id = R.id.airlockTipsView;
      // findChildViewById searches the views beneath rootView and returns null when none carries
      // the id. The result is cast to the declared variable type, so a view of another class under
      // this id throws ClassCastException here rather than yielding null.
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

      id = R.id.card_helper_1;
      AirlockCommonCardView cardHelper1 = ViewBindings.findChildViewById(rootView, id);
      if (cardHelper1 == null) {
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

      id = R.id.svgaView;
      SVGAImageView svgaView = ViewBindings.findChildViewById(rootView, id);
      if (svgaView == null) {
        break missingId;
      }

      // This return is reached only after all fifteen lookups succeed, so every constructor
      // argument is non-null.
      return new ActivityHfpBinding((ConstraintLayout) rootView, airlockTipsView, buttonClose,
          buttonOpen, cardHelper, cardHelper1, cardOppoPlus, cardRssiSetting, cardVivoPlus,
          container, detailSubtitle, detailTitle, inspectorView, llSettings, svContainer, svgaView);
    }
    // id still holds the id that failed, and getResourceName turns it into package:type/entry
    // form. For example, if card_helper_1 is missing, the fifth lookup breaks out and the message
    // ends with ":id/card_helper_1". The ten later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning a partly filled binding, is what keeps every public
    // field non-null for callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
