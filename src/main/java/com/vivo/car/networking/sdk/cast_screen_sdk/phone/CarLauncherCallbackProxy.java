/*
 * Relays launcher events and queries to a CarLauncherCallback that is set at runtime. Every public
 * method except setCallback forwards one call to whatever getCallback returns. Until setCallback
 * supplies a real callback, getCallback builds a fresh do-nothing implementation on each call, so
 * forwarding works before registration. In that state, notifications only log, and queries return
 * false, null or -1. Most methods log a RemoteException and rethrow it, while isNavShowing returns
 * false instead. Some methods fill extra callee parameters with fixed values, such as a null
 * Bundle, or a 0 type with a null MessageCallback.
 */
package com.vivo.car.networking.sdk.cast_screen_sdk.phone;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.car.networking.MessageCallback;
import com.vivo.car.networking.launcher.CarLauncherCallback;
import com.vivo.car.networking.sdk.bean.LyricsDisplayBean;
import com.vivo.car.networking.sdk.util.LogUtil;

import java.util.List;

public class CarLauncherCallbackProxy {

    private static final String TAG = "LauncherCallbackProxy";

    /**
     * Null until setCallback runs. It is read only through getCallback, and setting it back to
     * null restores the no-op fallback.
     */
    private CarLauncherCallback callback;

