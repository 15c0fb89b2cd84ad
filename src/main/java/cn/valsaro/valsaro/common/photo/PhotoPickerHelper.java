/*
 * Runs camera and gallery flows, with or without a crop step, for a host activity and reports the
 * outcome through PhotoPickerCallback. takePhoto and pickPhoto prepare target URIs and request
 * permissions with codes 1001 or 1002. Once permissions are granted, handlePermissionResult
 * launches the camera or gallery, and handleActivityResult routes the returned request code to a
 * crop, a callback or a toast. The host must forward both onActivityResult and
 * onRequestPermissionsResult here, and cameraUri and pickedUri carry state across these
 * asynchronous steps.
 */
package cn.valsaro.valsaro.common.photo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import cn.valsaro.libraries.util.ImageUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.geometry.Padding;
import cn.valsaro.valsaro.common.geometry.ShareItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity 相关帮助类，主要用于通用化调用拍照、从相册选图以及进行裁剪的方法
 */
public class PhotoPickerHelper implements PhotoPicker {

    private Activity activity;
    private PhotoPickerCallback callback;

    //标识文件的目标路径
    private Uri cameraUri;
    //标识从哪里得到图片的路径
    private Uri pickedUri;

    //裁剪的X方向的值
    private int cropWidth;
    //裁剪的Y方向的值
    private int cropHeight;
    //X方向比例
    private int aspectX;
    //Y方向比例
    private int aspectY;

    /**
     * The defaults give a 300 by 300 crop with a 1:1 aspect ratio.
     */
    public PhotoPickerHelper(Activity activity, PhotoPickerCallback callback) {
        this.activity = activity;
        this.callback = callback;

        //初始化默认为正方形区域
        cropWidth = 300;
        cropHeight = 300;
        aspectX = 1;
        aspectY = 1;
    }

    /**
     * 已开启的权限不用申请
     * 未开启的权限，申请后等待其回调
     * 权限都已开启时，立即回调。
     */
    private void requestPermissions (@NonNull Activity activity, List<String> permissions, int request_code) {
        // Keeps only the permissions not yet granted. If none remain, handlePermissionResult runs
        // synchronously with GRANTED, so the camera or gallery opens within this call. Otherwise
        // the system dialog appears, and the outcome arrives later through the activity, which
        // must pass it to handlePermissionResult with the same request code.
        List<String> requestPermissionList = new ArrayList<>();
        for (int i = 0; i < permissions.size(); i++) {
            if(ActivityCompat.checkSelfPermission(activity, permissions.get(i)) != PackageManager.PERMISSION_GRANTED) {
                requestPermissionList.add(permissions.get(i));
            }
        }
        if(requestPermissionList == null || requestPermissionList.size() <=0) {
            this.handlePermissionResult(request_code, PermissionChecker.PermissionState.GRANTED);
            return;
        } else {
            ActivityCompat.requestPermissions(activity, requestPermissionList.toArray(new String[requestPermissionList.size()]), request_code);
        }
    }

    /**
     * Starts the crop activity with request code 3. Padding carries the crop settings: left and
     * top hold the aspect ratio, and right and bottom hold the output width and height, e.g. 1, 1,
     * 300, 300 by default.
     */
    private void startCrop(Uri src, Uri des) {
        Intent intent = CropIntents.cropImage(src, des,
                //x y 分别为裁剪的X和Y的比例， output X，Y为最终
                new Padding.Builder()
                        .left(aspectX)
                        .top(aspectY)
                        .right(cropWidth)
                        .bottom(cropHeight)
                        .build());
        activity.startActivityForResult(intent, 3);
    }


