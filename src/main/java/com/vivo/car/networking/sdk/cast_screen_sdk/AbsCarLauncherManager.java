/*
 * Declares the contract a car-side launcher implements to answer phone requests about navigation,
 * voice, music, vehicle state and car services. It also holds one shared CarLauncherCallbackProxy
 * for the process. The proxy is created on first access and reused by every later caller.
 */
package com.vivo.car.networking.sdk.cast_screen_sdk;

import android.view.MotionEvent;
import android.view.Surface;

import com.vivo.car.networking.sdk.cast_screen_sdk.phone.CarLauncherCallbackProxy;

/**
 * @decription 车机版launcher 给手机提供数据的接口
 */
public abstract class AbsCarLauncherManager {
    /**
     * Shared by every subclass instance because it is static; it stays null until
     * getLauncherCallbackProxy is first called.
     */
    private static CarLauncherCallbackProxy launcherCallbackProxy;
    /**
     * Music control action codes; the four values 1 to 4 are distinct, so each names exactly one
     * playback action.
     */
    public static final int ACTION_ID_MUSIC_PLAY = 1;
    public static final int ACTION_ID_MUSIC_PAUSE = 2;
    public static final int ACTION_ID_MUSIC_PLAYPRE = 3;
    public static final int ACTION_ID_MUSIC_PLAYNEXT = 4;
    public AbsCarLauncherManager() {}

    /**
     * Lazily creates the proxy on the first call; every later call returns that same instance.
     */
    public static CarLauncherCallbackProxy getLauncherCallbackProxy() {
        if (launcherCallbackProxy == null) {
            launcherCallbackProxy = new CarLauncherCallbackProxy();
        }
        return launcherCallbackProxy;
    }

    public abstract void requestNavAddress(int what);

    public abstract void updateCommuterAddress(String addr, String name);

    public abstract String getNavigationAddressInfo();

    public abstract void startNavigation(Surface tbtSurface, int width, int height, int density, int tbtFlag);

    public abstract void stopNavigation(int tbtFlag);

    public abstract void clickNavigationButton(int what);

    public abstract void onCloseCarVoiceEngine(String reason);

    public abstract void onClickCarVoiceEngine();

    public abstract boolean isNavOn();

    public abstract void onBigNavigationEnter();

    public abstract void onBigNavigationExit();

    public abstract void onBigNavigationTouch(MotionEvent e);

    public abstract void notifyStartNewApp();

    public abstract void onNotificationToRegainFocus();

    public abstract int getVehicleState();

    public abstract void clickHomeButton();

    public abstract String getMusicInfo();

    public abstract void notifyPlayingState(int action, String musicAppName);

    public abstract void onReceive(String action, String data);

    public abstract void onNavigationTouched(MotionEvent e);

    public abstract void startCarLauncher();

    public abstract String queryNavigationState();

    public abstract boolean control(int action);

    public abstract void onCarlifeGetFocus();

    public abstract void notifyStartCarlifeApp(int state);

    public abstract boolean queryIsInWhiteList();

    public abstract boolean openCarService(int startAppType);

    public abstract String getCarServiceInfo();
}
