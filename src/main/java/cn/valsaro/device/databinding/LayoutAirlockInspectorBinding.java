/*
 * Binds the layout_airlock_inspector layout: a ConstraintLayout root with two nested
 * ConstraintLayouts named checking and result, a progress bar, a result image and three text
 * views. inflate creates the root and defers to bind, which resolves the seven children by id in
 * declaration order. The binding is built only once all seven are found; otherwise bind throws an
 * exception naming the first missing id. Showing or hiding the checking and result groups is left
 * to callers, who reach them through the public fields.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutAirlockInspectorBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout checking;

    @NonNull
    public final ImageView ivResult;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ConstraintLayout result;

    @NonNull
    public final TextView tvChecking;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvTitle;

    /**
     * Only bind calls this private constructor, passing the root and seven children that were each
     * checked for null.
     */
    private LayoutAirlockInspectorBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout checking, @NonNull ImageView ivResult, @NonNull ProgressBar progressBar,
            @NonNull ConstraintLayout result, @NonNull TextView tvChecking, @NonNull TextView tvDesc,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.checking = checking;
        this.ivResult = ivResult;
        this.progressBar = progressBar;
        this.result = result;
        this.tvChecking = tvChecking;
        this.tvDesc = tvDesc;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutAirlockInspectorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAirlockInspectorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated against the parent but not attached, and is added afterwards only
        // when attachToParent is true; a true flag with a null parent throws at addView.
        View root = inflater.inflate(R.layout.layout_airlock_inspector, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAirlockInspectorBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id kept for the error message.
        int id;
        // Each found view stays a local inside the block, so the constructor call can only be
        // reached with all seven non-null; a break skips past it to the error code with id still
        // set to the lookup that failed. For example, if tvChecking is missing, the lookups for
        // checking through result succeed, id becomes R.id.tvChecking, and that name is reported
        // even when tvDesc is also absent.
        missingId: {
            id = R.id.checking;
            ConstraintLayout checking = ViewBindings.findChildViewById(rootView, id);
            if (checking == null) {
                break missingId;
            }

            id = R.id.ivResult;
            ImageView ivResult = ViewBindings.findChildViewById(rootView, id);
            if (ivResult == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.result;
            ConstraintLayout result = ViewBindings.findChildViewById(rootView, id);
            if (result == null) {
                break missingId;
            }

            id = R.id.tvChecking;
            TextView tvChecking = ViewBindings.findChildViewById(rootView, id);
            if (tvChecking == null) {
                break missingId;
            }

            id = R.id.tvDesc;
            TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvDesc == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new LayoutAirlockInspectorBinding((ConstraintLayout) rootView, checking, ivResult,
                    progressBar, result, tvChecking, tvDesc, tvTitle);
        }
        // The message carries the full resource name, such as "<package>:id/tvChecking".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
