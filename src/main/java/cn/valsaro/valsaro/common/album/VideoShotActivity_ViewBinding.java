/*
 * Finds the camera view by id and stores it in VideoShotActivity's mJCameraView field, failing
 * with an error naming that field if the layout lacks it or it is not a JCameraView; no click
 * handlers are bound.
 */
package cn.valsaro.valsaro.common.album;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

import com.cjt2325.cameralibrary.JCameraView;

public class VideoShotActivity_ViewBinding<T extends VideoShotActivity> extends BaseActivity_ViewBinding<T> {
    @UiThread
    public VideoShotActivity_ViewBinding(T target, View source) {
        super(target, source.getContext());
        target.mJCameraView = Utils.findRequiredViewAsType(source, R.id.cameraview, "field 'mJCameraView'", JCameraView.class);
    }
}
