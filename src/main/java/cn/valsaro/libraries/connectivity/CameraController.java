/*
 * Drives a networked camera through a control channel and a data channel, opening them on demand
 * before each command. Public request and setting methods queue work on one static worker thread,
 * so commands run one at a time in call order. Each task first calls ensureConnected, which reuses
 * the link while address equals connectedAddress and otherwise reconnects. Channel events return
 * through onEvent, which updates CameraState, forwards them to the listener and, on event 132,
 * forces the next task to reconnect. sendFrame and sendSettingsFrame build hex-encoded frames with
 * a checksum and send them as ordinary commands.
 */
package cn.valsaro.libraries.connectivity;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

import cn.valsaro.libraries.connectivity.entities.CameraState;
import cn.valsaro.tools.util.FileUtils;

public class CameraController implements EventListener {
    /**
     * Static and single-threaded: tasks from every instance share one queue, and a slow connect
     * delays every command queued behind it.
     */
    private final static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The channels are static and built only by the first constructor call, so they keep reporting
     * to that first instance as their listener.
     */
    private static DataChannel dataChannel;
    private static ControlChannel controlChannel;
    private FileDownloader downloader;
    private CommandChannel activeChannel;
    private static volatile CameraController instance;

    /**
     * Starts at 3, which makes ensureConnected open the control channel and then the data channel;
     * 2 opens only the data channel, and any other value fails with event 4.
     */
    private int connectionMode = 3;
    private EventListener listener;
    private String host;
    private String address;
    /**
     * Address of the last successful connect; null means the next task must reconnect.
     */
    private String connectedAddress;
    private String thumbName;
    private String deviceId;
    private String macAddress;


    /**
     * deviceId is read on every construction, but the channels and the default host, with control
     * port 7878 and data port 8787, are set up only once.
     */
    public CameraController() {
        deviceId = FileUtils.getDeviceId();
        if (controlChannel == null) {
            controlChannel = new ControlChannel(this);
            dataChannel = new DataChannel(this);
            setHost("192.168.40.1", 7878, 8787);
        }
    }

    /**
     * Returns false for unsupported modes, and callers then drop their task without running it.
     */
    private boolean ensureConnected() {
        switch (connectionMode) {
            case 2:
                return connect(false, true);
            case 3:
                return connect(true, true);
            default:
                if (listener != null) {
                    listener.onEvent(
                            4,
                            "The selected connectivity mType is not supported!"
                    );
                }
                break;
        }
        return false;
    }

    public static CameraController getInstance() {
        if (instance == null) {
            synchronized (CameraController.class) {
                if (instance == null) {
                    instance = new CameraController();
                }
            }
        }
        return instance;
    }

    /**
     * The flags choose which channels to open, not their order: control is always tried before
     * data. Example: after setAddress("A"), the first call opens both channels and stores "A", and
     * later calls return true at once until disconnect or event 132 clears connectedAddress. With
     * address null the shortcut never applies, so every task reconnects. A failure returns false
     * with connectedAddress still null, so the next task retries; channels opened before the
     * failure stay assigned.
     */
    private boolean connect(boolean controlFirst, boolean dataFirst) {
        if (address != null && address.equals(connectedAddress)) {
            return true;
        }
        connectedAddress = null;
        if (controlFirst) {
            if (!controlChannel.connect()) {
                return false;
            } else {
                activeChannel = controlChannel;
            }
        }
        if (dataFirst) {
            Log.e("RemoteCam", "connect to data channel..");
            if (!dataChannel.connect()) {
                return false;
            } else {
                downloader = dataChannel;
            }
        }
        connectedAddress = address;
        return true;
    }

    /**
     * These helpers pass fixed key names to requestValue, cancelRequest or sendKeyValue, so each
     * one still queues on the worker and connects first.
     */
    public void requestValsaroRes() {
        requestValue("valsaro_res");
    }

    public void cancelValsaroRes() {
        cancelRequest("valsaro_res");
    }

    public CameraController setListener(EventListener listener) {
        this.listener = listener;
        return this;
    }

    public CameraController setHost(String host, int controlPort, int dataPort) {
        this.host = host;
        controlChannel.setHost(host, controlPort);
        dataChannel.setHost(host, dataPort);
        return this;
    }

    /**
     * Fills the second and third frame values with 0x7FFF and puts sid and both params in the last
     * three slots.
     */
    public void sendSetting(int sid, int param, int param2) {
        sendFrame(0, 0x7fff, 0X7Fff, sid, param, param2);
    }

