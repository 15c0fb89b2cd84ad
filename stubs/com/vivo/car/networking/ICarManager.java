package com.vivo.car.networking;

import android.bluetooth.le.ScanResult;
import android.graphics.Bitmap;
import android.hardware.usb.UsbAccessory;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.SharedMemory;
import android.view.MotionEvent;
import com.vivo.car.networking.sdk.bean.IUiService;
import com.vivo.car.networking.sdk.bean.TbtInfoBean;

/**
 * Stand-in for the car-link service's AIDL interface ICarManager (the phone maker's car-link SDK, not
 * served by any registry): the methods that this app's binder implements, and a Stub that hands
 * the local object back from asInterface. There is no remote side here.
 */
public interface ICarManager extends android.os.IInterface {
    void register(IUiService iUiService, CarEventCallback callback) throws android.os.RemoteException;

    void unregister() throws android.os.RemoteException;

    void startConnect() throws android.os.RemoteException;

    void disConnect() throws android.os.RemoteException;

    void requestJson(String action, String params, MessageCallback callback) throws android.os.RemoteException;

    void onEvent(String event, Bundle value) throws android.os.RemoteException;

    void request(String action, Bundle value, MessageCallback callback) throws android.os.RemoteException;

    void startMic(int audioSource, int sampleRateInHz, int channelConfig) throws android.os.RemoteException;

    void startCarMic(int audioSource, int sampleRateInHz, int channelConfig, int audioFormat, Bundle params, MessageCallback callback) throws android.os.RemoteException;

    void stopMic() throws android.os.RemoteException;

    boolean isNavOn(Bundle bundle) throws android.os.RemoteException;

    void onLauncherChoose(int i) throws android.os.RemoteException;

    void startWifiConnect(int type) throws android.os.RemoteException;

    int getRecognizeEngineStatus() throws android.os.RemoteException;

    void notifyCruiseModeChange(boolean b) throws android.os.RemoteException;

    void onProgressUpdate(int duration, int curTime) throws android.os.RemoteException;

    void onMusicInfoUpdate(String musicInfo) throws android.os.RemoteException;

    Bundle onMusicInfoUpdate2(String musicInfo, Bitmap bitmap, Bundle bundle) throws android.os.RemoteException;

    void onTbtInfoUpdate(TbtInfoBean tbtInfoBean) throws android.os.RemoteException;

    void onHudStateChange(boolean b) throws android.os.RemoteException;

    void onNaviStateChange(boolean b) throws android.os.RemoteException;

    void onUcarUpdateMusicInfo(String musicInfo) throws android.os.RemoteException;

    void onUcarUsbConnect(String carDeviceInfo) throws android.os.RemoteException;

    void onUcarStopMirror() throws android.os.RemoteException;

    void onTtsEv(boolean b, Bundle bundle) throws android.os.RemoteException;

    void setVolumeLevel(int i, float v, Bundle bundle) throws android.os.RemoteException;

    void onUcarWifiConnect(ScanResult scanResult, String connectInfo, int connectType) throws android.os.RemoteException;

    void onUcarWifiConnect2(ScanResult scanResult, String connectInfo, int connectType, boolean isSaveWifiEnable) throws android.os.RemoteException;

    void onUcarCancelConnect() throws android.os.RemoteException;

    void onUcarReconnect(int i, String connectInfo, ScanResult scanResult) throws android.os.RemoteException;

    void ashmemSend(String sharedMemoryName, SharedMemory sharedMemory, int requestCode, String action, String params) throws android.os.RemoteException;

    void onConnected(int connectType, Bundle bundle) throws android.os.RemoteException;

    void onNluResult(String nluActionContent, MessageCallback callback) throws android.os.RemoteException;

    void onTTS(String ttsAction) throws android.os.RemoteException;

    void startWifiConnect2(int type, String connectInfo) throws android.os.RemoteException;

    void onNluError(int errorCode, String desc) throws android.os.RemoteException;

    void onCarlifeGetFocus() throws android.os.RemoteException;

    void onDisplayCreated(int[] params) throws android.os.RemoteException;

    void onBigNavigationTouch(MotionEvent motionEvent) throws android.os.RemoteException;

    void onBigNavigationEnter() throws android.os.RemoteException;

    void onBigNavigationExit() throws android.os.RemoteException;

    void updateCommuterAddress(int type, String homeAdds, String companyAdds) throws android.os.RemoteException;

    void onAoaAttach(UsbAccessory usbAccessory) throws android.os.RemoteException;

    void onAoaDetach() throws android.os.RemoteException;

    void onNotificationToRegainFocus() throws android.os.RemoteException;

    void onShmemSendEnd(String shmemName) throws android.os.RemoteException;

    void startWifiSearch() throws android.os.RemoteException;

    void stopWifiSearch() throws android.os.RemoteException;

    void onPhoneVoiceEngineFinish() throws android.os.RemoteException;

    void gotoHomeLauncher() throws android.os.RemoteException;

    void onParallelResult(String s) throws android.os.RemoteException;

    Bundle query(String action, Bundle params) throws android.os.RemoteException;

    void onServerSocketCreated(int port, String sharedMemoryName, String key, int requestCode, Bundle params, MessageCallback callback) throws android.os.RemoteException;

    void onServerSocketSendEnd(int port, Bundle params, MessageCallback callback) throws android.os.RemoteException;

    void onVoiceStateChanged(boolean isWakeUpIng, Bundle params, MessageCallback callback) throws android.os.RemoteException;

    void createAudioChannel(ParcelFileDescriptor parcelFileDescriptor, String source, int audioManagerStream, Bundle params) throws android.os.RemoteException;

    void closeAudioChannel(ParcelFileDescriptor parcelFileDescriptor, String source, int audioManagerStream, Bundle params) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements ICarManager {
        private static final String DESCRIPTOR = "com.vivo.car.networking.ICarManager";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICarManager asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ICarManager ? (ICarManager) iin : null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