    /**
     * 准备文件路径
     */
    private void prepareCameraUri() {
        // Names the file after the current time in milliseconds, in a temp folder on external
        // storage, and creates the folder if needed; the file itself is not created here.
        File file = new File(Environment.getExternalStorageDirectory(),
                "/temp/" +
                        System.currentTimeMillis()
                        + ".jpg");
        if(!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        cameraUri = Uri.fromFile(file);
        // On API 23 and later the capture target comes from FileUris.createCameraUri, so the
        // camera writes to pickedUri and the crop writes its output to cameraUri. Below that level
        // both refer to the same file.
        pickedUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? FileUris.createCameraUri(activity)
                : cameraUri;
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        // URIs are prepared before the permission request because the synchronous GRANTED path
        // launches the camera with pickedUri at once.
        prepareCameraUri();
        //权限检查， 请求读写权限，然后执行拍照的行为

        List<String> permissionList = new ArrayList<>();
        permissionList.add(PermissionChecker.Permission.STORAGE.getValue());
        permissionList.add(PermissionChecker.Permission.CAMERA.getValue());
        requestPermissions(activity, permissionList, 1001);
    }


    /**
     * 设置裁剪的尺寸
     * @param x
     * @param y
     */
    public void setCropSize(int x, int y) {
        // Non-positive sizes fall back to 300, e.g. setCropSize(0, 200) gives width 300 and height
        // 200.
        cropHeight = y > 0 ? y : 300;
        cropWidth = x > 0 ? x : 300;
    }

    /**
     * Codes 1 and 2 come from the camera and gallery in the crop flows, 3 from the crop activity,
     * and 4 and 5 from the camera and gallery without a crop; other codes are ignored. A non-OK
     * result code is reported as onPhotoCancelled.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        //未选择或在裁剪中按下返回键时回调取消
        switch (requestCode) {
            //裁剪请求码
            case 3:
                // Both branches report cameraUri, the crop destination; a bitmap is attached only
                // when the crop returns one in the data extra.
                if (resultCode == Activity.RESULT_OK) {
                    //裁剪成功，直接返回
                    ShareItem result = null;
                    try {
                        result = new ShareItem();
                        // A null data intent falls through to the destination uri below.
                        if(data != null && data.getParcelableExtra("data") != null) {
                            result.setUri(cameraUri);
                            result.setTitle(ImageUtils.getFilePathFromUri(activity, cameraUri));

                            Bitmap bitmap = data.getParcelableExtra("data");
                            result.setBitmap(bitmap);
                        } else {
                            //没有返回图片数据时，只使用目标uri
                            result.setUri(cameraUri);
                            result.setTitle(ImageUtils.getFilePathFromUri(activity, cameraUri));
                        }
                        callback.onPhotoResult(result);
                    } catch (Exception e) {
                        // Any exception while building the result, including one from
                        // ImageUtils.getFilePathFromUri, is reported as onPhotoError with a null
                        // item and an empty message.
                        e.printStackTrace();
                        callback.onPhotoError(null, "");
                    }
                } else {
                    callback.onPhotoCancelled();
                }
                break;
            //拍照回调
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The captured image is read from pickedUri, which was set before launch, not
                    // from data. A null pickedUri shows an error toast and calls no callback.
                    if(pickedUri == null) {
                        //给出错误提示
                        ToastUtils.showToast(activity, R.string.photo_error_select_photo);
                    } else {
                        startCrop(pickedUri, cameraUri);
                    }

                } else {
                    //取消操作
                    callback.onPhotoCancelled();
                }
                break;
            //相册回调
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    if(data == null) {
                        //给出错误提示
                        ToastUtils.showToast(activity, R.string.photo_error_select_photo);
                    } else {
                        // The gallery's URI replaces pickedUri, while the crop output still goes
                        // to cameraUri as prepared in pickPhoto.
                        pickedUri = data.getData();
                        if(pickedUri == null) {
                            //给出错误提示
                            ToastUtils.showToast(activity, R.string.photo_error_select_photo);
                        } else {
                            startCrop(pickedUri, cameraUri);
                        }
                    }
                } else {
                    callback.onPhotoCancelled();
                }
                break;
            //拍照回调，不裁剪
            case 4:
                if(resultCode == Activity.RESULT_OK) {
                    if(pickedUri == null) {
                        //给出错误提示
                        ToastUtils.showToast(activity, R.string.photo_error_select_photo);
                    } else {
                        // Without a crop, the result is the capture target pickedUri itself, and
                        // no bitmap is set.
                        ShareItem result = new ShareItem();
                        result.setUri(pickedUri);
                        result.setTitle(ImageUtils.getFilePathFromUri(activity, pickedUri));
                        callback.onPhotoResult(result);
                    }
                } else {
                    //取消操作
                    callback.onPhotoCancelled();
                }
                break;
            //相册回调，不裁剪
            case 5:
                if(resultCode == Activity.RESULT_OK) {
                    if(data == null) {
                        //给出错误提示
                        ToastUtils.showToast(activity, R.string.photo_error_select_photo);
                    } else {
                        pickedUri = data.getData();
                        if(pickedUri == null) {
                            //给出错误提示
                            ToastUtils.showToast(activity, R.string.photo_error_select_photo);
                        } else {
                            // The picked content URI is reported directly, with no copy to
                            // cameraUri.
                            ShareItem result = new ShareItem();
                            result.setUri(pickedUri);
                            result.setTitle(ImageUtils.getFilePathFromUri(activity, pickedUri));
                            callback.onPhotoResult(result);
                        }
                    }
                } else {
                    //取消操作
                    callback.onPhotoCancelled();
                }
                break;
        }
    }

    /**
     * A denied state for 1001 or 1004 returns silently. A denied 1002 or 1005, or unmounted
     * external storage for 1001 or 1004, breaks out to the final toast. A granted state launches
     * the activity and returns before that toast, and unknown codes return silently.
     */
    public void handlePermissionResult(int requestCode, PermissionChecker.PermissionState state) {
        Intent intent = null;
        switch(requestCode){
            case 1001:
                if(state != PermissionChecker.PermissionState.GRANTED) {
                    return;
                }

                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    //提示用户SD卡不可用
                    break;
                }

                // The camera writes to pickedUri, which handleActivityResult reads for request
                // code 1.
                intent = CropIntents.captureImage(pickedUri);
                activity.startActivityForResult(intent, 1);
                return;
            case 1002:
                if(state != PermissionChecker.PermissionState.GRANTED) {
                    //提示用户没有外部存储空间的权限，请到权限管理中进行相关的权限变更
                    break;
                }
                intent = CropIntents.pickImage();
                activity.startActivityForResult(intent, 2);
                return;
            case 1004:
                if(state != PermissionChecker.PermissionState.GRANTED) {
                    return;
                }

                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    //提示用户SD卡不可用
                    break;
                }
                // Same capture as 1001, but result code 4 skips the crop step.
                Intent photoKitOpenIntent = CropIntents.captureImage(pickedUri);
                activity.startActivityForResult(photoKitOpenIntent, 4);
                return;

            case 1005:
                if(state != PermissionChecker.PermissionState.GRANTED) {
                    //提示用户没有外部存储空间的权限，请到权限管理中进行相关的权限变更
                    break;
                }
                Intent photoPickIntent = CropIntents.pickImage();
                activity.startActivityForResult(photoPickIntent, 5);
                return;
            default:
                return;
        }
        ToastUtils.showToast(activity, R.string.permission_disable_error_sd_card, 1);
    }

    /**
     * 从相册中获取图片
     */
    public void pickPhoto() {
        // Prepares cameraUri as the crop destination; the pickedUri set here is replaced by the
        // gallery result.
        prepareCameraUri();
        List<String> permissionList = new ArrayList<>();
        permissionList.add(PermissionChecker.Permission.STORAGE.getValue());
        requestPermissions(activity, permissionList, 1002);
    }

    public void setAspectRatio(int x, int y) {
        // Non-positive values fall back to 1, e.g. setAspectRatio(16, 0) gives 16:1.
        aspectY = y > 0 ? y : 1;
        aspectX = x > 0 ? x : 1;
    }
}