    /**
     * Each int becomes two bytes in upper-case hex, low byte first, so only its low 16 bits are
     * sent: 0x1234 becomes "3412" and -1 becomes "FFFF". The frame is the fixed prefix
     * 5AA50E3E0C03B00100, then six such values and a two-byte checksum.
     */
    public void sendFrame(int first, int second, int third, int forth, int Fifth, int Sixth) {

        String head = "5AA5";
        String crc = "0E3E";
        String sn = String.format("%02X%02X", first & 0xff, (first >> 8) & 0xff);
        String s = head + crc + "0C03B001" + "00" + sn;
        String source = String.format("%02X%02X",
                second & 0xff, (second >> 8) & 0xff);
        s += source;
        String version = String.format("%02X%02X",
                third & 0xff, (third >> 8) & 0xff);
        s += version;



        String sid = String.format("%02X%02X",
                forth & 0xff, (forth >> 8) & 0xff);
        s += sid;
        String param1 = String.format("%02X%02X",
                Fifth & 0xff, (Fifth >> 8) & 0xff);
        s += param1;
        String param2 = String.format("%02X%02X",
                Sixth & 0xff, (Sixth >> 8) & 0xff);
        s += param2;

        // Checksum: inverted sum of all bytes after the 5AA5 header.
        int isum = ~(268 + (first & 0xff) + ((first >> 8) & 0xff)
                + (second & 0xff) + ((second >> 8) & 0xff) +
                (third & 0xff) + ((third >> 8) & 0xff) +
                (forth & 0xff) + ((forth >> 8) & 0xff) +
                (Fifth & 0xff) + ((Fifth >> 8) & 0xff) +
                (Sixth & 0xff) + ((Sixth >> 8) & 0xff)
        );


        // 268 equals the byte sum of the fixed part 0E 3E 0C 03 B0 01 00. Example: sendSetting(5,
        // 1, 0) sends 0000 FF7F FF7F 0500 0100 0000, the sum is 268+764+6 = 1032 = 0x408, its
        // complement ends in 0xFBF7, and the checksum is appended low byte first as "F7FB".
        int hIsum = (isum >> 8) & 0xFF;
        int lIsum = isum & 0xFF;

        s += String.format("%02X%02X", new Object[]{Integer.valueOf(lIsum), Integer.valueOf(hIsum)});


        // Goes through the shared instance, so the frame joins the same command queue as every
        // other request.
        CameraController.getInstance().sendCommand(s);
    }

