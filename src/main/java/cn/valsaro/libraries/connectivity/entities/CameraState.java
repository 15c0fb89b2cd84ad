/*
 * Keeps one shared, mutable picture of a camera's settings and recording flag, built from replies
 * and notifications that the caller passes into handleResponse by message number. Twenty-two
 * CameraSetting objects are created once, each with its protocol key, and are then updated in
 * place. Incoming keys are matched against each object's getName() to choose which one receives a
 * value, an option list or a permission. Getters hand out those same objects, so every holder of
 * the instance sees later updates. The recording flag is set either by setRecording or by the
 * start and stop messages.
 */
package cn.valsaro.libraries.connectivity.entities;

import android.text.TextUtils;

import cn.valsaro.libraries.log.LogUtils;
import cn.valsaro.libraries.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraState {

    /**
     * Declared volatile so that the unlocked null check in getInstance sees a fully built object
     * once another thread has assigned it.
     */
    private static volatile CameraState instance;
    /**
     * Each setting below keeps the same object for the life of this state. Replies are routed by
     * comparing their key with getName(), and the first match in the if-chains wins, so keys must
     * stay unique across these fields.
     */
    private CameraSetting videoStandard;
    private CameraSetting appStatus;
    private CameraSetting streamOutType;
    private CameraSetting saveLowResolutionClip;
    private CameraSetting dvMode;
    private CameraSetting recMode;
    private CameraSetting videoMode;
    private CameraSetting videoResolution;
    private CameraSetting videoStamp;
    private CameraSetting aeBias;
    private CameraSetting timelapseVideo;
    private CameraSetting videoLoopBack;
    private CameraSetting videoSrt;
    private CameraSetting videoWb;
    private CameraSetting isoSet;
    private CameraSetting captureMode;
    private CameraSetting photoSize;
    private CameraSetting photoStamp;
    private CameraSetting photoExif;
    private CameraSetting remoteType;
    private CameraSetting sdStatus;
    private CameraSetting valsaroRes;
    /**
     * Changed by setRecording and by messages 23 (true) and 24 (false); handleResponse writes it
     * directly.
     */
    private boolean recording;
    /**
     * Filled only from a "cam_id" entry in a message 10 reply, which is checked before any setting
     * lookup.
     */
    private String camId;


    /**
     * Values, options and permissions all start null until replies arrive; hasNext on a setting
     * needs its options to have been set first.
     */
    public CameraState() {
        videoStandard = new CameraSetting("video_standard");
        appStatus = new CameraSetting("app_status");
        streamOutType = new CameraSetting("stream_out_type");
        saveLowResolutionClip = new CameraSetting("save_low_resolution_clip");
        dvMode = new CameraSetting("dv_mode");
        recMode = new CameraSetting("rec_mode");
        videoMode = new CameraSetting("video_mode");
        videoResolution = new CameraSetting("video_resolution");
        videoStamp = new CameraSetting("video_stamp");
        aeBias = new CameraSetting("ae_bias");
        timelapseVideo = new CameraSetting("timelapse_video");
        videoLoopBack = new CameraSetting("video_loop_back");
        videoSrt = new CameraSetting("video_srt");
        videoWb = new CameraSetting("video_wb");
        isoSet = new CameraSetting("iso_set");
        captureMode = new CameraSetting("capture_mode");
        photoSize = new CameraSetting("photo_size");
        photoStamp = new CameraSetting("photo_stamp");
        photoExif = new CameraSetting("photo_exif");
        remoteType = new CameraSetting("remote_type");
        sdStatus = new CameraSetting("sd_status");
        valsaroRes = new CameraSetting("valsaro_res");
    }


    public static CameraState getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating their own instance.
        if (instance == null) {
            synchronized (CameraState.class) {
                if (instance == null) {
                    instance = new CameraState();
                }
            }
        }
        return instance;
    }


    public void setRecording(boolean recording) {
        if (this.recording != recording) {
            this.recording = recording;
        }
    }


    /**
     * Applies one camera reply to the settings, chosen by msg: 10 carries all current values, 11
     * the options and permission of one setting, 40 one value, 64 a status notification, and 23/24
     * the start and end of recording. For 10, 11 and 40 result must be a JSONObject, and for 64 a
     * JSON string. Returns true only when a message 10 reply with rval 0 has been applied; every
     * other path returns false. Throws JSONException when a required key is missing.
     */
    public boolean handleResponse(int msg, Object result, String... args) throws JSONException {
        switch (msg) {
            // list of all current setting values
            case 10:
                // The instanceof test also rejects null; any other type leaves the state
                // unchanged.
                if (result != null && result instanceof JSONObject) {
                    JSONObject json = (JSONObject) result;
                    // A nonzero rval breaks out of the switch without touching any setting.
                    int rval = json.getInt("rval");
                    if (rval == 0) {
                        JSONArray jsonArray = json.getJSONArray("param");
                        if (jsonArray == null) {
                            break;
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array element is flattened to "key:value" text instead of being
                            // read as JSON. Example: {"video_wb":"auto"} becomes video_wb:auto.
                            // All braces and quotes are removed, including any inside the value.
                            String tmpJson = jsonArray.get(i).toString();
                            if (tmpJson != null) {
                                tmpJson = tmpJson.replaceAll("[{}\"]", "");
                            }

                            // The text is split at the first colon only, so a value that itself
                            // contains colons is kept whole. Entries with no colon (-1) or with an
                            // empty key (0) are skipped.
                            int index = tmpJson.indexOf(':');
                            if (index > 0 && index < tmpJson.length()) {
                                String param = tmpJson.substring(0, index).trim();
                                String value = tmpJson.substring(index + 1).trim();

                                // The camera id is not a CameraSetting and is stored separately
                                // before the lookup.
                                if ("cam_id".equals(param)) {
                                    camId = value;
                                } else {
                                    CameraSetting setting;
                                    if (videoStandard.getName().equals(param)) {
                                        setting = videoStandard;
                                    } else if (appStatus.getName().equals(param)) {
                                        setting = appStatus;
                                    } else if (streamOutType.getName().equals(param)) {
                                        setting = streamOutType;
                                    } else if (saveLowResolutionClip.getName().equals(param)) {
                                        setting = saveLowResolutionClip;
                                    } else if (dvMode.getName().equals(param)) {
                                        setting = dvMode;
                                    } else if (recMode.getName().equals(param)) {
                                        setting = recMode;
                                    } else if (videoMode.getName().equals(param)) {
                                        setting = videoMode;
                                    } else if (videoResolution.getName().equals(param)) {
                                        setting = videoResolution;
                                    } else if (videoStamp.getName().equals(param)) {
                                        setting = videoStamp;
                                    } else if (aeBias.getName().equals(param)) {
                                        setting = aeBias;
                                    } else if (timelapseVideo.getName().equals(param)) {
                                        setting = timelapseVideo;
                                    } else if (videoLoopBack.getName().equals(param)) {
                                        setting = videoLoopBack;
                                    } else if (videoSrt.getName().equals(param)) {
                                        setting = videoSrt;
                                    } else if (videoWb.getName().equals(param)) {
                                        setting = videoWb;
                                    } else if (isoSet.getName().equals(param)) {
                                        setting = isoSet;
                                    } else if (captureMode.getName().equals(param)) {
                                        setting = captureMode;
                                    } else if (photoSize.getName().equals(param)) {
                                        setting = photoSize;
                                    } else if (photoStamp.getName().equals(param)) {
                                        setting = photoStamp;
                                    } else if (photoExif.getName().equals(param)) {
                                        setting = photoExif;
                                    } else if (remoteType.getName().equals(param)) {
                                        setting = remoteType;
                                    } else if (sdStatus.getName().equals(param)) {
                                        setting = sdStatus;
                                    } else if (valsaroRes.getName().equals(param)) {
                                        setting = valsaroRes;
                                    } else {
                                        // An unknown key skips only this entry; the loop continues
                                        // with the rest of the array.
                                        continue;
                                    }

                                    // setValue recomputes the setting's index against whatever
                                    // options it already holds, so values may arrive before or
                                    // after their options.
                                    setting.setValue(value);
                                }
                            }
                        }
                        // Reached even when every entry was skipped; success here depends only on
                        // rval being 0.
                        return true;
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            // options and permission of a single setting
            case 11:
                if (result != null && result instanceof JSONObject) {
                    JSONObject json = (JSONObject) result;
                    int rval = json.getInt("rval");
                    if (rval == 0) {
                        String param = json.getString("param");
                        String permission = json.getString("permission");
                        // getString returns the JSON text of the options array, which is stripped
                        // of braces, brackets and quotes. Example: ["a","b c"] becomes a,b c.
                        String options = json.getString("options").replaceAll("[{}\\[\\]\"]", "").trim();
                        // An empty option list leaves both options and permission unchanged.
                        if (options != null && !TextUtils.isEmpty(options)) {
                            // Pieces are not trimmed here: "a, b" gives "a" and " b". indexOfValue
                            // trims both sides when it compares them with the value.
                            String[] split = options.split(",");
                            CameraSetting setting;
                            if (videoStandard.getName().equals(param)) {
                                videoStandard.setOptions(split);
                                setting = videoStandard;
                            } else if (appStatus.getName().equals(param)) {
                                appStatus.setOptions(split);
                                setting = appStatus;
                            } else if (streamOutType.getName().equals(param)) {
                                streamOutType.setOptions(split);
                                setting = streamOutType;
                            } else if (saveLowResolutionClip.getName().equals(param)) {
                                saveLowResolutionClip.setOptions(split);
                                setting = saveLowResolutionClip;
                            } else if (dvMode.getName().equals(param)) {
                                dvMode.setOptions(split);
                                setting = dvMode;
                            } else if (recMode.getName().equals(param)) {
                                recMode.setOptions(split);
                                setting = recMode;
                            } else if (videoMode.getName().equals(param)) {
                                videoMode.setOptions(split);
                                setting = videoMode;
                            } else if (videoResolution.getName().equals(param)) {
                                videoResolution.setOptions(split);
                                setting = videoResolution;
                            } else if (videoStamp.getName().equals(param)) {
                                videoStamp.setOptions(split);
                                setting = videoStamp;
                            } else if (aeBias.getName().equals(param)) {
                                aeBias.setOptions(split);
                                setting = aeBias;
                            } else if (timelapseVideo.getName().equals(param)) {
                                timelapseVideo.setOptions(split);
                                setting = timelapseVideo;
                            } else if (videoLoopBack.getName().equals(param)) {
                                videoLoopBack.setOptions(split);
                                setting = videoLoopBack;
                            } else if (videoSrt.getName().equals(param)) {
                                videoSrt.setOptions(split);
                                setting = videoSrt;
                            } else if (videoWb.getName().equals(param)) {
                                videoWb.setOptions(split);
                                setting = videoWb;
                            } else if (isoSet.getName().equals(param)) {
                                isoSet.setOptions(split);
                                setting = isoSet;
                            } else if (captureMode.getName().equals(param)) {
                                captureMode.setOptions(split);
                                setting = captureMode;
                            } else if (photoSize.getName().equals(param)) {
                                photoSize.setOptions(split);
                                setting = photoSize;
                            } else if (photoStamp.getName().equals(param)) {
                                photoStamp.setOptions(split);
                                setting = photoStamp;
                            } else if (photoExif.getName().equals(param)) {
                                photoExif.setOptions(split);
                                setting = photoExif;
                            } else if (remoteType.getName().equals(param)) {
                                remoteType.setOptions(split);
                                setting = remoteType;
                            } else if (sdStatus.getName().equals(param)) {
                                sdStatus.setOptions(split);
                                setting = sdStatus;
                            } else if (valsaroRes.getName().equals(param)) {
                                valsaroRes.setOptions(split);
                                setting = valsaroRes;
                            } else {
                                // An unknown param leaves the switch, so the permission is not
                                // stored anywhere.
                                break;
                            }

                            // The permission is saved only after the options were matched to a
                            // known setting.
                            setting.setPermission(permission);
                        }
                    }
                }
                break;

            // value of a single setting
            case 40:
                if (result != null && result instanceof JSONObject) {
                    JSONObject json = (JSONObject) result;
                    int rval = json.getInt("rval");
                    if (rval == 0) {
                        // In this reply "type" names the setting and "param" carries its new
                        // value, unlike message 11, where "param" is the setting's name.
                        String type = json.getString("type");
                        String value = json.getString("param");
                        // An empty value is ignored, so the previous value and its index stay as
                        // they were.
                        if (value != null && !TextUtils.isEmpty(value)) {
                            CameraSetting setting;
                            if (videoStandard.getName().equals(type)) {
                                setting = videoStandard;
                            } else if (appStatus.getName().equals(type)) {
                                setting = appStatus;
                            } else if (streamOutType.getName().equals(type)) {
                                setting = streamOutType;
                            } else if (saveLowResolutionClip.getName().equals(type)) {
                                setting = saveLowResolutionClip;
                            } else if (dvMode.getName().equals(type)) {
                                setting = dvMode;
                            } else if (recMode.getName().equals(type)) {
                                setting = recMode;
                            } else if (videoMode.getName().equals(type)) {
                                setting = videoMode;
                            } else if (videoResolution.getName().equals(type)) {
                                setting = videoResolution;
                            } else if (videoStamp.getName().equals(type)) {
                                setting = videoStamp;
                            } else if (aeBias.getName().equals(type)) {
                                setting = aeBias;
                            } else if (timelapseVideo.getName().equals(type)) {
                                setting = timelapseVideo;
                            } else if (videoLoopBack.getName().equals(type)) {
                                setting = videoLoopBack;
                            } else if (videoSrt.getName().equals(type)) {
                                setting = videoSrt;
                            } else if (videoWb.getName().equals(type)) {
                                setting = videoWb;
                            } else if (isoSet.getName().equals(type)) {
                                setting = isoSet;
                            } else if (captureMode.getName().equals(type)) {
                                setting = captureMode;
                            } else if (photoSize.getName().equals(type)) {
                                setting = photoSize;
                            } else if (photoStamp.getName().equals(type)) {
                                setting = photoStamp;
                            } else if (photoExif.getName().equals(type)) {
                                setting = photoExif;
                            } else if (remoteType.getName().equals(type)) {
                                setting = remoteType;
                            } else if (sdStatus.getName().equals(type)) {
                                setting = sdStatus;
                            } else if (valsaroRes.getName().equals(type)) {
                                setting = valsaroRes;
                            } else {
                                break;
                            }

                            setting.setValue(value);
                        }
                    }
                }
                break;

            // camera status notification
            case 64:
                if (result != null) {
                    // Unlike the cases above, result is cast to String and parsed here.
                    JSONObject json = new JSONObject((String) result);
                    // optString yields an empty string when "type" is absent, so the isEmpty check
                    // covers a missing key too.
                    String type = json.optString("type");
                    if (!TextUtils.isEmpty(type)) {
                        // These SD card events are matched in any letter case and stored exactly
                        // as received, replacing the previous sdStatus value.
                        if ("CARD_INSERT".equalsIgnoreCase(type)
                            || "CARD_REMOVED".equalsIgnoreCase(type)
                            || "STORAGE_WILL_RUNOUT".equalsIgnoreCase(type)
                            || "STORAGE_RUNOUT".equalsIgnoreCase(type)
                            || "CARD_FILE_SYS_ERROR".equalsIgnoreCase(type)
                            || "CARD_NO_PROPOSE".equalsIgnoreCase(type)
                            || "CARD_NO_PROPOSE_AND_PARAM_ERR".equalsIgnoreCase(type)
                            || "CARD_NO_PROPOSE_PARAM_ERR".equalsIgnoreCase(type)
                            || "CARD_PARAM_ERR".equalsIgnoreCase(type)
                            || "CARD_SETROOT_ERROR".equalsIgnoreCase(type)) {
                            sdStatus.setValue(type);
                        } else if (StringUtils.isTimeString(type)) {
                            LogUtils.debug("jdoe", "---> time:" + type);
                        }
                    }
                }
                break;
            // recording started
            case 23:
                // Messages 23 and 24 set the flag directly and, like the other handled messages,
                // return false.
                this.recording = true;
                break;
            // recording stopped
            case 24:
                this.recording = false;
                break;
            // Unknown message numbers change nothing.
            default:
                return false;
        }
        return false;
    }


    public boolean isRecording() {
        return recording;
    }


    /**
     * Getters return the live shared objects, not copies, so callers see later updates, and a
     * setValue or setOptions made through them changes this shared state.
     */
    public CameraSetting getVideoMode() {
        return videoMode;
    }


    public CameraSetting getVideoResolution() {
        return videoResolution;
    }


    public CameraSetting getAeBias() {
        return aeBias;
    }


    public CameraSetting getVideoWb() {
        return videoWb;
    }


    public CameraSetting getIsoSet() {
        return isoSet;
    }


    public CameraSetting getPhotoSize() {
        return photoSize;
    }


    public CameraSetting getSdStatus() {
        return sdStatus;
    }


    public CameraSetting getValsaroRes() {
        return valsaroRes;
    }


    /**
     * The comparison is case-sensitive, while message 64 accepts "CARD_INSERT" in any case and
     * stores it as received, so only the exact upper-case spelling counts. Any later SD event,
     * such as CARD_REMOVED, makes this false.
     */
    public boolean isCardInserted() {
        return sdStatus != null && "CARD_INSERT".equals(sdStatus.getValue());
    }


    /**
     * Holds one setting's key, its current value, the allowed options and the permission, and
     * tracks where the value sits in the options list so callers can step to neighbouring options.
     */
    public static class CameraSetting {
        /**
         * Position of value in options, or -1 when either is null or the value is not in the list.
         * It is recomputed whenever value or options change.
         */
        private int currentIndex;
        private String[] options;
        private String name;
        private String permission;
        private String value;


        public CameraSetting(String name) {
            this(name, null, null, null);
        }


        /**
         * The index is computed last, once value and options are both assigned.
         */
        public CameraSetting(String name, String permission, String[] options, String value) {
            this.name = name;
            this.permission = permission;
            this.value = value;
            this.options = options;
            this.currentIndex = indexOfValue();
        }


        /**
         * Compares trimmed text on both sides. Example: options {"a", " b"} with value "b" gives
         * 1, and value "c" gives -1. With duplicate options, the first match wins.
         */
        private int indexOfValue() {
            if (value != null && options != null) {
                for (int i = 0; i < options.length; i++) {
                    if (value.trim().equals(options[i].trim())) {
                        return i;
                    }
                }
            }
            return -1;
        }


        public String getName() {
            return name;
        }


        /**
         * Setting a value outside the options, or null, makes the index -1.
         */
        public void setValue(String value) {
            this.value = value;
            currentIndex = indexOfValue();
        }


        /**
         * Replacing the options re-finds the current value in the new list, so the index stays
         * consistent.
         */
        public void setOptions(String[] options) {
            this.options = options;
            currentIndex = indexOfValue();
        }


        public void setPermission(String permission) {
            this.permission = permission;
        }


        public String[] getOptions() {
            return options;
        }


        public String getValue() {
            return value;
        }


        /**
         * Returns the option after the current one without changing value or index. Example: with
         * three options and index 2, hasNext is false and this returns null. With index -1, it
         * returns options[0].
         */
        public String getNextOption() {
            if (hasNext()) {
                return options[currentIndex + 1];
            }
            return null;
        }


        /**
         * Needs options to be non-null. With index -1 this is true whenever the list is not empty.
         */
        public boolean hasNext() {
            return currentIndex < options.length - 1;
        }


        /**
         * Returns null both at the first option (index 0) and when the value is not in the list
         * (-1).
         */
        public String getPreviousOption() {
            if (currentIndex > 0) {
                return options[currentIndex - 1];
            }
            return null;
        }


        public boolean hasPrevious() {
            return currentIndex > 0;
        }


        /**
         * Returns -1 while the value is unknown or not among the options.
         */
        public int getIndex() {
            return currentIndex;
        }
    }
}