    public void onLyricsUpdate(LyricsDisplayBean lyric) throws RemoteException  {
        try {
            // The exception is rethrown after logging, so a failed remote launcher call surfaces
            // to the caller. The same log-and-rethrow shape repeats in the methods below.
            getCallback().onLyricsUpdate(lyric);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "onLyricsUpdate:", e);
            throw e;
        }
    }

    public void onProgressUpdate(int pos, int duration) throws RemoteException  {
        try {
            getCallback().onProgressUpdate(pos, duration);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "onProgressUpdate:", e);
            throw e;
        }
    }

    public void onMusicInfoUpdate(String bundle) throws RemoteException  {
        try {
            getCallback().onMusicInfoUpdate(bundle);
        } catch (RemoteException e) {
            // The error log reuses the onProgressUpdate label, as onPlayStatusChange also does, so
            // log searches for these failures must use that text.
            LogUtil.e(TAG, "onProgressUpdate:", e);
            throw e;
        }
    }

    public void onPlayStatusChange(int status) throws RemoteException  {
        try {
            getCallback().onPlayStatusChange(status);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "onProgressUpdate:", e);
            throw e;
        }
    }

    public void onNavigationStarted() throws RemoteException  {
        try {
            // The proxy names onNavigationStarted and onNavigationStoped map to the callback's
            // onNavigationStart and onNavigationStop.
            getCallback().onNavigationStart();
        } catch (RemoteException e) {
            LogUtil.e(TAG, "onNavigationStart empty", e);
            throw e;
        }
    }

    public void onNavigationStoped() throws RemoteException  {
        try {
            getCallback().onNavigationStop();
        } catch (RemoteException e) {
            LogUtil.e(TAG, "onNavigationStop empty", e);
            throw e;
        }
    }

    public void onShowLoadingTips() throws RemoteException  {
        try {
            getCallback().onShowLoadingTips();
        } catch (RemoteException e) {
            LogUtil.e(TAG, "showLoadingTips empty", e);
            throw e;
        }
    }

    public void onDisLoadingTips() throws RemoteException  {
        try {
            getCallback().onDisLoadingTips();
        } catch (RemoteException e) {
            LogUtil.e(TAG, "dissLoadingTips empty", e);
            throw e;
        }
    }

    public void onUpdateMusicImage(Bitmap file) throws RemoteException  {
        try {
            // Bitmaps whose allocation exceeds 200*1024*1000 = 204,800,000 bytes are dropped
            // silently and never reach the callback. A null bitmap passes this check and is
            // forwarded. For example, a 4000x4000 ARGB_8888 image allocates 4000*4000*4 =
            // 64,000,000 bytes and is forwarded.
            if(file!=null &&  file.getAllocationByteCount() > 200*1024*1000 ){
                return;
            }
            getCallback().onUpdateMusicImage(file);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "onUpdateMusicImage empty", e);
            throw e;
        }
    }

    public void onUpdateVehicleState(int vehicleState) throws RemoteException  {
        try {
            getCallback().onUpdateVehicleState(vehicleState);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "onUpdateVehicleState empty", e);
            throw e;
        }
    }

    public void onNavAddrAcquired(String pkgName) throws RemoteException  {
        try {
            // The callee's Bundle parameter is always passed as null; only the package name is
            // sent.
            getCallback().onNavAddrAcquired(pkgName,null);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "onNavAddrAcquired empty", e);
            throw e;
        }
    }
    /**
     * Unlike its neighbours, this query never throws: a RemoteException is printed and reported as
     * false. The fallback also returns false, so false can mean not showing, no callback set, or a
     * failed call.
     */
    public boolean isNavShowing(){
        try {
            return getCallback().isNavShowing();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }
    public void onLoadingMapCompleted() throws RemoteException  {
        try {
            getCallback().onLoadingMapCompleted();
        } catch (RemoteException e) {
            LogUtil.e(TAG, "onLoadingMapCompleted empty", e);
            throw e;
        }
        // This line runs after every successful forward and logs the same text as the fallback
        // does. The message alone therefore does not show whether a real callback was reached.
        LogUtil.e(TAG, "onLoadingMapCompleted empty");
    }
    /**
     * 返回是否正在大导航界面
     */
    public boolean isBigNavigationState()throws RemoteException{
        try {
            // With no callback set, this returns false from the fallback instead of throwing.
            return getCallback().isBigNavigationState();
        } catch (RemoteException e) {
            LogUtil.d(TAG,"isBigNavigationState() error:"+e);
            throw e;
        }
    }
    /**
     * 切换到导航界面
     * @param isSmall
     */
    public void switchToBigNavigation(boolean isSmall)throws RemoteException{
        try {
            getCallback().switchToBigNavigation(isSmall);
        } catch (RemoteException e) {
            LogUtil.d(TAG,"switchToBigNavigation() error:"+e);
            throw e;
        }
    }

    public boolean isCarlifeMusicStream() throws RemoteException  {
        try {
            // The value is logged before it is returned, so each query leaves a trace of what the
            // launcher reported.
            boolean carlifeMusicStream = getCallback().isCarlifeMusicStream();
            LogUtil.e(TAG, "isCarlifeMusicStream  "+carlifeMusicStream);
            return carlifeMusicStream;
        } catch (RemoteException e) {
            LogUtil.e(TAG, "isCarlifeMusicStream empty", e);
            throw e;
        }
    }

    public void onUpdateVoiceTheme(int theme) throws RemoteException  {
        try {
            // The success log runs only after the forward returns. A thrown RemoteException skips
            // it and goes straight to the catch block.
            getCallback().onUpdateVoiceTheme(theme);
            LogUtil.e(TAG, "onUpdateVoiceTheme  "+theme);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "onUpdateVoiceTheme empty", e);
            throw e;
        }
    }

    public void onUpdateOperationsCard(List<String> applist) throws RemoteException  {
        try {
            getCallback().onUpdateOperationsCard(applist);
            LogUtil.e(TAG, "onUpdateOperationsCard  ");
        } catch (RemoteException e) {
            LogUtil.e(TAG, "onUpdateOperationsCard empty", e);
            throw e;
        }
    }

    public void onNotifyClickedMap() throws RemoteException{
        try {
            getCallback().onNotifyClickedMap();
            LogUtil.e(TAG, "onNotifyClickedMap  ");
        } catch (RemoteException e) {
            LogUtil.e(TAG, "onNotifyClickedMap empty", e);
            throw e;
        }
    }

    public void onNotifyClickedBack() throws RemoteException{
        try {
            getCallback().onNotifyClickedBack();
            LogUtil.e(TAG, "onNotifyClickedBack  ");
        } catch (RemoteException e) {
            LogUtil.e(TAG, "onNotifyClickedBack empty", e);
            throw e;
        }
    }

    public void goBackLauncherMain() throws RemoteException{
        try {
            getCallback().goBackLauncherMain();
            LogUtil.e(TAG, "goBackLauncherMain  ");
        } catch (RemoteException e) {
            LogUtil.e(TAG, "goBackLauncherMain empty", e);
            throw e;
        }
    }

    public void onNotifyDownloadApp(String pkg) throws RemoteException{
        try {
            getCallback().onNotifyDownloadApp(pkg);
            LogUtil.e(TAG, "onNotifyDownloadApp-"+pkg);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "onNotifyDownloadApp empty", e);
            throw e;
        }
    }

    public void onLostFocus(int type) throws RemoteException{
        try {
            getCallback().onLostFocus(type);
            LogUtil.e(TAG, "onMapLostFocus  type ="+type);
        } catch (Exception e) {
            LogUtil.e(TAG, "onMapLostFocus empty", e);
            throw e;
        }
    }

    public void getDownloadAppState(String pkg,MessageCallback callback) throws RemoteException{
        try {
            // The MessageCallback is passed through unchanged, and any answer arrives through it.
            // The fallback never invokes it.
            getCallback().getDownloadAppState(pkg,callback);
            LogUtil.e(TAG, "getDownloadAppState  "+pkg);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getDownloadAppState empty", e);
            throw e;
        }
    }

    /**
     * 获取家的地址
     * @return String
     * @throws RemoteException
     */
    public String getHomeAddrsJson() throws RemoteException{
        try {
            // The type argument is fixed at 0 and no MessageCallback is given, so the JSON comes
            // back as the return value. The fallback returns null, which callers must handle.
            return getCallback().getHomeAddrsJson(0,null);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getVivoHomeAddrsJson empty", e);
            throw e;
        }
    }

    /**
     * 获取公司地址
     * @return String
     * @throws RemoteException
     */
    public String getCompanyAddrsJson() throws RemoteException{
        try {
            // Uses the same fixed 0 and null arguments as getHomeAddrsJson. With no callback set,
            // the result is null.
            return  getCallback().getCompanyAddrsJson(0,null);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getCompanyAddrsJson empty", e);
            throw e;
        }
    }

    /**
     * 返回当前是否正在播放音源
     * @return true:正在播放  false:未播放
     */
    public boolean isRealMusicPlaying() throws RemoteException{
        try {
            return getCallback().isRealMusicPlaying();
        } catch (RemoteException e) {
            LogUtil.e(TAG, "isRealMusicPlaying empty", e);
            throw e;
        }
    }

    /**
     * 判断是否有权限获取常用地址的接口
     * @return true:有地址访问权限，否则无地址权限
     */
    public boolean hasCommuterAddressPermission()throws RemoteException{
        try {
            return getCallback().hasCommuterAddressPermission();
        } catch (RemoteException e) {
            LogUtil.e(TAG, "hasCommuterAddressPermission empty", e);
            throw e;
        }
    }

     /**
      * Logs the new callback together with the current stack trace, which shows which caller
      * registered it. Passing null makes later calls use the no-op fallback.
      */
     public void setCallback(CarLauncherCallback callback){
         LogUtil.e(TAG, "callback = "+callback);
         LogUtil.printStackTrace();
         this.callback=callback;
    }


   public boolean isShowAutoNavi()throws RemoteException{
        try {
            return getCallback().isShowAutoNavi();
        } catch (RemoteException e) {
            LogUtil.e(TAG, "isShowAutoNavi empty", e);
            throw e;
        }
   }

   public void notifyNavStatusChange(boolean isNavi)throws RemoteException{
        try {
            // The callee's Bundle parameter is always null here.
            getCallback().notifyNavStatusChange(isNavi,null);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "notifyNavStatusChange empty", e);
            throw e;
        }
    }

    public int getForegroundMapSource() throws RemoteException{
        try {
            // With no callback set, this returns -1 from the fallback instead of a map source
            // value.
            return getCallback().getForegroundMapSource();
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getForegroundMapSource empty", e);
            throw e;
        }
    }

    public int getSmallMapSource() throws RemoteException{
        try {
            return getCallback().getSmallMapSource();
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getSmallMapSource empty", e);
            throw e;
        }
    }

    /**
     * Returns the stored callback or, while none is set, a new anonymous no-op object. That object
     * is not cached, so every call made without a callback allocates one. Its queries answer
     * false, null or -1. isShowAutoNavi and isNavShowing return false without logging, and
     * asBinder returns null because no remote object backs it.
     */
    private CarLauncherCallback getCallback() {
        if(callback!=null){
            return callback;
        }else {
            return new CarLauncherCallback() {
                @Override
                public void onLyricsUpdate(LyricsDisplayBean liyric) throws RemoteException {
                    LogUtil.e(TAG, "onLyricsUpdate empty");
                }

                @Override
                public void onProgressUpdate(int pos, int progress) throws RemoteException {
                    LogUtil.e(TAG, "onProgressUpdate empty");
                }

                @Override
                public void onMusicInfoUpdate(String info) throws RemoteException {
                    LogUtil.e(TAG, "onMusicInfoUpdate empty");
                }

                @Override
                public void onPlayStatusChange(int status) throws RemoteException {
                    LogUtil.e(TAG, "onPlayStatusChange empty");
                }

                @Override
                public void onNavigationStart() throws RemoteException {
                    LogUtil.e(TAG, "onNavigatrionStart empty");
                }

                @Override
                public void onNavigationStop() throws RemoteException {
                    LogUtil.e(TAG, "onNavigatrionStop empty");
                }

                @Override
                public void onShowLoadingTips() throws RemoteException {
                    LogUtil.e(TAG, "showLoadingTips empty");
                }

                @Override
                public void onDisLoadingTips() throws RemoteException {
                    LogUtil.e(TAG, "onDisLoadingTips empty");
                }

                @Override
                public void onUpdateMusicImage(Bitmap file) throws RemoteException {
                    LogUtil.e(TAG, "updataMusicImage empty");
                }

                @Override
                public void onUpdateVehicleState(int vehicleState) throws RemoteException {
                    LogUtil.e(TAG, "onUpdateVehicleState empty");
                }

                @Override
                public void onNavAddrAcquired(String pkgName, Bundle param) throws RemoteException {
                    LogUtil.e(TAG, "onNavAddrAcquired empty");
                }

                @Override
                public void onLoadingMapCompleted() throws RemoteException {
                    LogUtil.e(TAG, "onLoadingMapCompleted empty");
                }

                @Override
                public boolean isCarlifeMusicStream() throws RemoteException {
                    LogUtil.e(TAG, "isCarlifeMusicStream empty");
                    return false;
                }

                @Override
                public void onLostFocus(int type) throws RemoteException {
                    LogUtil.e(TAG, "onMapLostFocus empty");
                }

                @Override
                public void switchToBigNavigation(boolean isSmall) throws RemoteException {
                    LogUtil.e(TAG, "switchToBigNavigation empty");
                }

                @Override
                public void getDownloadAppState(String pkg, MessageCallback callback) throws RemoteException {
                    LogUtil.e(TAG, "getDownloadAppState empty");
                }

                @Override
                public void goBackLauncherMain() throws RemoteException {
                    LogUtil.e(TAG, "goBackLauncherMain empty");
                }

                @Override
                public String getHomeAddrsJson(int type,MessageCallback callback) throws RemoteException {
                    LogUtil.e(TAG, "getHomeAddrsJson empty");
                    return null;
                }

                @Override
                public String getCompanyAddrsJson(int type,MessageCallback callback) throws RemoteException {
                    LogUtil.e(TAG, "getCompanyAddrsJson empty");
                    return null;
                }

                @Override
                public boolean isRealMusicPlaying() throws RemoteException {
                    LogUtil.e(TAG, "isRealMusicPlaying empty");
                    return false;
                }

                @Override
                public boolean isBigNavigationState() throws RemoteException {
                    LogUtil.e(TAG, "isBigNavigationState empty");
                    return false;
                }

                @Override
                public boolean hasCommuterAddressPermission() throws RemoteException {
                    LogUtil.e(TAG, "hasCommuterAddressPermission empty");
                    return false;
                }

                @Override
                public boolean isShowAutoNavi() throws RemoteException {
                    return false;
                }

                @Override
                public boolean isNavShowing() throws RemoteException {
                    return false;
                }

                @Override
                public void notifyNavStatusChange(boolean isNavi, Bundle params) throws RemoteException {
                    LogUtil.e(TAG, "notifyNavStatusChange empty");
                }


                @Override
                public int getForegroundMapSource() throws RemoteException {
                    LogUtil.e(TAG, "getForegroundMapSource empty");
                    return -1;
                }

                @Override
                public int getSmallMapSource() throws RemoteException {
                    LogUtil.e(TAG, "getSmallMapSource empty");
                    return -1;
                }

                @Override
                public void onUpdateVoiceTheme(int Theme) throws RemoteException {
                    LogUtil.e(TAG, "onUpdateVoiceTheme empty");
                }

                @Override
                public void onUpdateOperationsCard(List<String> applist) throws RemoteException {
                    LogUtil.e(TAG, "onUpdateOperationsCard empty");
                }

                @Override
                public void onNotifyClickedMap() throws RemoteException {
                    LogUtil.e(TAG, "onNotifyClickedMap empty");
                }

                @Override
                public void onNotifyClickedBack() throws RemoteException {
                    LogUtil.e(TAG, "onNotifyClickedBack empty");
                }

                @Override
                public void onNotifyDownloadApp(String pkg) throws RemoteException {
                    LogUtil.e(TAG, "onNotifyDownloadApp empty");
                }

                @Override
                public IBinder asBinder() {
                    return null;
                }
            };
        }
    }
}
