/*
 * Keeps one process-wide client that maps each PlatformType to a platform class loaded by name
 * through reflection, and routes login and share requests to those platforms. The constructor
 * resolves the classes once. getPlatform then builds each platform lazily through its no-argument
 * constructor, calls init with the application context and caches the instance for later calls.
 * Login installs a PlatformActionListener on the cached platform and turns its raw result map into
 * a PlatformUserInfo for the caller's LoginListener. Share passes the request straight to the
 * platform or reports an error through the share's own listener.
 */
package cn.valsaro.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.valsaro.thirdparty.core.IPlatform;
import cn.valsaro.thirdparty.core.LoginListener;
import cn.valsaro.thirdparty.core.NBShare;
import cn.valsaro.thirdparty.core.PlatformActionListener;
import cn.valsaro.thirdparty.core.PlatformType;
import cn.valsaro.thirdparty.core.PlatformUserInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * The entrance class of openSDK
 */
public class NBSocialClient {

    /**
     * action type authorization  that is login
     */
    public static final int ACTION_AUTH = 1;
    /**
     * login result: head image url
     */
    public static final String KEY_AVATAR = "avatar";
    /**
     * login result: username
     */
    public static final String KEY_USER_NAME = "user_name";
    /**
     * login result: gender
     */
    public static final String KEY_SEX = "sex";
    /**
     * login result: email
     */
    public static final String KEY_EMAIL = "email";
    /**
     * Authorization credentials common for various platforms
     */
    public static final String KEY_ACCESS_TOKEN = "access_token";
    /**
     * login result: openId
     */
    public static final String KEY_OPENID = "openid";
    /**
     * login result: unionid
     */
    public static final String KEY_UNIONID = "unionid";

    /**
     * Created lazily by get and never replaced, so the Context passed to later get calls is
     * ignored.
     */
    private static NBSocialClient sClient;
    private Context mContext;
    private final Map<PlatformType, IPlatform> mMapSSOHandler = new HashMap<>();
    private final Map<PlatformType, Class<? extends IPlatform>> mMapPlatformClass = new HashMap<>();

    private NBSocialClient(Context context) {
        // Holding the application context keeps the singleton from retaining an Activity passed to
        // get.
        mContext = context.getApplicationContext();
        for (PlatformType ss : PlatformType.values()) {
            String className = ss.getClientName();
            // Types without a client class name are skipped, and names whose class cannot be
            // loaded are logged and left out of the map, so getPlatform returns null for both.
            if (TextUtils.isEmpty(className)) {
                continue;
            }
            Class<IPlatform> cls = getPlatformClass(className);
            if (cls != null) {
                mMapPlatformClass.put(ss, cls);
            }
        }
    }

    private Class<IPlatform> getPlatformClass(String className) {
        Class<IPlatform> cls = null;
        try {
            cls = (Class<IPlatform>) Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.e("getPlatformClass-", e.toString());
        }
        return cls;
    }

    /**
     * to obtain the entrance class openSDK
     */
    public static NBSocialClient get(Context context) {
        if (sClient == null) {
            sClient = new NBSocialClient(context);
        }
        return sClient;
    }

    /**
     * user authorization login
     */
    public void login(Activity activity, final PlatformType ss, final LoginListener listener) {
        IPlatform client = getPlatform(ss);
        if (client == null) {
            // An unavailable platform is reported at once through onLoginFailed, not by an
            // exception.
            listener.onLoginFailed(null, new Throwable("No platform for " + ss));
            return;
        }
        // The listener is set on the cached platform instance before getUserInfo starts the
        // request, so the callbacks for this request are translated for this call's LoginListener.
        client.setActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(IPlatform platform, int action, HashMap<String, Object> res) {
                final PlatformType socialSDK = getPlatformType(platform);
                try {
                    final PlatformUserInfo.Gender gender;
                    String login_gender_name = KEY_SEX;
                    // The value is parsed as a float, so 1 and "1.0" both map to BOY and any other
                    // number, such as 0 or 2, maps to GIRL. A missing key maps to Other, and a
                    // non-numeric value throws NumberFormatException, which the catch below
                    // reports as a login failure.
                    if (res.get(login_gender_name) != null) {
                        float genderFloat = Float.parseFloat(res.get(login_gender_name).toString());
                        gender = genderFloat == 1 ? PlatformUserInfo.Gender.BOY : PlatformUserInfo.Gender.GIRL;
                    } else {
                        gender = PlatformUserInfo.Gender.Other;
                    }

                    // Missing keys become empty strings through getStringSafe, so these fields
                    // never hold null.
                    PlatformUserInfo userInfo = new PlatformUserInfo(getStringSafe(res, KEY_AVATAR)
                            , getStringSafe(res, KEY_USER_NAME)
                            , gender
                            , socialSDK
                            , getStringSafe(res, KEY_ACCESS_TOKEN)
                            , getStringSafe(res, KEY_OPENID)
                            , getStringSafe(res, KEY_UNIONID));
                    userInfo.setEmail(getStringSafe(res, KEY_EMAIL));
                    listener.onLoginSuccess(socialSDK, userInfo);
                } catch (Exception e) {
                    listener.onLoginFailed(socialSDK, e);
                }
            }

            @Override
            public void onError(IPlatform platform, int action, Throwable error) {
                final PlatformType socialSDK = getPlatformType(platform);
                listener.onLoginFailed(socialSDK, error);
            }

            @Override
            public void onCancel(IPlatform platform, int action) {
                final PlatformType socialSDK = getPlatformType(platform);
                listener.onLoginCancel(socialSDK);
            }
        });
        client.getUserInfo(activity);
    }

    private PlatformType getPlatformType(IPlatform platform) {
        // A null platform yields a null platform type in the listener callbacks.
        return platform != null ? PlatformType.findByName(platform.getName()) : null;
    }

    private String getStringSafe(HashMap<String, Object> map, String key) {
        final Object value = map.get(key);
        return value != null ? value.toString() : "";
    }

    /**
     * Get the specified openSDK client
     */
    private IPlatform getPlatform(PlatformType ss) {
        IPlatform client = mMapSSOHandler.get(ss);
        if (client != null) {
            return client;
        }
        Class cls = mMapPlatformClass.get(ss);
        if (cls != null) {
            try {
                // Requires a declared no-argument constructor, made accessible so it may be
                // private. Reflection failures are printed and leave client null, so nothing is
                // cached and the next call tries again.
                Constructor c = cls.getDeclaredConstructor(null);
                c.setAccessible(true);
                client = (IPlatform) c.newInstance(null);
                if (client != null) {
                    // init runs once per platform, before the instance is cached.
                    client.init(mContext);
                    mMapSSOHandler.put(ss, client);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return client;
    }

    public void share(NBShare share) {
        final PlatformType platformType = share.getPlatform();
        IPlatform target = getPlatform(platformType);
        if (target == null) {
            // The share listener is optional; with none set, a missing platform is silently
            // ignored.
            if (share.getListener() != null) {
                share.getListener().onError(share, new Throwable("Platform not exist"));
            }
            return;
        }
        target.share(share);
    }
}
