/*
 * Builds and drives the bottom bar of the AR walking-navigation screen. It looks up views in the
 * supplied root layout, fills their labels from a text provider, sizes the bar and the small-map
 * arc against screen height, and wires click and touch listeners that call back into this object
 * or into the navigation controller. updateNavState reads the shared NaviStateManager state and
 * the display option read at construction, then takes either the animated show path or the
 * animated hide path for the small map. Both paths move the user marker view and set the current
 * map status back on the navigation map. exitNormalNav rewrites the navigation flag bits and
 * records in preferences that the normal-navigation button was used.
 */
package com.baidu.platform.comapi.walknavi.widget.ar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.R;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.walknavi.model.WalkNaviDisplayOption;
import com.baidu.platform.comapi.walknavi.WalkNaviManager;
import com.baidu.platform.comapi.walknavi.ui.ArBarTextProvider;
import com.baidu.platform.comapi.walknavi.ui.WalkNaviUiController;
import com.baidu.platform.comapi.wnplatform.NaviStateManager;
import com.baidu.platform.comapi.wnplatform.util.BaseClickListener;
import com.baidu.platform.comapi.wnplatform.util.ScreenUtils;
import com.baidu.platform.comapi.wnplatform.util.res.ResourceUtils;
import com.bytedance.applog.tracker.Tracker;

/**
 * Must be built on a root view that already contains every view id looked up in setupViews,
 * because each lookup result is used right away.
 */
public class ArNavBarWidget {

    Context context;
    ViewGroup rootView;
    WalkNaviUiController navCallback;

    /**
     * Set through bindSmallMapListener and null until then; showSmallMap calls onShow only while
     * it is non-null.
     */
    ArWidgetListener listener;

    private RelativeLayout smallMapContainer;
    View smallMapArcLayout;
    View smallMapShadow;
    View smallMapOpenBottomBar;
    View smallMapCloseBottomBar;
    RelativeLayout indoorPoiPanel;
    RelativeLayout arStatusBar;
    private LinearLayout smallMapUpArrow;
    private RelativeLayout smallMapDownArrow;

    private LinearLayout arCloseButton;
    private ViewGroup arBarLayout;

    private TextView remainTimeSmallMapOpen;
    private TextView remainTimeSmallMapClose;

    private TextView clearPoi;
    private RelativeLayout netStatusBar;
    private ImageView statusIcon;
    private TextView statusText;
    private ImageView statusClose;

    /**
     * Chooses in updateNavState whether the visible AR bar shows or hides the small map;
     * readDisplayOption can turn it false, otherwise it stays true.
     */
    private boolean smallMapEnabled = true;
    private LinearLayout arSearchPoi;

    private View arNormalNavSmallMapOpen = null;
    private View arNormalNavSmallMapClose = null;
    private TextView normalNavBtnTip;

    /**
     * Supplies the keys that setupViews turns into label text through ResourceUtils.
     */
    private final ArBarTextProvider strings;

    int currentState = -1;

    private int savedFlags = 0;
    private int mode = 0;

    public ArNavBarWidget(Context context, ViewGroup rootView,
            WalkNaviUiController listener, ArBarTextProvider uiStrings) {
        this.context = context;
        this.rootView = rootView;
        this.navCallback = listener;
        this.strings = uiStrings;
        // Runs before setupViews so smallMapEnabled is settled before any updateNavState call can
        // read it.
        readDisplayOption();
        setupViews();
        // hideCount is static and shared by every instance, so each new widget restarts the count
        // for all of them.
        hideCount = 0;
    }

