/*
 * Binds the voice and navigation-mode layout, the largest set here: seven radio buttons, one
 * RadioGroup, two inner ConstraintLayouts, a Barrier and two TextViews. inflate builds the tree
 * and hands it to bind. bind resolves all thirteen ids in the same order the constructor takes
 * them. The first id not found stops the process with an exception naming that id, so a binding
 * exists only when all thirteen views do.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutNaviVoiceModeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioButton rbBikeClose;

  @NonNull
  public final RadioButton rbBikeDetail;

  @NonNull
  public final RadioButton rbClose;

  @NonNull
  public final RadioButton rbDetail;

  @NonNull
  public final RadioButton rbEbike;

  @NonNull
  public final RadioButton rbMotor;

  @NonNull
  public final RadioButton rbSimple;

  /**
   * Typed as ConstraintLayout, not RadioGroup, so RadioGroup methods such as check or
   * getCheckedRadioButtonId are not available on it; the same holds for rgBike.
   */
  @NonNull
  public final ConstraintLayout rg;

  /**
   * A ConstraintLayout helper that is a View with its own id, so it is found by the same lookup as
   * the visible children.
   */
  @NonNull
  public final Barrier rgBarrier;

  @NonNull
  public final ConstraintLayout rgBike;

  /**
   * rgNaviMode is the only field typed as RadioGroup.
   */
  @NonNull
  public final RadioGroup rgNaviMode;

  @NonNull
  public final TextView tvNaviMode;

  @NonNull
  public final TextView tvVoice;

  /**
   * Parameters follow the lookup order in bind. Seven of them share the RadioButton type, so
   * swapping two would still compile but bind the wrong views.
   */
  private LayoutNaviVoiceModeBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton rbBikeClose, @NonNull RadioButton rbBikeDetail,
      @NonNull RadioButton rbClose, @NonNull RadioButton rbDetail, @NonNull RadioButton rbEbike,
      @NonNull RadioButton rbMotor, @NonNull RadioButton rbSimple, @NonNull ConstraintLayout rg,
      @NonNull Barrier rgBarrier, @NonNull ConstraintLayout rgBike, @NonNull RadioGroup rgNaviMode,
      @NonNull TextView tvNaviMode, @NonNull TextView tvVoice) {
    this.rootView = rootView;
    this.rbBikeClose = rbBikeClose;
    this.rbBikeDetail = rbBikeDetail;
    this.rbClose = rbClose;
    this.rbDetail = rbDetail;
    this.rbEbike = rbEbike;
    this.rbMotor = rbMotor;
    this.rbSimple = rbSimple;
    this.rg = rg;
    this.rgBarrier = rgBarrier;
    this.rgBike = rgBike;
    this.rgNaviMode = rgNaviMode;
    this.tvNaviMode = tvNaviMode;
    this.tvVoice = tvVoice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNaviVoiceModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNaviVoiceModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root parent-derived layout params. Adding
    // it happens next, only if requested.
    View root = inflater.inflate(R.layout.layout_navi_voice_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNaviVoiceModeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id always holds the lookup in progress, so a break at any step leaves the failed id for the
    // message below.
    missingId: {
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

      id = R.id.rbEbike;
      RadioButton rbEbike = ViewBindings.findChildViewById(rootView, id);
      if (rbEbike == null) {
        break missingId;
      }

      id = R.id.rbMotor;
      RadioButton rbMotor = ViewBindings.findChildViewById(rootView, id);
      if (rbMotor == null) {
        break missingId;
      }

      id = R.id.rbSimple;
      RadioButton rbSimple = ViewBindings.findChildViewById(rootView, id);
      if (rbSimple == null) {
        break missingId;
      }

      // This lookup expects a ConstraintLayout under R.id.rg. The view is returned under that type
      // without a runtime check here.
      id = R.id.rg;
      ConstraintLayout rg = ViewBindings.findChildViewById(rootView, id);
      if (rg == null) {
        break missingId;
      }

      // Found like any other view. A layout without a view under this id fails the whole bind.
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

      id = R.id.rgNaviMode;
      RadioGroup rgNaviMode = ViewBindings.findChildViewById(rootView, id);
      if (rgNaviMode == null) {
        break missingId;
      }

      id = R.id.tvNaviMode;
      TextView tvNaviMode = ViewBindings.findChildViewById(rootView, id);
      if (tvNaviMode == null) {
        break missingId;
      }

      id = R.id.tvVoice;
      TextView tvVoice = ViewBindings.findChildViewById(rootView, id);
      if (tvVoice == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; the root must also be a ConstraintLayout
      // for the cast.
      return new LayoutNaviVoiceModeBinding((ConstraintLayout) rootView, rbBikeClose, rbBikeDetail,
          rbClose, rbDetail, rbEbike, rbMotor, rbSimple, rg, rgBarrier, rgBike, rgNaviMode,
          tvNaviMode, tvVoice);
    }
    // For example, if the first nine ids resolve but rgBike does not, id is R.id.rgBike and the
    // message ends in id/rgBike, with rgNaviMode, tvNaviMode and tvVoice never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
