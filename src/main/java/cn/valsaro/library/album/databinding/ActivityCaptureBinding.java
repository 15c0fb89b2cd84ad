package cn.valsaro.library.album.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valsaro.library.album.R;
import cn.valsaro.library.album.ui.widget.CaptureButton;

/**
 * Binding class for layout <code>activity_capture.xml</code>.
 */
public final class ActivityCaptureBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CaptureButton btnCapture;

    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final ImageView ivFocus;

    @NonNull
    public final TextView tvCaptureTips;

    @NonNull
    public final PreviewView viewFinder;

    private ActivityCaptureBinding(@NonNull ConstraintLayout rootView, @NonNull CaptureButton btnCapture, @NonNull ConstraintLayout constraintLayout, @NonNull ImageView ivFocus, @NonNull TextView tvCaptureTips, @NonNull PreviewView viewFinder) {
        this.rootView = rootView;
        this.btnCapture = btnCapture;
        this.constraintLayout = constraintLayout;
        this.ivFocus = ivFocus;
        this.tvCaptureTips = tvCaptureTips;
        this.viewFinder = viewFinder;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCaptureBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCaptureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_capture, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCaptureBinding bind(@NonNull View rootView) {
        // A missing view gives a NullPointerException naming its id.
        int id;
        missingId: {
            id = R.id.btn_capture;
            CaptureButton btnCapture = ViewBindings.findChildViewById(rootView, id);
            if (btnCapture == null) {
                break missingId;
            }

            id = R.id.constraint_layout;
            ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout == null) {
                break missingId;
            }

            id = R.id.iv_focus;
            ImageView ivFocus = ViewBindings.findChildViewById(rootView, id);
            if (ivFocus == null) {
                break missingId;
            }

            id = R.id.tv_capture_tips;
            TextView tvCaptureTips = ViewBindings.findChildViewById(rootView, id);
            if (tvCaptureTips == null) {
                break missingId;
            }

            id = R.id.view_finder;
            PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
            if (viewFinder == null) {
                break missingId;
            }

            return new ActivityCaptureBinding((ConstraintLayout) rootView, btnCapture, constraintLayout, ivFocus, tvCaptureTips, viewFinder);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