    private void setupViews() {
        // All label views below are found inside this bar layout, and each label is set once here.
        arBarLayout = rootView.findViewById(R.id.bnav_ar_bar_layout);
        final TextView arBarCloseTxv = arBarLayout.findViewById(R.id.ar_close_tv);
        arBarCloseTxv.setText(ResourceUtils.getString(context, strings.getCloseText()));

        final TextView arBarMapFlagTv = arBarLayout.findViewById(R.id.tvMapFlag);
        arBarMapFlagTv.setText(ResourceUtils.getString(context, strings.getMapFlagText()));
        final TextView tvPeriphery = arBarLayout.findViewById(R.id.tvPeriphery);
        tvPeriphery.setText(ResourceUtils.getString(context, strings.getPeripheryText()));
        final TextView vpsBtnTxt = arBarLayout.findViewById(R.id.vps_btn_txt);
        vpsBtnTxt.setText(ResourceUtils.getString(context, strings.getVpsButtonText()));
        // The normal-navigation variant of the bar reuses the AR variant's close and map-flag
        // strings.
        final TextView arbNormalCloseTxv = arBarLayout.findViewById(R.id.normal_close_tv);
        arbNormalCloseTxv.setText(ResourceUtils.getString(context, strings.getCloseText()));
        final TextView arbNormalMapFlagTxv =
                arBarLayout.findViewById(R.id.tvMapFlag1);
        arbNormalMapFlagTxv.setText(ResourceUtils.getString(context, strings.getMapFlagText()));
        final TextView arBarNormalNavBtnTipTxv =
                arBarLayout.findViewById(R.id.normal_nav_btn_tip);
        arBarNormalNavBtnTipTxv.setText(ResourceUtils.getString(context, strings.getNormalNavTipText()));

        // The cast requires the bar's parent to be a RelativeLayout. The bar gets full width and
        // 55% of screen height, pinned to the bottom; for example, a 2000 px screen gives 1100 px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) arBarLayout
                .getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = (int) (ScreenUtils.getScreenHeight(context) * 0.55);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        arBarLayout.setLayoutParams(layoutParams);

        arSearchPoi = rootView.findViewById(R.id.ar_search_poi);
        // Each tap on the search entry creates or re-attaches the indoor POI panel through
        // PoiPanelClickListener.
        arSearchPoi.setOnClickListener(new PoiPanelClickListener(this));

        smallMapOpenBottomBar = rootView.findViewById(R.id.small_map_open_bottom_bar);
        smallMapCloseBottomBar = rootView.findViewById(R.id.small_map_close_bottom_bar);

        smallMapContainer = rootView.findViewById(R.id.small_map_container);
        smallMapArcLayout = rootView.findViewById(R.id.small_map_arc_layout);
        smallMapShadow = rootView.findViewById(R.id.small_map_shadow);

        arNormalNavSmallMapOpen = rootView.findViewById(R.id.ar_normal_nav_small_map_open);
        arNormalNavSmallMapClose = rootView.findViewById(R.id.ar_normal_nav_small_map_close);
        // The open-map and closed-map variants of the normal-navigation button use the same exit
        // behaviour: leave normal navigation, then switch the controller to mode 0.
        arNormalNavSmallMapOpen.setOnClickListener(new NavExitClickListener());
        arNormalNavSmallMapClose.setOnClickListener(new NavExitClickListener());

        setupStatusBar();

        // The small-map arc gets 34% of screen height, bottom-aligned; for example, a 2000 px
        // screen gives 680 px.
        RelativeLayout.LayoutParams layoutParamsSmallMap = (RelativeLayout.LayoutParams)
                smallMapArcLayout.getLayoutParams();
        layoutParamsSmallMap.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParamsSmallMap.height = (int) (ScreenUtils.getScreenHeight(context) * 0.34);
        layoutParamsSmallMap.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        smallMapArcLayout.setLayoutParams(layoutParamsSmallMap);

        smallMapDownArrow = rootView.findViewById(R.id.small_map_down_arrow);
        smallMapUpArrow = rootView.findViewById(R.id.small_map_up_arrow);

        remainTimeSmallMapOpen = rootView.findViewById(R.id.remain_time_small_map_open);
        remainTimeSmallMapClose = rootView.findViewById(R.id.remain_time_small_map_close);

        // The close button on the opened small map closes navigation through navCallback, just as
        // arCloseButton does.
        rootView.findViewById(R.id.ar_close_small_map_open)
            .setOnClickListener(new SmallMapOpenCloseClickListener(this));


        smallMapUpArrow.setOnTouchListener(new SmallMapUpArrowTouchListener(this));
        smallMapDownArrow.setOnTouchListener(new SmallMapDownArrowTouchListener(this));

        arCloseButton = rootView.findViewById(R.id.ar_close);
        arCloseButton.setOnClickListener(new NavCloseClickListener(this));

        normalNavBtnTip = rootView.findViewById(R.id.normal_nav_btn_tip);
        // The tip starts hidden even though its label was filled above.
        normalNavBtnTip.setVisibility(View.GONE);
    }

    /**
     * The clear button hides the whole AR status bar, and the close icon is handled by
     * StatusCloseClickListener.
     */
    private void setupStatusBar() {
        arStatusBar = rootView.findViewById(R.id.ar_status_bar);
        arStatusBar.setOnTouchListener(new ArStatusBarTouchListener(this));

        clearPoi = rootView.findViewById(R.id.clear_poi);
        clearPoi.setOnClickListener(new ClearPoiClickListener(this));

        netStatusBar = rootView.findViewById(R.id.net_status_bar);

        statusIcon = rootView.findViewById(R.id.status_icon);
        statusText = rootView.findViewById(R.id.status_text);
        statusClose = rootView.findViewById(R.id.status_close);
        statusClose.setOnClickListener(new StatusCloseClickListener(this));
    }

