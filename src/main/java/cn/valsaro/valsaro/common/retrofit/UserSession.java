/*
 * Holds the uid and deviceId of one lazily created instance and turns them into a form params map.
 * Each setter pushes the new map into RetrofitManager's FormBodyInterceptor config, so requests
 * through clients built with that config carry the values.
 */
package cn.valsaro.valsaro.common.retrofit;

import java.util.HashMap;
import java.util.Map;

/**
 * 这个是用户的session，可以用于保存uid, deviceid等等必须的信息。
 */
public class UserSession {

    private String uid;
    private String deviceId;



    private static UserSession instance = null;

    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }


    public UserSession() {
    }

    private void updateHeaders() {
        // Calling a setter creates RetrofitManager if none exists yet, and that constructor reads
        // getParams from this same instance.
        RetrofitManager.getInstance().getConfig().setFormParams(getParams());
    }

    public void setUid(String uid) {
        this.uid = uid;
        updateHeaders();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        updateHeaders();
    }

    /**
     * Null fields are left out: with only deviceId set, the map holds just device_id. A new map is
     * built on every call.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        if (uid != null) {
            params.put("uid", uid);
        }
        if (deviceId != null) {
            params.put("device_id", deviceId);
        }
        return params;
    }
}
