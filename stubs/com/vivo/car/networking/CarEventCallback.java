package com.vivo.car.networking;

import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.SharedMemory;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import com.vivo.car.networking.sdk.bean.CarConfig;
import java.util.List;

/**
 * Stand-in for the car-link service's AIDL interface CarEventCallback (the phone maker's car-link SDK, not
 * served by any registry): the methods that this app calls on it, and a Stub that hands
 * the local object back from asInterface. There is no remote side here.
 */
public interface CarEventCallback extends android.os.IInterface {
    void onCarConnectStart() throws android.os.RemoteException;

    void onCarConnectFinish(int width, int height, int timeDpi, Surface surface) throws android.os.RemoteException;

    void onCarConnectFinish2(CarConfig carConfig) throws android.os.RemoteException;

    void onCarConnectError(String reason) throws android.os.RemoteException;

    void onCarDisconnect() throws android.os.RemoteException;

    void onControled(int type, int value) throws android.os.RemoteException;

    int createSplitDisplay(int width, int height, int densityDpi, Surface surface) throws android.os.RemoteException;

    void closeDisplay(int displayId) throws android.os.RemoteException;

    void startApp(int displayid, String packagename) throws android.os.RemoteException;

    void stopApp(String packagename) throws android.os.RemoteException;

    List<String> getSupportAppList() throws android.os.RemoteException;

    List<String> getExperienceAppList() throws android.os.RemoteException;

    void getDisplayInfo() throws android.os.RemoteException;

    void onTouch(MotionEvent motionEvent) throws android.os.RemoteException;

    void onSplitTouch(MotionEvent motionEvent, int displayId) throws android.os.RemoteException;

    void onKeyDown(KeyEvent keyEvent) throws android.os.RemoteException;

    void onSplitKeyDown(KeyEvent keyEvent, int displayId) throws android.os.RemoteException;

    void startVoiceEngine() throws android.os.RemoteException;

    void startVoiceEngineOnDisplay(int displayId) throws android.os.RemoteException;

    void sendVoiceText(String text) throws android.os.RemoteException;

    void ashmemSend(String tag, SharedMemory sharedMemory, int sourceType, String appId, String features) throws android.os.RemoteException;

    void onShmemSendEnd(String tag) throws android.os.RemoteException;

    Bundle onMessage(String action, Bundle args) throws android.os.RemoteException;

    void onAsynMessage(String action, Bundle args, MessageCallback callback) throws android.os.RemoteException;

    Bundle switchRecord(boolean on) throws android.os.RemoteException;

    void onStartCastScreen(int displayId) throws android.os.RemoteException;

    void onStopCastScreen(int displayId) throws android.os.RemoteException;

    void setRecordTarget(String pkgName) throws android.os.RemoteException;

    void onServerSocketCreated(int port, String tag, String targetPath, int sourceType, Bundle args, MessageCallback callback) throws android.os.RemoteException;

    void onServerSocketSendEnd(int port, Bundle args, MessageCallback callback) throws android.os.RemoteException;

    void notifyVoiceRecordState(int state, Bundle args, MessageCallback callback) throws android.os.RemoteException;

    Bundle getBleInfo() throws android.os.RemoteException;

    void sendVoiceCommand(String command, int type, boolean interrupt, Bundle args, MessageCallback callback) throws android.os.RemoteException;

    void forceUpdateScreen() throws android.os.RemoteException;

    boolean isPhoneMicForVoice() throws android.os.RemoteException;

    void switchAppGround(boolean on, Intent intent) throws android.os.RemoteException;

    int getVersionStatus() throws android.os.RemoteException;

    void notifyLauncherConfig(int flag) throws android.os.RemoteException;

    boolean isFullScreenMode() throws android.os.RemoteException;

    int getStatuBarWidth() throws android.os.RemoteException;

    void onCarlifeMapFragmentSwitch(int fragmentType) throws android.os.RemoteException;

    void reportAudioEvent(int eventType, long time, long timeNS, Bundle extra) throws android.os.RemoteException;

    void onUcarConnectFailed(int code) throws android.os.RemoteException;

    void reportTouchEvent(MotionEvent motionEvent) throws android.os.RemoteException;

    void onUcarConnectSuccess() throws android.os.RemoteException;

    void onGearSensorData(int sensorId, int gearValue) throws android.os.RemoteException;

    void sendVoiceASRText(String text, int source) throws android.os.RemoteException;

    Bundle switchRecord2(boolean on, Bundle msg) throws android.os.RemoteException;

    void onCarAudioPipelineCreate(ParcelFileDescriptor parcel, String audioConfig, int bufferSize, Bundle extra) throws android.os.RemoteException;

    void onCarAudioPipelineClose(ParcelFileDescriptor parcel, String audioConfig, int bufferSize, Bundle extra) throws android.os.RemoteException;

    void playTts(String ttsText, Bundle msg, MessageCallback callback) throws android.os.RemoteException;

    void stopVoiceEngine(Bundle msg, MessageCallback callback) throws android.os.RemoteException;

    void setNegotiationFramerate(int displayId, int framerate) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements CarEventCallback {
        private static final String DESCRIPTOR = "com.vivo.car.networking.CarEventCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static CarEventCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof CarEventCallback ? (CarEventCallback) iin : null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
