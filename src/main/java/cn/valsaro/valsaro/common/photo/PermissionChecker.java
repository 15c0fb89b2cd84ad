/*
 * Maps a runtime-permission result to a PermissionState based on the request code that asked for
 * it. Codes 1001 and 1004 need storage and camera, codes 1002 and 1005 need storage only, and any
 * other code gives NOT_NEED.
 */
package cn.valsaro.valsaro.common.photo;

import android.Manifest;
import android.text.TextUtils;

public class PermissionChecker {


    /**
     * Expects grantResult to be at least as long as permissions, as the Android permission
     * callback supplies them. Permissions outside the Permission enum are ignored, and empty
     * arrays give GRANTED for the known codes.
     */
    public static PermissionState checkPermissionResult(int requestCode, String[] permissions, int[] grantResult){
        switch (requestCode) {
            //拍照相关的请求，需要存储和拍照权限
            case 1001:
            case 1004:{
                //只要权限结果不为0，即可视为未授权
                int noStorageFlag = 1;//为0时表示没有存储权限
                int noCameraFlag  = 1;//为0时表示没有拍照权限

                for (int i = 0; i < permissions.length; i++) {
                    // A non-zero result means not granted, since PackageManager.PERMISSION_GRANTED
                    // is 0.
                    if(grantResult[i] != 0) {
                        if(TextUtils.equals(PermissionChecker.Permission.STORAGE.getValue(), permissions[i])) {
                            noStorageFlag = 0;
                        } else if(TextUtils.equals(PermissionChecker.Permission.CAMERA.getValue(), permissions[i])) {
                            noCameraFlag = 0;
                        }
                    }
                }
                // Example: permissions {STORAGE, CAMERA} with results {0, -1} leave noStorageFlag
                // at 1 and noCameraFlag at 0, giving ONLY_CAMERA_DENIED. If both are denied, the
                // result is DENIED.
                if(noStorageFlag !=0 && noCameraFlag != 0) {
                    return PermissionState.GRANTED;
                }
                if(noCameraFlag == 0 && noStorageFlag != 0) {
                    return PermissionState.ONLY_CAMERA_DENIED;
                }
                // Reached only when the storage flag is 0, so a camera flag still at 1 means only
                // storage was denied.
                if(noCameraFlag != 0) {
                    return PermissionState.ONLY_STORAGE_DENIED;
                }
                return PermissionState.DENIED;
            }
            //相册相关的请求，只需要存储权限
            case 1002:
            case 1005: {

                //只要权限结果不为0，即可视为未授权
                int noStorageFlag = 1;//为0时表示没有存储权限

                for (int i = 0; i < permissions.length; i++) {
                    if(grantResult[i] != 0) {
                        if(TextUtils.equals(PermissionChecker.Permission.STORAGE.getValue(), permissions[i])) {
                            noStorageFlag = 0;
                        }
                    }
                }
                if(noStorageFlag !=0) {
                    return PermissionState.GRANTED;
                } else {
                    return PermissionState.ONLY_STORAGE_DENIED;
                }
            }
            default:
                return PermissionState.NOT_NEED;
        }
    }

    /**
     * 系统关联的权限
     */
    public enum Permission {
        /**
         * These values are the manifest permission strings compared against the callback's
         * permission array.
         */
        STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
        CAMERA(Manifest.permission.CAMERA);

        String value;
        Permission(String permissionKey) {
            this.value = permissionKey;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * 权限授予结果
     */
    public enum PermissionState {
        /**
         * checkPermissionResult returns every state here except WAIT.
         */
        GRANTED("已授权"),
        DENIED("未授权"),
        WAIT("等待授权"),
        NOT_NEED("无需授权"),
        ONLY_CAMERA_DENIED("没有拍照权限"),
        ONLY_STORAGE_DENIED("没有读写SD卡权限");

        String label;

        PermissionState(String label) {
            this.label = label;
        }

    }
}