    /**
     * Slides the indoor POI panel out. fillAfter keeps the panel in its end position until
     * PoiPanelHideAnimListener reacts. It is reached from the panel's own back click, so the panel
     * exists by then.
     */
    final void hidePoiPanel() {
        if (context == null) {
            return;
        }
        // Drops any animation still on the panel before the slide-out is attached.
        indoorPoiPanel.clearAnimation();
        Animation animationDown = AnimationUtils
                .loadAnimation(context, R.anim.wsdk_anim_rg_right_out);
        animationDown.setFillAfter(true);
        indoorPoiPanel.setAnimation(animationDown);
        animationDown.setAnimationListener(new PoiPanelHideAnimListener(this));
    }

    // Number of times the small map has been hidden since construction.
    public static int hideCount;

    /**
     * Starts three animations together. The arc slides in over 400 ms, the open-state bottom bar
     * slides in with it, and the closed-state bar fades away; listeners on the arc and fade
     * animations handle what follows. The marker margins change first, so the map status is set
     * again before the arc appears.
     */
    final void showSmallMap() {
        adjustUserNpcMargin(true);
        Animation clearPoiAnim = AnimationUtils
                .loadAnimation(context, R.anim.wsdk_anim_small_map_in);
        clearPoiAnim.setDuration(400);
        smallMapArcLayout.setAnimation(clearPoiAnim);
        smallMapArcLayout.setVisibility(View.VISIBLE);
        smallMapArcLayout.startAnimation(clearPoiAnim);
        clearPoiAnim.setAnimationListener(new SmallMapArcShowAnimListener(this));
        // The listener hears onShow as the slide-in starts, not when the 400 ms animation ends.
        if (listener != null) {
            listener.onShow();
        }
        Animation smallMapAnim2 = AnimationUtils
                .loadAnimation(context, R.anim.wsdk_anim_small_map_in);
        smallMapAnim2.setDuration(400);
        smallMapOpenBottomBar.setVisibility(View.VISIBLE);
        smallMapOpenBottomBar.setAnimation(smallMapAnim2);
        smallMapOpenBottomBar.startAnimation(smallMapAnim2);
        Animation smallMapAnim3 = AnimationUtils
                .loadAnimation(context, R.anim.wsdk_anim_fadeaway);
        smallMapCloseBottomBar.setAnimation(smallMapAnim3);
        smallMapCloseBottomBar.startAnimation(smallMapAnim3);
        smallMapAnim3.setAnimationListener(new CloseBarFadeAwayAnimListener(this));
    }

    /**
     * Counts the hide, resets the marker margins, and removes the shadow at once. It then slides
     * the arc and the open-state bar out over 400 ms and brings the closed-state bar in; the two
     * slide-out listeners are left to finish the arc and open bar.
     */
    final void hideSmallMap() {
        ++hideCount;
        adjustUserNpcMargin(false);
        smallMapShadow.setVisibility(View.GONE);
        Animation smallMapAnim0 = AnimationUtils
                .loadAnimation(context, R.anim.wsdk_anim_small_map_out);
        smallMapAnim0.setDuration(400);
        smallMapArcLayout.setAnimation(smallMapAnim0);
        smallMapAnim0.setAnimationListener(new SmallMapArcHideAnimListener(this));
        smallMapArcLayout.startAnimation(smallMapAnim0);
        Animation smallMapAnim2 = AnimationUtils
                .loadAnimation(context, R.anim.wsdk_anim_comeout);
        smallMapCloseBottomBar.setVisibility(View.VISIBLE);
        smallMapCloseBottomBar.setAnimation(smallMapAnim2);
        smallMapCloseBottomBar.startAnimation(smallMapAnim2);
        Animation smallMapAnim1 = AnimationUtils
                .loadAnimation(context, R.anim.wsdk_anim_small_map_out);
        smallMapAnim1.setDuration(400);
        smallMapOpenBottomBar.setAnimation(smallMapAnim1);
        smallMapOpenBottomBar.startAnimation(smallMapAnim1);
        smallMapAnim1.setAnimationListener(new OpenBarHideAnimListener(this));
    }

