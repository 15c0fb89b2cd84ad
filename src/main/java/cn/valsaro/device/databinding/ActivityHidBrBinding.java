/*
 * Binds the activity_hid_br layout to typed view references. inflate expands the layout and passes
 * its root to bind. bind looks up twenty required children in a fixed order and hands them to the
 * private constructor, which keeps them in public final fields. bind either returns a binding with
 * every field set or throws naming the first id it could not find, so code using the fields never
 * sees null. Apart from these references, no state is shared.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import cn.valsaro.device.motor.beacon.widget.AirlockAutoConnectSwitch;
import cn.valsaro.device.motor.beacon.widget.AirlockCommonCardView;
import cn.valsaro.device.motor.beacon.widget.AirlockInspectorView;
import cn.valsaro.device.motor.beacon.widget.AirlockTipsView;
import cn.valsaro.device.motor.beacon.widget.AirlockTurnSignalSwitch;

import com.opensource.svgaplayer.SVGAImageView;

/**
 * The class implements ViewBinding, so generic helpers can obtain the root through getRoot alone.
 */
public final class ActivityHidBrBinding implements ViewBinding {
  /**
   * The root is private and reachable only through getRoot. Its type is fixed by the cast in
   * bind's return.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AirlockAutoConnectSwitch airlockAutoConnectSwitch;

  @NonNull
  public final AirlockTurnSignalSwitch airlockAutoConnectTurnSignalSwitch;

  @NonNull
  public final AirlockTipsView airlockTipsView;

  /**
   * This field and etBtPing exist only in this layout among the shown bindings. They are required
   * like every other field, so a layout variant without them makes bind throw.
   */
  @NonNull
  public final Button btnSendBtPing;

  @NonNull
  public final TextView buttonClose;

  @NonNull
  public final TextView buttonOpen;

  @NonNull
  public final TextView buttonUnbind;

  @NonNull
  public final AirlockCommonCardView cardHelper;

  @NonNull
  public final AirlockCommonCardView cardHelper1;

  @NonNull
  public final OppoCarView cardOppoPlus;

  @NonNull
  public final VivoCardView cardVivoPlus;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView detailSubtitle;

  @NonNull
  public final TextView detailTitle;

  @NonNull
  public final EditText etBtPing;

  /**
   * The inspector, tips and card views are custom view classes. bind only checks that they exist
   * and have the declared class; it does not configure them.
   */
  @NonNull
  public final AirlockInspectorView inspectorView;

  @NonNull
  public final LinearLayout llSettings;

  /**
   * The name comes from the id rssiSetting, not from card_rssi_setting as used in activity_hfp.
   * Code shared between the two screens must therefore use different field names for the matching
   * card.
   */
  @NonNull
  public final AirlockCommonCardView rssiSetting;

  @NonNull
  public final ScrollView svContainer;

  @NonNull
  public final SVGAImageView svgaView;

