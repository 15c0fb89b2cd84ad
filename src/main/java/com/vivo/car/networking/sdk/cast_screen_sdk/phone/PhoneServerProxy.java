/*
 * Wraps a PhoneServer so phone-side code can register system permissions and an accessibility
 * service without handling remote failures. setPhoneServer must run first, because the register
 * methods call the stored server directly. A RemoteException becomes an empty array or false.
 */
package com.vivo.car.networking.sdk.cast_screen_sdk.phone;

import android.os.RemoteException;

import com.vivo.car.networking.PhoneServer;
import com.vivo.car.networking.sdk.util.LogUtil;

/**
 * 用来给到手机端提供代理处理
 */
public class PhoneServerProxy {

    private static final String TAG = "PhoneServerProxy";
    /**
     * Sent as the third argument of every registerPermissionsWithTag call made from this class.
     */
    public static final String TAG_PERMISSION_DEFAULT = "default_tag";
    private static final String PERMISSION_START_ACTIVITY_BG = "start_activity_bg";
    private static final String PERMISSION_FLOAT_WINDOW_BG = "float_window_bg";
    private static final String PERMISSION_KEEP_ALIVE_BG = "keep_alive_bg";

    private PhoneServer phoneServer;

    public String[] registerBasePermissions(String className) {
        // The three background-capability keys are always registered together, with the caller's
        // class name used as the tag.
        String[] permissions = new String[]{PERMISSION_START_ACTIVITY_BG, PERMISSION_FLOAT_WINDOW_BG, PERMISSION_KEEP_ALIVE_BG};
        return registerPermissions(permissions, className);
    }

    /**
     * 向系统注册需要的权限
     *
     * @param permissions 权限列表
     * @param tag         标签
     * @return 注册的权限数组
     */
    public String[] registerPermissions(String[] permissions, String tag) {
        try {
            return phoneServer.registerPermissionsWithTag(permissions, tag, TAG_PERMISSION_DEFAULT);
        } catch (RemoteException e) {
            LogUtil.d(TAG, "registerPermissions() error:" + e);
            // A failed remote call yields an empty array instead of null, so the result can be
            // iterated without a null check.
            return new String[0];
        }
    }

    /**
     * 注册需要的辅助功能权限
     *
     * @param pkg   辅助功能实现类包名
     * @param clazz 辅助功能实现类类名
     * @return true: 注册成功 false: 注册失败
     */
    public boolean registerAcessiblityPermission(String pkg, String clazz) {
        try {
            return phoneServer.registerAcessiblity(pkg, clazz);
        } catch (RemoteException e) {
            LogUtil.d(TAG, "registerPermissions() error:" + e);
            // A remote failure reads the same as a refused registration: both return false.
            return false;
        }
    }

    public PhoneServerProxy setPhoneServer(PhoneServer phoneServer) {
        // Returns this so that construction and server assignment can be chained.
        this.phoneServer = phoneServer;
        return this;
    }

}