    /**
     * CameraState sees each event before the listener does; a JSON error there is printed and the
     * event is still forwarded.
     */
    @Override
    public void onEvent(int eventType, Object object, String... args) {

        try {
            CameraState.getInstance().handleResponse(eventType, object, args);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (listener != null) {
            listener.onEvent(eventType, object, args);
        }
        // Forget the connection so the next command reconnects.
        if (eventType == 132) {
            connectedAddress = null;
        }
    }

    /**
     * downloader is set only after the data channel connects, which the default mode 3 does.
     */
    public void downloadThumbnail(final String path, final int length) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!ensureConnected()) {
                    return;
                }
                downloader.startDownload(path, length);

            }
        });
    }

    public void sendKeyValue(final String key, final String value) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!ensureConnected()) {
                    return;
                }
                activeChannel.sendKeyValue(key, value);
            }
        });
    }

    /**
     * Strips every double quote before the prefix test, so a value wrapped in quotes still
     * matches; null gives false.
     */
    public boolean isMiCam(String s) {
        return s != null && s.replaceAll("\"", "").startsWith("mi_cam");
    }

    public CameraController setAddress(String address) {
        this.address = address;
        return this;
    }

    /**
     * Falls back to the default camera address when host is null.
     */
    public String getRtspUrl() {
        return "rtsp://" + (host != null ? host : "192.168.40.1") + "/live";
    }

    /**
     * Builds a shorter frame with the prefix 5AA5083E0C03B00000 and three values, each encoded low
     * byte first as in sendFrame.
     */
    public void sendSettingsFrame(int first, int second, int third) {
        String head = "5AA5";
        String crc = "083E";
        String sn = String.format("%02X%02X", first & 0xff, (first >> 8) & 0xff);
        String s = head + crc + "0C03B000" + "00" + sn;
        String source = String.format("%02X%02X",
                second & 0xff, (second >> 8) & 0xff);
        s += source;
        String version = String.format("%02X%02X",
                third & 0xff, (third >> 8) & 0xff);
        s += version;


        // Checksum: inverted sum of all bytes after the 5AA5 header.
        int isum = ~(0x105 + (first & 0xff) + ((first >> 8) & 0xff)
                + (second & 0xff) + ((second >> 8) & 0xff) +
                (third & 0xff) + ((third >> 8) & 0xff)
        );

        // 0x105 (261) equals the byte sum of 08 3E 0C 03 B0 00 00. Example: values 1, 0, 0 give
        // 262 = 0x106, whose complement ends in 0xFEF9, appended as "F9FE".
        int hIsum = (isum >> 8) & 0xFF;
        int lIsum = isum & 0xFF;

        s += String.format("%02X%02X", new Object[]{Integer.valueOf(lIsum), Integer.valueOf(hIsum)});



        CameraController.getInstance().sendCommand(s);
    }

    /**
     * Clearing connectedAddress makes the next queued task reconnect; only activeChannel is told
     * to disconnect.
     */
    public void disconnect() {
        macAddress = "00:00:00:00:00:00";
        connectedAddress = null;
        if (activeChannel != null) {
            activeChannel.disconnect();
        }
    }

    /**
     * Returns 0 until a control connect has set activeChannel, and the channel's own state after
     * that.
     */
    public int getState() {
        if (activeChannel == null) {
            return 0;
        }
        return activeChannel.getState();
    }

    public void sendCommand(final String command) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!ensureConnected()) {
                    return;
                }
                activeChannel.sendCommand(command);
            }
        });
    }

    public void cancelRequest(final String name) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!ensureConnected()) {
                    return;
                }
                activeChannel.cancelRequest(name);
            }
        });
    }

    public void stopRecording() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!ensureConnected()) {
                    return;
                }
                activeChannel.stopRecording();
            }
        });
    }

    public void requestValue(final String name) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!ensureConnected()) {
                    return;
                }
                activeChannel.requestValue(name);
            }
        });
    }

    public void takePhoto() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!ensureConnected()) {
                    return;
                }
                activeChannel.takePhoto();
            }
        });
    }

    public void requestFile(final String path) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!ensureConnected()) {
                    return;
                }
                activeChannel.requestFile(path);
            }
        });
    }

    public void startRecording() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!ensureConnected()) {
                    return;
                }
                activeChannel.startRecording();
            }
        });
    }

    public void requestStorage(final String type) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!ensureConnected()) {
                    return;
                }
                activeChannel.requestStorage(type);
            }
        });
    }

    public void requestPreview() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!ensureConnected()) {
                    return;
                }
                activeChannel.requestPreview();
            }
        });
    }

    /**
     * thumbName is the last path segment plus ".thumb", so "/DCIM/a.mp4" gives "a.mp4.thumb"; it
     * is computed on the caller's thread, so a null name throws here.
     */
    public void downloadThumb(final String fileName) {
        thumbName = fileName.substring(fileName.lastIndexOf('/') + 1, fileName.length()) + ".thumb";
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!ensureConnected()) {
                    return;
                }
                int len = fileName.length();
                // Chooses the mode from the last three characters, ignoring case: "b.JPG" gives
                // "thumb" and "a.mp4" gives "IDR". A name shorter than three characters throws
                // inside the worker task.
                String m = fileName.substring(len - 3, len);
                String mode;
                if (m.toLowerCase().equals("jpg")) {
                    mode = "thumb";
                } else {
                    mode = "IDR";
                }
                activeChannel.downloadThumb(fileName, mode);
            }
        });
    }

    public void startPreview() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!ensureConnected()) {
                    return;
                }
                activeChannel.startPreview();
            }
        });
    }

    public void requestThumb(final String path) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!ensureConnected()) {
                    return;
                }
                activeChannel.requestThumb(path);
            }
        });
    }

    public void requestClock() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!ensureConnected()) {
                    return;
                }
                activeChannel.requestClock();
            }
        });
    }

    public void setCameraClock(String time) {
        sendKeyValue("camera_clock", time);
    }

    public void requestAeBias() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!ensureConnected()) {
                    return;
                }
                activeChannel.requestAeBias();
            }
        });

    }

    public void setAeBias(String bias) {
        sendKeyValue("ae_bias", bias);
    }

    public void requestIso() {
        executor.execute(new Runnable() {
            @Override
            public void run() {

                if (!ensureConnected()) {
                    return;
                }
                activeChannel.requestIso();
            }
        });
    }

    public void setIso(String iso) {
        sendKeyValue("iso_set", iso);
    }

    /**
     * Storage size queries use requestSpace with "total" or "free" instead of requestValue.
     */
    public void requestTotalStorage() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!ensureConnected()) {
                    return;
                }
                activeChannel.requestSpace("total");
            }
        });
    }

    public void setVideoWb(String wb) {
        sendKeyValue("video_wb", wb);
    }


    public void requestFreeStorage() {
        executor.execute(new Runnable() {
            @Override
            public void run() {

                if (!ensureConnected()) {
                    return;
                }
                activeChannel.requestSpace("free");
            }
        });
    }

    public void setVideoResolution(String res) {
        sendKeyValue("video_resolution", res);
    }

    public void requestSdStatus() {
        requestValue("sd_status");
    }

    public void setVideoMode(String mode) {
        sendKeyValue("video_mode", mode);
    }

    public void requestAeBiasValue() {
        requestValue("ae_bias");
    }

    public void setValsaroRes(String s) {
        sendKeyValue("valsaro_res", s);
    }

    public void cancelAeBias() {
        cancelRequest("ae_bias");
    }

    public void setApSsid(String ssid) {
        sendKeyValue("ap_ssid", ssid);
    }

    public void requestIsoValue() {
        requestValue("iso_set");
    }

    public void setApPasswd(String ap) {
        sendKeyValue("ap_passwd", ap);
    }

    public void cancelIso() {
        cancelRequest("iso_set");
    }

    public void requestVideoWb() {
        requestValue("video_wb");
    }

    public void cancelVideoWb() {
        cancelRequest("video_wb");
    }

    public void requestPhotoSize() {
        requestValue("photo_size");
    }

    public void cancelPhotoSize() {
        cancelRequest("photo_size");
    }

    public void requestVideoResolution() {
        requestValue("video_resolution");
    }

    public void cancelVideoResolution() {
        cancelRequest("video_resolution");
    }

    public void requestVideoMode() {
        requestValue("video_mode");
    }
}
