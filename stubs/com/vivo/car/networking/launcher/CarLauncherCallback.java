package com.vivo.car.networking.launcher;

import android.graphics.Bitmap;
import android.os.Bundle;
import com.vivo.car.networking.MessageCallback;
import com.vivo.car.networking.sdk.bean.LyricsDisplayBean;
import java.util.List;

/**
 * Stand-in for the car-link service's AIDL interface CarLauncherCallback (the phone maker's car-link SDK, not
 * served by any registry): the methods that this app calls on it, and a Stub that hands
 * the local object back from asInterface. There is no remote side here.
 */
public interface CarLauncherCallback extends android.os.IInterface {
    void onLyricsUpdate(LyricsDisplayBean liyric) throws android.os.RemoteException;

    void onProgressUpdate(int pos, int progress) throws android.os.RemoteException;

    void onMusicInfoUpdate(String info) throws android.os.RemoteException;

    void onPlayStatusChange(int status) throws android.os.RemoteException;

    void onNavigationStart() throws android.os.RemoteException;

    void onNavigationStop() throws android.os.RemoteException;

    void onShowLoadingTips() throws android.os.RemoteException;

    void onDisLoadingTips() throws android.os.RemoteException;

    void onUpdateMusicImage(Bitmap file) throws android.os.RemoteException;

    void onUpdateVehicleState(int vehicleState) throws android.os.RemoteException;

    void onNavAddrAcquired(String pkgName, Bundle param) throws android.os.RemoteException;

    void onLoadingMapCompleted() throws android.os.RemoteException;

    boolean isCarlifeMusicStream() throws android.os.RemoteException;

    void onLostFocus(int type) throws android.os.RemoteException;

    void switchToBigNavigation(boolean isSmall) throws android.os.RemoteException;

    void getDownloadAppState(String pkg, MessageCallback callback) throws android.os.RemoteException;

    void goBackLauncherMain() throws android.os.RemoteException;

    String getHomeAddrsJson(int type,MessageCallback callback) throws android.os.RemoteException;

    String getCompanyAddrsJson(int type,MessageCallback callback) throws android.os.RemoteException;

    boolean isRealMusicPlaying() throws android.os.RemoteException;

    boolean isBigNavigationState() throws android.os.RemoteException;

    boolean hasCommuterAddressPermission() throws android.os.RemoteException;

    boolean isShowAutoNavi() throws android.os.RemoteException;

    boolean isNavShowing() throws android.os.RemoteException;

    void notifyNavStatusChange(boolean isNavi, Bundle params) throws android.os.RemoteException;

    int getForegroundMapSource() throws android.os.RemoteException;

    int getSmallMapSource() throws android.os.RemoteException;

    void onUpdateVoiceTheme(int Theme) throws android.os.RemoteException;

    void onUpdateOperationsCard(List<String> applist) throws android.os.RemoteException;

    void onNotifyClickedMap() throws android.os.RemoteException;

    void onNotifyClickedBack() throws android.os.RemoteException;

    void onNotifyDownloadApp(String pkg) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements CarLauncherCallback {
        private static final String DESCRIPTOR = "com.vivo.car.networking.launcher.CarLauncherCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static CarLauncherCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof CarLauncherCallback ? (CarLauncherCallback) iin : null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
