/*
 * Hosts a PhotoPickerHelper, serves as its callback and forwards activity and permission results
 * to it. The layout ids are 0, and the callback methods do nothing with the results they receive.
 */
package cn.valsaro.valsaro.common.photo;

import android.content.Intent;
import android.support.annotation.NonNull;

import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.geometry.ShareItem;

/**
 * 拍摄照片的Activity实现
 */
public class PhotoActivity extends BaseActivity implements PhotoPicker.PhotoPickerCallback {


    private PhotoPickerHelper picker;
    /**
     * Created on first use. A helper created here starts with null cameraUri and pickedUri.
     */
    public PhotoPickerHelper getPicker() {
        if(picker == null) {
            picker = new PhotoPickerHelper(this,this);
        }
        return picker;
    }

    @Override
    public int getContentLayoutId() {
        return 0;
    }

    @Override
    public void setInjectionComponent(ActivityComponent activityComponent) {

    }

    @Override
    public int getTitleBarLayoutId() {
        return 0;
    }

    @Override
    public void initView() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper handles the result before BaseActivity does.
        getPicker().handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The raw arrays are turned into a state first, because the helper works only with
        // PermissionState.
        PermissionChecker.PermissionState state = PermissionChecker.checkPermissionResult(requestCode, permissions, grantResults);
        getPicker().handlePermissionResult(requestCode, state);
    }

    @Override
    public void onPhotoResult(ShareItem shareItem) {

    }

    @Override
    public void onPhotoError(ShareItem shareItem, String message) {

    }

    @Override
    public void onPhotoCancelled() {

    }
}
