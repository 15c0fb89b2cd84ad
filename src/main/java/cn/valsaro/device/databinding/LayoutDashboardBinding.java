/*
 * Binds the layout_dashboard layout into final fields: its root, plus thirteen child views found
 * by ID. The children include three ExoPlayer PlayerView instances, the custom SpeedDashView,
 * SpeedOuterView and PowerDashView, and a Group. The inflate overloads inflate the layout and hand
 * the root to bind. bind resolves each child, throws on the first missing one, and otherwise
 * builds the instance. Unlike a plain lookup, the root is exposed twice, through getRoot and
 * through the dash field, and both hold the same object.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.NbTextView;
import cn.valsaro.device.R;
import cn.valsaro.device.widget.dash.PowerDashView;
import cn.valsaro.device.widget.dash.SpeedDashView;
import cn.valsaro.device.widget.dash.SpeedOuterView;

import com.google.android.exoplayer2.ui.PlayerView;

public final class LayoutDashboardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView, because bind assigns the root directly instead of searching
   * for it; dash and getRoot() therefore always return the same view.
   */
  @NonNull
  public final ConstraintLayout dash;

  @NonNull
  public final ProgressBar pbNos;

  @NonNull
  public final ConstraintLayout playerLayout;

  /**
   * The three PlayerView fields come from distinct IDs, and each shows nothing until a player is
   * set on it with setPlayer.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final PlayerView playerView1;

  @NonNull
  public final PlayerView playerView2;

  @NonNull
  public final PowerDashView powerDashView;

  @NonNull
  public final RelativeLayout speedCenter;

  @NonNull
  public final SpeedDashView speedDashView;

  /**
   * A ConstraintLayout Group: changing its visibility changes the visibility of each view it
   * references, as listed in the layout file.
   */
  @NonNull
  public final Group speedGroup;

  @NonNull
  public final SpeedOuterView speedOuterView;

  @NonNull
  public final NbTextView tvNos;

  @NonNull
  public final NbTextView tvSpeed;

  @NonNull
  public final NbTextView tvSpeedUnit;

  /**
   * Private, and receives the root twice, once as rootView and once as dash; only bind calls it.
   */
  private LayoutDashboardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dash, @NonNull ProgressBar pbNos,
      @NonNull ConstraintLayout playerLayout, @NonNull PlayerView playerView,
      @NonNull PlayerView playerView1, @NonNull PlayerView playerView2,
      @NonNull PowerDashView powerDashView, @NonNull RelativeLayout speedCenter,
      @NonNull SpeedDashView speedDashView, @NonNull Group speedGroup,
      @NonNull SpeedOuterView speedOuterView, @NonNull NbTextView tvNos,
      @NonNull NbTextView tvSpeed, @NonNull NbTextView tvSpeedUnit) {
    this.rootView = rootView;
    this.dash = dash;
    this.pbNos = pbNos;
    this.playerLayout = playerLayout;
    this.playerView = playerView;
    this.playerView1 = playerView1;
    this.playerView2 = playerView2;
    this.powerDashView = powerDashView;
    this.speedCenter = speedCenter;
    this.speedDashView = speedDashView;
    this.speedGroup = speedGroup;
    this.speedOuterView = speedOuterView;
    this.tvNos = tvNos;
    this.tvSpeed = tvSpeed;
    this.tvSpeedUnit = tvSpeedUnit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root's layout_ attributes are ignored until the caller
    // adds it to a container with params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attach false so the returned view is the layout root; attaching is done
    // by addView below, which fails if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.layout_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDashboardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id on the first missing
    // view; for example, missing both playerView1 and tvSpeed reports playerView1 only.
    missingId: {
      // The root is taken as dash before any lookup, so it is never reported as missing. A root
      // that is not a ConstraintLayout throws ClassCastException here, before any child is
      // searched.
      ConstraintLayout dash = (ConstraintLayout) rootView;

      id = R.id.pbNos;
      // The lookup result is cast implicitly to the declared type, so a different view class under
      // this ID throws ClassCastException rather than the missing-ID exception; the same applies
      // to every lookup below.
      ProgressBar pbNos = ViewBindings.findChildViewById(rootView, id);
      if (pbNos == null) {
        break missingId;
      }

      id = R.id.playerLayout;
      ConstraintLayout playerLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerLayout == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.playerView1;
      PlayerView playerView1 = ViewBindings.findChildViewById(rootView, id);
      if (playerView1 == null) {
        break missingId;
      }

      id = R.id.playerView2;
      PlayerView playerView2 = ViewBindings.findChildViewById(rootView, id);
      if (playerView2 == null) {
        break missingId;
      }

      id = R.id.powerDashView;
      PowerDashView powerDashView = ViewBindings.findChildViewById(rootView, id);
      if (powerDashView == null) {
        break missingId;
      }

      id = R.id.speedCenter;
      RelativeLayout speedCenter = ViewBindings.findChildViewById(rootView, id);
      if (speedCenter == null) {
        break missingId;
      }

      id = R.id.speedDashView;
      SpeedDashView speedDashView = ViewBindings.findChildViewById(rootView, id);
      if (speedDashView == null) {
        break missingId;
      }

      id = R.id.speedGroup;
      Group speedGroup = ViewBindings.findChildViewById(rootView, id);
      if (speedGroup == null) {
        break missingId;
      }

      id = R.id.speedOuterView;
      SpeedOuterView speedOuterView = ViewBindings.findChildViewById(rootView, id);
      if (speedOuterView == null) {
        break missingId;
      }

      id = R.id.tvNos;
      NbTextView tvNos = ViewBindings.findChildViewById(rootView, id);
      if (tvNos == null) {
        break missingId;
      }

      id = R.id.tvSpeed;
      NbTextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      id = R.id.tvSpeedUnit;
      NbTextView tvSpeedUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedUnit == null) {
        break missingId;
      }

      // The root is cast a second time here; the identical cast for dash has already succeeded, so
      // this one cannot fail.
      return new LayoutDashboardBinding((ConstraintLayout) rootView, dash, pbNos, playerLayout,
          playerView, playerView1, playerView2, powerDashView, speedCenter, speedDashView,
          speedGroup, speedOuterView, tvNos, tvSpeed, tvSpeedUnit);
    }
    // Reached only via a break; the ID is converted to its package:id/name string and thrown
    // inside a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