    /**
     * With true, user_npc gets a bottom margin of 10% of screen height and an equal negative top
     * margin; for example, a 2000 px screen gives +200 and -200 px. With false, both margins
     * return to 0. Either way, the map's current status is read and set back unchanged on the
     * navigation map.
     */
    private void adjustUserNpcMargin(boolean shrinkUserNpcAndUpdateMap) {
        if (shrinkUserNpcAndUpdateMap) {
            RelativeLayout userNpc = rootView.findViewById(R.id.user_npc);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) userNpc
                    .getLayoutParams();
            param.bottomMargin = (int) ((0.1) * ScreenUtils.getScreenHeight(context));
            param.topMargin = -(int) ((0.1) * ScreenUtils.getScreenHeight(context));
            userNpc.setLayoutParams(param);
            MapStatus mapStatus = WalkNaviManager.getInstance().getNaviMap().getMapStatus();
            WalkNaviManager.getInstance().getNaviMap().setMapStatus(mapStatus);
        } else {
            RelativeLayout userNpc = rootView.findViewById(R.id.user_npc);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) userNpc
                    .getLayoutParams();
            param.topMargin = 0;
            param.bottomMargin = 0;
            userNpc.setLayoutParams(param);
            MapStatus mapStatus = WalkNaviManager.getInstance().getNaviMap().getMapStatus();
            WalkNaviManager.getInstance().getNaviMap().setMapStatus(mapStatus);
        }
    }

    /**
     * Shared by both normal-navigation small-map buttons.
     */
    private class NavExitClickListener extends BaseClickListener {
        @Override
        public void onClicked(View v) {
            Tracker.onClick(v);
            // exitNormalNav hides the bar and updates the flags before the controller is switched
            // to mode 0.
            exitNormalNav();
            if (navCallback instanceof WalkNaviUiController) {
                navCallback.switchNaviMode(0);
            }
        }
    }

    /**
     * Stores the listener, replacing any earlier one, and returns the small-map container view
     * from the layout.
     */
    public RelativeLayout bindSmallMapListener(ArWidgetListener listener) {
        this.listener = listener;
        return smallMapContainer;
    }

    /**
     * The remaining-time views are handed out for the caller to fill; this class never writes to
     * them.
     */
    public TextView getRemainTimeSmallMapOpen() {
        return remainTimeSmallMapOpen;
    }

    public TextView getRemainTimeSmallMapClose() {
        return remainTimeSmallMapClose;
    }

    public void setMode(int newMode) {
        mode = newMode;
    }

    /**
     * Small-map visibility callback; showSmallMap calls onShow when the arc begins sliding in.
     */
    public interface ArWidgetListener {
        void onShow();
        void onHide();
    }

    /**
     * Only a missing option, or one without a custom bar layout, can change smallMapEnabled. A
     * missing option keeps it true; otherwise it follows getIsShowBottomSmallMapUI. With a custom
     * layout the field keeps its default of true.
     */
    private void readDisplayOption() {
        WalkNaviDisplayOption displayOption = WalkNaviManager.getInstance().getDisplayOption();

        if (displayOption == null || !displayOption.getIsCustomWNaviRgBarLayout()) {
            if (displayOption == null || displayOption.getIsShowBottomSmallMapUI()) {
                smallMapEnabled = true;
            } else {
                smallMapEnabled = false;
            }
        }
    }

    /**
     * The branch comes from NaviStateManager.isArBarVisible. When the bar is visible, it is shown
     * and the small map is shown or hidden according to smallMapEnabled. Otherwise the small map
     * is hidden, along with the closed-state bar.
     */
    public void updateNavState(int newState) {
        if (NaviStateManager.getInstance().isArBarVisible()) {
            arBarLayout.setVisibility(View.VISIBLE);
            if (smallMapEnabled) {
                showSmallMap();
            } else {
                hideSmallMap();
            }

            // This only hides the search entry; nothing in this class shows it again.
            if (!NaviStateManager.getInstance().isIndoorPoiSearchEnabled()) {
                arSearchPoi.setVisibility(View.GONE);
            }

        } else {
            // The hide path also increments hideCount.
            hideSmallMap();

            adjustUserNpcMargin(false);

            // Hides the closed-state bar that hideSmallMap has just made visible, so no part of
            // the small map stays on screen.
            if (smallMapCloseBottomBar != null) {
                smallMapCloseBottomBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the bar, clears bit 0x02 and sets bit 0x01 in the current navigation flags, then hands
     * the result to setNaviFlags with false. For example, flags 0x06 become 0x04 after the clear
     * and 0x05 after the set.
     */
    public void exitNormalNav() {
        arBarLayout.setVisibility(View.GONE);
        int nFlags = 0;
        nFlags = NaviStateManager.getInstance().getNaviFlags();
        nFlags = nFlags & (~0x02);
        nFlags = nFlags | 0x01;
        WalkNaviManager.getInstance().setNaviFlags(nFlags, false);
        // The key stays true once written; nothing here resets it.
        WalkNaviManager.getInstance().getPreferences().putBoolean("normal_nav_btn_has_click", true);
    }

}
