/*
 * Wraps the view tree of the navigation settings screen so callers reach each required child as a
 * typed, non-null field instead of looking it up by id. The static inflate overloads inflate the
 * layout and hand its root to bind, and bind can also be called on a tree that already exists.
 * bind looks up each child in a fixed order. It either builds the binding from all of them,
 * including the two nested layout bindings, or throws naming the first id it could not find. Once
 * built, the object holds only final references and never searches the tree again.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.AttentionLayout;
import cn.valsaro.commonres.widget.SubSettingItem;
import cn.valsaro.device.R;
import cn.valsaro.device.widget.ImageSingleSelectView;

/**
 * Instances come only from bind, so every public field was checked non-null when the binding was
 * made. The fields stay tied to the one tree they were found in, and inflating again gives a new
 * binding over new views.
 */
public final class ActivityNaviSettingBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. The cast in bind fixes its type, so the layout's top
   * element must be a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AttentionLayout alNote;

  @NonNull
  public final ConstraintLayout clMapNavi;

  @NonNull
  public final ConstraintLayout clSimpleNavi;

  @NonNull
  public final ImageSingleSelectView issiMapNavi;

  @NonNull
  public final ImageSingleSelectView issiSimpleNavi;

  /**
   * Not a view but the binding of an included layout, created by calling its own bind on the view
   * found under this id. Its children are reached through it rather than through this class.
   */
  @NonNull
  public final LayoutNaviPreferenceBinding layoutPreference;

  @NonNull
  public final LayoutNaviVisualBinding layoutVisual;

  @NonNull
  public final SubSettingItem naviCardVisible;

  /**
   * A ConstraintLayout Group helper, found in the tree by id like the other children and held as
   * its own field.
   */
  @NonNull
  public final Group naviModeGroup;

  @NonNull
  public final SubSettingItem naviQuick;

  @NonNull
  public final SubSettingItem naviVoice;

  @NonNull
  public final Group naviVoiceGroup;

  @NonNull
  public final RadioButton rbBikeClose;

  @NonNull
  public final RadioButton rbBikeDetail;

  @NonNull
  public final RadioButton rbClose;

  @NonNull
  public final RadioButton rbDetail;

  @NonNull
  public final RadioButton rbSimple;

  @NonNull
  public final Barrier rgBarrier;

  @NonNull
  public final ConstraintLayout rgBike;

  @NonNull
  public final ConstraintLayout rgMotor;

  @NonNull
  public final RadioGroup rgNaviMode;

  @NonNull
  public final Group screenCastGroup;

  @NonNull
  public final SubSettingItem ssiPerformanceTest;

  /**
   * 地图切换
   */
  @NonNull
  public final SubSettingItem ssiSwitchMap;

  @NonNull
  public final TextView tvNaviMode;

  @NonNull
  public final TextView tvNaviModeForMap;

  @NonNull
  public final TextView tvVoice;

  /**
   * Private so that the only way in is bind, which has already made sure no argument is null. Each
   * reference is stored as given, with no further checks.
   */
  private ActivityNaviSettingBinding(@NonNull ScrollView rootView, @NonNull AttentionLayout alNote,
      @NonNull ConstraintLayout clMapNavi, @NonNull ConstraintLayout clSimpleNavi,
      @NonNull ImageSingleSelectView issiMapNavi, @NonNull ImageSingleSelectView issiSimpleNavi,
      @NonNull LayoutNaviPreferenceBinding layoutPreference,
      @NonNull LayoutNaviVisualBinding layoutVisual, @NonNull SubSettingItem naviCardVisible,
      @NonNull Group naviModeGroup, @NonNull SubSettingItem naviQuick,
      @NonNull SubSettingItem naviVoice, @NonNull Group naviVoiceGroup,
      @NonNull RadioButton rbBikeClose, @NonNull RadioButton rbBikeDetail,
      @NonNull RadioButton rbClose, @NonNull RadioButton rbDetail, @NonNull RadioButton rbSimple,
      @NonNull Barrier rgBarrier, @NonNull ConstraintLayout rgBike,
      @NonNull ConstraintLayout rgMotor, @NonNull RadioGroup rgNaviMode,
      @NonNull Group screenCastGroup, @NonNull SubSettingItem ssiPerformanceTest,
      @NonNull SubSettingItem ssiSwitchMap, @NonNull TextView tvNaviMode,
      @NonNull TextView tvNaviModeForMap, @NonNull TextView tvVoice) {
    this.rootView = rootView;
    this.alNote = alNote;
    this.clMapNavi = clMapNavi;
    this.clSimpleNavi = clSimpleNavi;
    this.issiMapNavi = issiMapNavi;
    this.issiSimpleNavi = issiSimpleNavi;
    this.layoutPreference = layoutPreference;
    this.layoutVisual = layoutVisual;
    this.naviCardVisible = naviCardVisible;
    this.naviModeGroup = naviModeGroup;
    this.naviQuick = naviQuick;
    this.naviVoice = naviVoice;
    this.naviVoiceGroup = naviVoiceGroup;
    this.rbBikeClose = rbBikeClose;
    this.rbBikeDetail = rbBikeDetail;
    this.rbClose = rbClose;
    this.rbDetail = rbDetail;
    this.rbSimple = rbSimple;
    this.rgBarrier = rgBarrier;
    this.rgBike = rgBike;
    this.rgMotor = rgMotor;
    this.rgNaviMode = rgNaviMode;
    this.screenCastGroup = screenCastGroup;
    this.ssiPerformanceTest = ssiPerformanceTest;
    this.ssiSwitchMap = ssiSwitchMap;
    this.tvNaviMode = tvNaviMode;
    this.tvNaviModeForMap = tvNaviModeForMap;
    this.tvVoice = tvVoice;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same ScrollView that was passed to bind or produced by inflate, ready for
    // setContentView or for adding to a parent.
    return rootView;
  }

  @NonNull
  public static ActivityNaviSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout params from a
    // container; use the three-argument form when a container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNaviSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent set to false lets the inflater build layout params for
    // the root from the parent's type. The attach step is left to the explicit addView below.
    View root = inflater.inflate(R.layout.activity_navi_setting, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child still throws even though the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityNaviSettingBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed.
    int id;
    // Each lookup sets id first, then searches the descendants of rootView. The first null result
    // breaks out to the throw below and skips all later lookups. Example: if alNote is found but
    // clMapNavi is not, id equals R.id.clMapNavi when the block exits.
    missingId: {
      id = R.id.alNote;
      AttentionLayout alNote = ViewBindings.findChildViewById(rootView, id);
      if (alNote == null) {
        break missingId;
      }

      id = R.id.clMapNavi;
      ConstraintLayout clMapNavi = ViewBindings.findChildViewById(rootView, id);
      if (clMapNavi == null) {
        break missingId;
      }

      id = R.id.clSimpleNavi;
      ConstraintLayout clSimpleNavi = ViewBindings.findChildViewById(rootView, id);
      if (clSimpleNavi == null) {
        break missingId;
      }

      id = R.id.issiMapNavi;
      ImageSingleSelectView issiMapNavi = ViewBindings.findChildViewById(rootView, id);
      if (issiMapNavi == null) {
        break missingId;
      }

      id = R.id.issiSimpleNavi;
      ImageSingleSelectView issiSimpleNavi = ViewBindings.findChildViewById(rootView, id);
      if (issiSimpleNavi == null) {
        break missingId;
      }

      id = R.id.layoutPreference;
      // The included layout is fetched as a plain View and only then wrapped. Its own bind checks
      // that layout's children and may throw with one of their ids instead.
      View layoutPreference = ViewBindings.findChildViewById(rootView, id);
      if (layoutPreference == null) {
        break missingId;
      }
      LayoutNaviPreferenceBinding binding_layoutPreference = LayoutNaviPreferenceBinding.bind(layoutPreference);

      id = R.id.layoutVisual;
      View layoutVisual = ViewBindings.findChildViewById(rootView, id);
      if (layoutVisual == null) {
        break missingId;
      }
      LayoutNaviVisualBinding binding_layoutVisual = LayoutNaviVisualBinding.bind(layoutVisual);

      id = R.id.naviCardVisible;
      SubSettingItem naviCardVisible = ViewBindings.findChildViewById(rootView, id);
      if (naviCardVisible == null) {
        break missingId;
      }

      id = R.id.naviModeGroup;
      Group naviModeGroup = ViewBindings.findChildViewById(rootView, id);
      if (naviModeGroup == null) {
        break missingId;
      }

      id = R.id.naviQuick;
      SubSettingItem naviQuick = ViewBindings.findChildViewById(rootView, id);
      if (naviQuick == null) {
        break missingId;
      }

      id = R.id.naviVoice;
      SubSettingItem naviVoice = ViewBindings.findChildViewById(rootView, id);
      if (naviVoice == null) {
        break missingId;
      }

      id = R.id.naviVoiceGroup;
      Group naviVoiceGroup = ViewBindings.findChildViewById(rootView, id);
      if (naviVoiceGroup == null) {
        break missingId;
      }

      id = R.id.rbBikeClose;
      RadioButton rbBikeClose = ViewBindings.findChildViewById(rootView, id);
      if (rbBikeClose == null) {
        break missingId;
      }

      id = R.id.rbBikeDetail;
      RadioButton rbBikeDetail = ViewBindings.findChildViewById(rootView, id);
      if (rbBikeDetail == null) {
        break missingId;
      }

      id = R.id.rbClose;
      RadioButton rbClose = ViewBindings.findChildViewById(rootView, id);
      if (rbClose == null) {
        break missingId;
      }

      id = R.id.rbDetail;
      RadioButton rbDetail = ViewBindings.findChildViewById(rootView, id);
      if (rbDetail == null) {
        break missingId;
      }

      id = R.id.rbSimple;
      RadioButton rbSimple = ViewBindings.findChildViewById(rootView, id);
      if (rbSimple == null) {
        break missingId;
      }

      id = R.id.rgBarrier;
      Barrier rgBarrier = ViewBindings.findChildViewById(rootView, id);
      if (rgBarrier == null) {
        break missingId;
      }

      id = R.id.rgBike;
      ConstraintLayout rgBike = ViewBindings.findChildViewById(rootView, id);
      if (rgBike == null) {
        break missingId;
      }

      id = R.id.rgMotor;
      ConstraintLayout rgMotor = ViewBindings.findChildViewById(rootView, id);
      if (rgMotor == null) {
        break missingId;
      }

      id = R.id.rgNaviMode;
      RadioGroup rgNaviMode = ViewBindings.findChildViewById(rootView, id);
      if (rgNaviMode == null) {
        break missingId;
      }

      id = R.id.screenCastGroup;
      Group screenCastGroup = ViewBindings.findChildViewById(rootView, id);
      if (screenCastGroup == null) {
        break missingId;
      }

      id = R.id.ssiPerformanceTest;
      SubSettingItem ssiPerformanceTest = ViewBindings.findChildViewById(rootView, id);
      if (ssiPerformanceTest == null) {
        break missingId;
      }

      id = R.id.ssiSwitchMap;
      SubSettingItem ssiSwitchMap = ViewBindings.findChildViewById(rootView, id);
      if (ssiSwitchMap == null) {
        break missingId;
      }

      id = R.id.tvNaviMode;
      TextView tvNaviMode = ViewBindings.findChildViewById(rootView, id);
      if (tvNaviMode == null) {
        break missingId;
      }

      id = R.id.tvNaviModeForMap;
      TextView tvNaviModeForMap = ViewBindings.findChildViewById(rootView, id);
      if (tvNaviModeForMap == null) {
        break missingId;
      }

      id = R.id.tvVoice;
      TextView tvVoice = ViewBindings.findChildViewById(rootView, id);
      if (tvVoice == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. The cast throws ClassCastException if the
      // given root is not a ScrollView.
      return new ActivityNaviSettingBinding((ScrollView) rootView, alNote, clMapNavi,
          clSimpleNavi, issiMapNavi, issiSimpleNavi, binding_layoutPreference, binding_layoutVisual,
          naviCardVisible, naviModeGroup, naviQuick, naviVoice, naviVoiceGroup, rbBikeClose,
          rbBikeDetail, rbClose, rbDetail, rbSimple, rgBarrier, rgBike, rgMotor, rgNaviMode,
          screenCastGroup, ssiPerformanceTest, ssiSwitchMap, tvNaviMode, tvNaviModeForMap, tvVoice);
    }
    // Converts the numeric id into its resource name in the form package:id/entry, which ends in
    // id/clMapNavi for the example above.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the failure as a NullPointerException carrying the resource name. A layout that
    // drops or renames a required view therefore fails here at bind time, not later at first use
    // of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
