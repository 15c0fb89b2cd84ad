package cn.valsaro.mapcapture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valsaro.mapcapture.R;

/**
 * A view binding class for the layout file R.layout.capture_navi_view.
 */
public final class CaptureNaviViewBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView tvInfo;

    @NonNull
    public final ImageView ivTurn;

    private CaptureNaviViewBinding(@NonNull FrameLayout rootView, @NonNull TextView tvInfo, @NonNull ImageView ivTurn) {
        this.rootView = rootView;
        this.tvInfo = tvInfo;
        this.ivTurn = ivTurn;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CaptureNaviViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CaptureNaviViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.capture_navi_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CaptureNaviViewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tvInfo;
            TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvInfo == null) {
                break missingId;
            }

            id = R.id.ivTurn;
            ImageView ivTurn = ViewBindings.findChildViewById(rootView, id);
            if (ivTurn == null) {
                break missingId;
            }

            return new CaptureNaviViewBinding((FrameLayout) rootView, tvInfo, ivTurn);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