  /**
   * Twenty-one positional arguments, including five TextViews and three views of one card class,
   * can be swapped without a compile error. Keep this order in step with the constructor call in
   * bind.
   */
  private ActivityHidBrBinding(@NonNull ConstraintLayout rootView,
      @NonNull AirlockAutoConnectSwitch airlockAutoConnectSwitch,
      @NonNull AirlockTurnSignalSwitch airlockAutoConnectTurnSignalSwitch,
      @NonNull AirlockTipsView airlockTipsView, @NonNull Button btnSendBtPing,
      @NonNull TextView buttonClose, @NonNull TextView buttonOpen, @NonNull TextView buttonUnbind,
      @NonNull AirlockCommonCardView cardHelper, @NonNull AirlockCommonCardView cardHelper1,
      @NonNull OppoCarView cardOppoPlus, @NonNull VivoCardView cardVivoPlus,
      @NonNull FrameLayout container, @NonNull TextView detailSubtitle,
      @NonNull TextView detailTitle, @NonNull EditText etBtPing,
      @NonNull AirlockInspectorView inspectorView, @NonNull LinearLayout llSettings,
      @NonNull AirlockCommonCardView rssiSetting, @NonNull ScrollView svContainer,
      @NonNull SVGAImageView svgaView) {
    this.rootView = rootView;
    this.airlockAutoConnectSwitch = airlockAutoConnectSwitch;
    this.airlockAutoConnectTurnSignalSwitch = airlockAutoConnectTurnSignalSwitch;
    this.airlockTipsView = airlockTipsView;
    this.btnSendBtPing = btnSendBtPing;
    this.buttonClose = buttonClose;
    this.buttonOpen = buttonOpen;
    this.buttonUnbind = buttonUnbind;
    this.cardHelper = cardHelper;
    this.cardHelper1 = cardHelper1;
    this.cardOppoPlus = cardOppoPlus;
    this.cardVivoPlus = cardVivoPlus;
    this.container = container;
    this.detailSubtitle = detailSubtitle;
    this.detailTitle = detailTitle;
    this.etBtPing = etBtPing;
    this.inspectorView = inspectorView;
    this.llSettings = llSettings;
    this.rssiSetting = rssiSetting;
    this.svContainer = svContainer;
    this.svgaView = svgaView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHidBrBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater creates no layout params for the root; they come from wherever
    // the caller later adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHidBrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can produce layout params for it. Attachment is
    // done manually below, so that the returned view is always the layout's own root, which bind
    // expects.
    View root = inflater.inflate(R.layout.activity_hid_br, parent, false);
    // A true flag with a null parent fails at addView. Only the three-argument form can reach this
    // with true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * bind also serves trees inflated elsewhere, but the root must be a ConstraintLayout, or the
   * cast in the return throws ClassCastException.
   */
  @NonNull
  public static ActivityHidBrBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    // Breaking out of this labelled block skips every remaining lookup and the constructor, and
    // falls through to the error below.
    missingId: {
      id = R.id.airlockAutoConnectSwitch;
      // findChildViewById looks beneath rootView and returns null if no view has the id. Because
      // the result is cast to the variable's type, a view of a different class under this id
      // throws ClassCastException at this assignment instead.
      AirlockAutoConnectSwitch airlockAutoConnectSwitch = ViewBindings.findChildViewById(rootView, id);
      if (airlockAutoConnectSwitch == null) {
        break missingId;
      }

      id = R.id.airlockAutoConnectTurnSignalSwitch;
      AirlockTurnSignalSwitch airlockAutoConnectTurnSignalSwitch = ViewBindings.findChildViewById(rootView, id);
      if (airlockAutoConnectTurnSignalSwitch == null) {
        break missingId;
      }

      id = R.id.airlockTipsView;
      AirlockTipsView airlockTipsView = ViewBindings.findChildViewById(rootView, id);
      if (airlockTipsView == null) {
        break missingId;
      }

      id = R.id.btnSendBtPing;
      // Button is a subclass of TextView, but the lookup demands a Button. A plain TextView with
      // this id in the layout fails the cast.
      Button btnSendBtPing = ViewBindings.findChildViewById(rootView, id);
      if (btnSendBtPing == null) {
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

      id = R.id.buttonUnbind;
      TextView buttonUnbind = ViewBindings.findChildViewById(rootView, id);
      if (buttonUnbind == null) {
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

      // Lookups run in this fixed order. For example, if etBtPing is absent, the fourteen earlier
      // views were found, and the five after it, from inspectorView to svgaView, are never
      // searched.
      id = R.id.etBtPing;
      EditText etBtPing = ViewBindings.findChildViewById(rootView, id);
      if (etBtPing == null) {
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

      id = R.id.rssiSetting;
      AirlockCommonCardView rssiSetting = ViewBindings.findChildViewById(rootView, id);
      if (rssiSetting == null) {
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

      // This return is reached only after all twenty lookups returned non-null views.
      return new ActivityHidBrBinding((ConstraintLayout) rootView, airlockAutoConnectSwitch,
          airlockAutoConnectTurnSignalSwitch, airlockTipsView, btnSendBtPing, buttonClose,
          buttonOpen, buttonUnbind, cardHelper, cardHelper1, cardOppoPlus, cardVivoPlus, container,
          detailSubtitle, detailTitle, etBtPing, inspectorView, llSettings, rssiSetting, svContainer,
          svgaView);
    }
    // id holds the last id tried, which is the missing one. getResourceName gives the
    // package:type/entry name, so a missing etBtPing produces a message ending in ":id/etBtPing".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning a partial binding keeps every public field non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
