/*
 * Callbacks through which camera logic drives its screen: previewing a media file, showing,
 * hiding, selecting and refreshing mode items and selectors for a CameraState.CameraSetting,
 * status and message text, recording and playback flags, a recording timer, a picker, and a
 * step-by-step teaching overlay. It extends StateController and exposes getContext to the caller.
 */
package cn.valsaro.valsaro.business.device.nbvio;

import android.content.Context;

import cn.valsaro.libraries.connectivity.entities.CameraState;
import cn.valsaro.libraries.connectivity.entities.NbMediaFile;
import cn.valsaro.valsaro.business.device.control.StateController;

public interface CloudCameraView extends StateController {
    public void showMediaFile(NbMediaFile file);

    public void showCameraState(CameraState.CameraSetting setting);

    public void showMessage(String message);

    /**
     * Takes six text values by position plus a flag, so callers and the implementation must agree
     * on what each position holds.
     */
    public void showInfo(String text1, String text2, String text3, String text4, String text5, String text6, boolean show);

    /**
     * Any values after the flag arrive as an Object array, which is empty when the caller passes
     * none.
     */
    public void setStatus(boolean status, Object... args);

    public void showTitle(String title);

    public void hideModeItem(CameraState.CameraSetting setting);

    public void setRecording(boolean recording);

    public void showModeItem(CameraState.CameraSetting setting);

    public void setCloudStart(boolean started);

    public void showSelector(CameraState.CameraSetting setting);

    public void setPlaying(boolean playing);

    public void hideSelector(CameraState.CameraSetting setting);

    public Context getContext();

    public void selectMode(CameraState.CameraSetting setting);

    public void hideTeach();

    public void updateModeItem(CameraState.CameraSetting setting);

    public void showFinish();

    public void refreshMode(CameraState.CameraSetting setting);

    public void showTeachStep();

    public void showEmptyState();

    public void startRecordingTimer();

    public void stopRecordingTimer();

    public void showPicker();

    public void dismissPicker();
}
