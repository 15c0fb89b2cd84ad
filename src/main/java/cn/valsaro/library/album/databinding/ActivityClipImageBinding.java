package cn.valsaro.library.album.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valsaro.library.album.R;
import cn.valsaro.library.album.ui.ClipViewLayout;

/**
 * Binding class for layout <code>activity_clip_image.xml</code>.
 */
public final class ActivityClipImageBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView btOk;

    @NonNull
    public final ClipViewLayout clipViewLayout;

    @NonNull
    public final TextView descriptionTips;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final TextView operationTips;

    @NonNull
    public final TextView tvTitle;

    private ActivityClipImageBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btOk, @NonNull ClipViewLayout clipViewLayout, @NonNull TextView descriptionTips, @NonNull ImageView ivBack, @NonNull TextView operationTips, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btOk = btOk;
        this.clipViewLayout = clipViewLayout;
        this.descriptionTips = descriptionTips;
        this.ivBack = ivBack;
        this.operationTips = operationTips;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityClipImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityClipImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_clip_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityClipImageBinding bind(@NonNull View rootView) {
        // A missing view gives a NullPointerException naming its id.
        int id;
        missingId: {
            id = R.id.bt_ok;
            TextView btOk = ViewBindings.findChildViewById(rootView, id);
            if (btOk == null) {
                break missingId;
            }

            id = R.id.clip_view_layout;
            ClipViewLayout clipViewLayout = ViewBindings.findChildViewById(rootView, id);
            if (clipViewLayout == null) {
                break missingId;
            }

            id = R.id.description_tips;
            TextView descriptionTips = ViewBindings.findChildViewById(rootView, id);
            if (descriptionTips == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.operation_tips;
            TextView operationTips = ViewBindings.findChildViewById(rootView, id);
            if (operationTips == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new ActivityClipImageBinding((ConstraintLayout) rootView, btOk, clipViewLayout, descriptionTips, ivBack, operationTips, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
