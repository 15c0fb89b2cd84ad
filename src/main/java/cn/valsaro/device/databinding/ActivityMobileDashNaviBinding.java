/*
 * Holds typed references to every view that R.layout.activity_mobile_dash_navi needs: a background
 * player, the navigation map, a bottom sheet, a disconnect banner, a lock button and several
 * included sections. Callers use these fields instead of looking up ids themselves. Either inflate
 * method expands the layout and passes its root to bind. bind resolves each id under that root in
 * a fixed order and stops at the first one that is absent. Included sections come back as their
 * own binding objects, each built from the view found for its id. Every field is final and set
 * once in the private constructor, so an instance exists only when every lookup has succeeded.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;
import cn.valsaro.library.navi.ValsaroNaviView;

import com.google.android.exoplayer2.ui.PlayerView;

public final class ActivityMobileDashNaviBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot; it is the view handed to bind itself, not a child
   * found by id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PlayerView bgPlayerView;

  @NonNull
  public final ConstraintLayout bottomSheet;

  @NonNull
  public final TextView btnLock;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Wraps the included card button found under R.id.exitButton. overviewButton and setting use the
   * same binding type, but each is built from the view under its own id, so each instance points
   * at a separate included view.
   */
  @NonNull
  public final LayoutNaviCardButtonBinding exitButton;

  @NonNull
  public final ImageView ivHandler;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ConstraintLayout layoutBtDisconnect;

  @NonNull
  public final LayoutNaviMapControlBinding layoutControl;

  @NonNull
  public final LayoutDashNaviInfoBinding layoutNaviInfo;

  @NonNull
  public final LayoutNaviScreenLockBinding layoutScreenLock;

  @NonNull
  public final LayoutNaviTipsBinding layoutTips;

  @NonNull
  public final ValsaroNaviView naviMapView;

  @NonNull
  public final LayoutNaviCardButtonBinding overviewButton;

  @NonNull
  public final LayoutNaviCardButtonBinding setting;

  @NonNull
  public final TextView tvBtDisconnect;

  @NonNull
  public final FrameLayout widgetContainer;

  private ActivityMobileDashNaviBinding(@NonNull ConstraintLayout rootView,
      @NonNull PlayerView bgPlayerView, @NonNull ConstraintLayout bottomSheet,
      @NonNull TextView btnLock, @NonNull LinearLayout container,
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull LayoutNaviCardButtonBinding exitButton, @NonNull ImageView ivHandler,
      @NonNull ImageView ivIcon, @NonNull ConstraintLayout layoutBtDisconnect,
      @NonNull LayoutNaviMapControlBinding layoutControl,
      @NonNull LayoutDashNaviInfoBinding layoutNaviInfo,
      @NonNull LayoutNaviScreenLockBinding layoutScreenLock,
      @NonNull LayoutNaviTipsBinding layoutTips, @NonNull ValsaroNaviView naviMapView,
      @NonNull LayoutNaviCardButtonBinding overviewButton,
      @NonNull LayoutNaviCardButtonBinding setting, @NonNull TextView tvBtDisconnect,
      @NonNull FrameLayout widgetContainer) {
    this.rootView = rootView;
    this.bgPlayerView = bgPlayerView;
    this.bottomSheet = bottomSheet;
    this.btnLock = btnLock;
    this.container = container;
    this.coordinatorLayout = coordinatorLayout;
    this.exitButton = exitButton;
    this.ivHandler = ivHandler;
    this.ivIcon = ivIcon;
    this.layoutBtDisconnect = layoutBtDisconnect;
    this.layoutControl = layoutControl;
    this.layoutNaviInfo = layoutNaviInfo;
    this.layoutScreenLock = layoutScreenLock;
    this.layoutTips = layoutTips;
    this.naviMapView = naviMapView;
    this.overviewButton = overviewButton;
    this.setting = setting;
    this.tvBtDisconnect = tvBtDisconnect;
    this.widgetContainer = widgetContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no parent layout params and the
   * caller places getRoot() itself, for example with setContentView.
   */
  @NonNull
  public static ActivityMobileDashNaviBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and attaches afterwards with addView when asked. The
   * inflater therefore uses parent only for the root's layout params, and bind always receives the
   * layout's own root rather than the parent. Passing attachToParent true with a null parent ends
   * in NullPointerException at addView.
   */
  @NonNull
  public static ActivityMobileDashNaviBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_mobile_dash_navi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required view under rootView in declaration order, and id always holds the id
   * being checked. On a break, id names the first absent view. For example, if bgPlayerView is
   * found but bottomSheet is not, id is R.id.bottomSheet and the message ends with its resource
   * name in the form package:id/bottomSheet. The later ids are never checked.
   */
  @NonNull
  public static ActivityMobileDashNaviBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its id can be reported.
    int id;
    missingId: {
      id = R.id.bgPlayerView;
      PlayerView bgPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (bgPlayerView == null) {
        break missingId;
      }

      id = R.id.bottomSheet;
      ConstraintLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.btnLock;
      TextView btnLock = ViewBindings.findChildViewById(rootView, id);
      if (btnLock == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.exitButton;
      // Included layouts are located as a plain View first, and the typed binding is created only
      // after the null check, so it is never handed null.
      View exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }
      LayoutNaviCardButtonBinding binding_exitButton = LayoutNaviCardButtonBinding.bind(exitButton);

      id = R.id.iv_handler;
      ImageView ivHandler = ViewBindings.findChildViewById(rootView, id);
      if (ivHandler == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.layoutBtDisconnect;
      ConstraintLayout layoutBtDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (layoutBtDisconnect == null) {
        break missingId;
      }

      id = R.id.layoutControl;
      View layoutControl = ViewBindings.findChildViewById(rootView, id);
      if (layoutControl == null) {
        break missingId;
      }
      LayoutNaviMapControlBinding binding_layoutControl = LayoutNaviMapControlBinding.bind(layoutControl);

      id = R.id.layoutNaviInfo;
      View layoutNaviInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutNaviInfo == null) {
        break missingId;
      }
      LayoutDashNaviInfoBinding binding_layoutNaviInfo = LayoutDashNaviInfoBinding.bind(layoutNaviInfo);

      id = R.id.layoutScreenLock;
      View layoutScreenLock = ViewBindings.findChildViewById(rootView, id);
      if (layoutScreenLock == null) {
        break missingId;
      }
      LayoutNaviScreenLockBinding binding_layoutScreenLock = LayoutNaviScreenLockBinding.bind(layoutScreenLock);

      id = R.id.layoutTips;
      View layoutTips = ViewBindings.findChildViewById(rootView, id);
      if (layoutTips == null) {
        break missingId;
      }
      LayoutNaviTipsBinding binding_layoutTips = LayoutNaviTipsBinding.bind(layoutTips);

      id = R.id.naviMapView;
      ValsaroNaviView naviMapView = ViewBindings.findChildViewById(rootView, id);
      if (naviMapView == null) {
        break missingId;
      }

      id = R.id.overviewButton;
      View overviewButton = ViewBindings.findChildViewById(rootView, id);
      if (overviewButton == null) {
        break missingId;
      }
      LayoutNaviCardButtonBinding binding_overviewButton = LayoutNaviCardButtonBinding.bind(overviewButton);

      id = R.id.setting;
      View setting = ViewBindings.findChildViewById(rootView, id);
      if (setting == null) {
        break missingId;
      }
      LayoutNaviCardButtonBinding binding_setting = LayoutNaviCardButtonBinding.bind(setting);

      id = R.id.tvBtDisconnect;
      TextView tvBtDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (tvBtDisconnect == null) {
        break missingId;
      }

      id = R.id.widgetContainer;
      FrameLayout widgetContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetContainer == null) {
        break missingId;
      }

      // rootView is not looked up but cast here, so a root that is not a ConstraintLayout throws
      // ClassCastException, and only after every child lookup has passed.
      return new ActivityMobileDashNaviBinding((ConstraintLayout) rootView, bgPlayerView,
          bottomSheet, btnLock, container, coordinatorLayout, binding_exitButton, ivHandler,
          ivIcon, layoutBtDisconnect, binding_layoutControl, binding_layoutNaviInfo,
          binding_layoutScreenLock, binding_layoutTips, naviMapView, binding_overviewButton,
          binding_setting, tvBtDisconnect, widgetContainer);
    }
    // Reached only through a break; getResourceName turns the numeric id into a readable name for
    // the message. The failure surfaces as NullPointerException, which is the type a caller would
    // need to catch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
