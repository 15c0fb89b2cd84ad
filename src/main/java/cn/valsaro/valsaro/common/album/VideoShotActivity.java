/*
 * Runs a full-screen camera screen that first makes sure camera, microphone and storage
 * permissions are held, then hands the captured picture or recorded video back to the caller.
 * Permissions are requested from initView and again from onRestart. The result handler reacts to
 * each permission: a granted CAMERA triggers the camera view, and any refusal opens a dialog that
 * leads either to a settings screen or out of the activity. A photo is returned with result code
 * 10001 under "intentAlbumPicturePath" and a video with 10002 under "intentAlbumVideoPath";
 * failures show a toast and leave the screen open.
 */
package cn.valsaro.valsaro.common.album;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import butterknife.BindView;

import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.tools.util.FileUtils;
import cn.valsaro.libraries.util.LocaleUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.nfans.NFansManager;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.c_2;

import java.util.ArrayList;
import java.util.List;

public class VideoShotActivity extends BaseActivity {

    @BindView(R.id.cameraview)
    JCameraView mJCameraView;

    /**
     * Set in initView before any permission check runs; checkPermissions and the dialog builder
     * read it, so it must be assigned first.
     */
    private Context activityContext;
    /**
     * Built on first use and then reused, so repeated refusals do not stack new dialogs.
     */
    private AlertDialog permissionDialog;
    /**
     * 请求相机相关的权限
     */
    private String[] requiredPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Must stay equal to the case label in onRequestPermissionsResult. That handler matches the
     * literal 1, so changing only this value sends the results to the base class instead.
     */
    private final int requestCode = 1;

    private void askPermissions(Activity activity, int requestCode, @NonNull String... requiredPermissions) {
        ActivityCompat.requestPermissions(activity, requiredPermissions, requestCode);
    }

    /**
     * Returns false at the first permission not granted; an empty argument list returns true.
     */
    private boolean checkPermissions(@NonNull String... requiredPermissions) {
        for (String requiredPermission : requiredPermissions) {
            if (ActivityCompat.checkSelfPermission(activityContext, requiredPermission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 显示权限设置dialog
     */
    private void showPermissionDialog() {
        if (permissionDialog == null) {
            // The dialog is not cancelable, so the user must pick a button: the positive one opens
            // settings and the negative one finishes the activity.
            permissionDialog = new AlertDialog.Builder(activityContext)
                    .setMessage(R.string.permission_disable_error)
                    .setMessageGravity(Gravity.CENTER)
                    .setCancelable(false)
                    .setPositiveButton(R.string.window_go_setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goToAppSettings();
                        }
                    })
                    .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .create();
        }
        // The isShowing check stops a second refusal, for example after onRestart asks again, from
        // showing the same dialog twice.
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    /**
     * 跳转应用权限设置
     */
    private void goToAppSettings() {
        // When LocaleUtils.isMiui reports true, the vendor permission editor is tried first; if it
        // cannot be opened, the generic application details page is used.
        if (LocaleUtils.isMiui()) {
            boolean isSuccess = openPermissionEditor();
            if (isSuccess) return;
        }
        openAppSettings();
    }

    /**
     * 打开MIUI权限修改
     */
    private boolean openPermissionEditor() {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Checking for a resolving activity before startActivity avoids an exception on devices
        // without this editor. The catch also turns any launch failure into false, so the caller
        // falls back.
        List<ResolveInfo> queryIntentActivities = getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY); // 这段代码用于解决MIUI上权限跳转的问题
        try {
            if (queryIntentActivities.size() > 0) {
                startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 打开应用详情跳转权限修改
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a "package:<this app>" URI so the settings screen opens on this application's own
        // details.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public int getTitleBarLayoutId() {
        // Zero means no title bar, so the base layout builder adds only the camera layout.
        return 0;
    }

    /**
     * 请求相机相关的权限
     */
    public void requestMissingPermissions(@NonNull Activity activity) {
        // Runtime permissions exist only from API 23; on older versions they are granted at
        // install time, so nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> missingPermissions = new ArrayList<>(requiredPermissions.length);
            for (String requiredPermission : requiredPermissions) {
                if (!checkPermissions(requiredPermission)) {
                    missingPermissions.add(requiredPermission);
                }
            }
            // Only missing permissions are requested, and if all are held no system dialog appears
            // and no result arrives. Example: with CAMERA held and RECORD_AUDIO and storage
            // missing, a two-entry array is requested with code 1.
            if (!missingPermissions.isEmpty()) {
                askPermissions(activity, requestCode, missingPermissions.toArray(new String[missingPermissions.size()]));
            }
        }
    }

    /**
     * No dependencies are injected into this screen.
     */
    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    public void initView() {
        // Assigned before requestMissingPermissions because that path reads activityContext
        // through checkPermissions.
        activityContext = this;
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        requestMissingPermissions(this);

        mJCameraView = (JCameraView) findViewById(R.id.cameraview);
        // The save directory is created before it is handed to the camera view, so the path it
        // receives already exists.
        FileUtils.createDirectory(NFansManager.getInstance().savePath);
        mJCameraView.setSaveVideoPath(NFansManager.getInstance().savePath);
        mJCameraView.setCameraViewListener(new JCameraView.a_2() {
            @Override
            public void a() {
                // Closes the screen without setting a result, so the caller receives the default
                // cancelled result.
                finish();
            }

            @Override
            public void a(Bitmap bitmap) {
                // c_2.a(bitmap) is evaluated here and again for the extra. A null bitmap or an
                // empty result shows the error toast and keeps the screen open for another try.
                if (bitmap == null || TextUtils.isEmpty(c_2.a(bitmap))) {
                    ToastUtils.showToast(activityContext, activityContext.getString(R.string.photo_error_take_picture));
                } else {
                    //拍照成功的回调
                    Intent intent = new Intent();
                    intent.putExtra("intentAlbumPicturePath", c_2.a(bitmap));
                    // 10001 marks a photo result, while the video branch uses 10002 with a
                    // different extra key, so callers tell the two apart by result code.
                    setResult(10001, intent);
                    finish();
                }
            }

            @Override
            public void a(String s) {
                //录制视频的回调
                if (!TextUtils.isEmpty(s)) {
                    Intent intent = new Intent();
                    intent.putExtra("intentAlbumVideoPath", s);
                    setResult(10002, intent);
                    finish();
                } else {
                    ToastUtils.showToast(activityContext, activityContext.getString(R.string.photo_error_take_video));
                }
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Results for this code are handled entirely here and the base class version is not
            // called, so its own permission handling never sees them.
            case 1: {
                boolean hasRefused = false;
                // permissions and grantResults are parallel arrays. Each denial sets hasRefused,
                // and a granted CAMERA entry calls mJCameraView.d() at once. Example: CAMERA
                // granted and RECORD_AUDIO denied calls d() and then shows the settings dialog.
                // Empty arrays change nothing.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (Manifest.permission.CAMERA.equals(permissions[i])) {
                            mJCameraView.d();
                        }
                    } else {
                        hasRefused = true;
                    }
                }
                if (hasRefused) {
                    showPermissionDialog();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Asks again whenever the activity returns to the foreground, such as coming back from the
        // settings screen, so anything granted there is re-checked and anything still missing is
        // requested.
        requestMissingPermissions(this);
    }
}
