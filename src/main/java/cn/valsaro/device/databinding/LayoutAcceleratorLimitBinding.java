/*
 * Binds the layout_accelerator_limit layout, a ConstraintLayout with an NbSeekBarLayout and title
 * and value text views, to typed fields. Both inflate overloads end in bind, which resolves the
 * three children in order and throws an exception naming the first one that is missing.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.NbSeekBarLayout;
import cn.valsaro.device.R;

public final class LayoutAcceleratorLimitBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final NbSeekBarLayout seekbarLayout;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvValue;

    private LayoutAcceleratorLimitBinding(@NonNull ConstraintLayout rootView,
            @NonNull NbSeekBarLayout seekbarLayout, @NonNull TextView tvTitle, @NonNull TextView tvValue) {
        this.rootView = rootView;
        this.seekbarLayout = seekbarLayout;
        this.tvTitle = tvTitle;
        this.tvValue = tvValue;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutAcceleratorLimitBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAcceleratorLimitBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating against the parent without attaching still lets the root get layout params
        // from that parent, while the explicit addView below decides attachment; the one-argument
        // overload passes no parent and never attaches.
        View root = inflater.inflate(R.layout.layout_accelerator_limit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAcceleratorLimitBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id kept for the error message.
        int id;
        missingId: {
            // ViewBindings searches the root's children and their descendants but not the root
            // itself; if tv_title is missing, id holds R.id.tv_title when the block is left, and
            // that name goes into the error message.
            id = R.id.seekbar_layout;
            NbSeekBarLayout seekbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (seekbarLayout == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_value;
            TextView tvValue = ViewBindings.findChildViewById(rootView, id);
            if (tvValue == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException once all
            // three children have been found.
            return new LayoutAcceleratorLimitBinding((ConstraintLayout) rootView, seekbarLayout, tvTitle, tvValue);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
