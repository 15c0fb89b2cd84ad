// Stand-in for com.hbisoft.hbrecorder.HBRecorder of the HBRecorder screen-recording library (served
// only by JitPack, not by Maven Central). The library records the screen through MediaProjection and
// a MediaRecorder service; here a recording is an empty output file whose start and stop are reported
// to the listener as the library does, so the screens that record run on a plain JVM.
package com.hbisoft.hbrecorder;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.IOException;

public class HBRecorder {
    public static final int SETTINGS_ERROR = 38;

    private final Context context;
    private final HBRecorderListener listener;
    private String videoEncoder = "DEFAULT";
    private boolean audioEnabled = true;
    private boolean recording = false;
    private String filePath;

    public HBRecorder(Context context, HBRecorderListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setVideoEncoder(String encoder) {
        videoEncoder = encoder;
    }

    public void isAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
    }

    public boolean isBusyRecording() {
        return recording;
    }

    public String getFilePath() {
        return filePath;
    }

    public void startScreenRecording(Intent data, int resultCode) {
        if (data == null) {
            listener.HBRecorderOnError(SETTINGS_ERROR, "no MediaProjection permission data");
            return;
        }
        File dir = context.getExternalFilesDir(null);
        if (dir == null) dir = context.getFilesDir();
        File file = new File(dir, "ScreenRecord_" + System.currentTimeMillis() + ".mp4");
        try {
            file.createNewFile();
        } catch (IOException e) {
            listener.HBRecorderOnError(SETTINGS_ERROR, e.getMessage());
            return;
        }
        filePath = file.getAbsolutePath();
        recording = true;
        listener.HBRecorderOnStart();
    }

    public void stopScreenRecording() {
        if (!recording) return;
        recording = false;
        listener.HBRecorderOnComplete();
    }
}
