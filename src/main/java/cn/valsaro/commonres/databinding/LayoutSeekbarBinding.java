/*
 * Wraps the inflated seek bar layout, collecting the custom seek bar, its min and max labels,
 * descriptions and point labels, two guidelines and a constraint group. Both inflate overloads end
 * in bind, which resolves all ten children by id in a fixed order and gives up at the first absent
 * one. The binding exists only when every lookup succeeded, so all public fields are non-null and
 * point into the same ConstraintLayout tree that getRoot returns.
 */
package cn.valsaro.commonres.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.R;
import cn.valsaro.commonres.widget.NbSeekBar;

public final class LayoutSeekbarBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * This is a ConstraintLayout helper rather than a visible widget, but bind finds it by id like
     * any other child.
     */
    @NonNull
    public final Guideline glMaxPoint;

    @NonNull
    public final Guideline glMinPoint;

    @NonNull
    public final NbSeekBar seekBar;

    /**
     * A ConstraintLayout Group, resolved by id the same way as the widgets.
     */
    @NonNull
    public final Group turningGroup;

    @NonNull
    public final TextView tvMax;

    @NonNull
    public final TextView tvMaxDesc;

    @NonNull
    public final TextView tvMaxPoint;

    @NonNull
    public final TextView tvMin;

    @NonNull
    public final TextView tvMinDesc;

    @NonNull
    public final TextView tvMinPoint;

    /**
     * The eleven parameters are the root plus the ten children, in the same order bind finds them.
     */
    private LayoutSeekbarBinding(@NonNull ConstraintLayout rootView,
            @NonNull Guideline glMaxPoint, @NonNull Guideline glMinPoint,
            @NonNull NbSeekBar seekBar, @NonNull Group turningGroup, @NonNull TextView tvMax,
            @NonNull TextView tvMaxDesc, @NonNull TextView tvMaxPoint, @NonNull TextView tvMin,
            @NonNull TextView tvMinDesc, @NonNull TextView tvMinPoint) {
        this.rootView = rootView;
        this.glMaxPoint = glMaxPoint;
        this.glMinPoint = glMinPoint;
        this.seekBar = seekBar;
        this.turningGroup = turningGroup;
        this.tvMax = tvMax;
        this.tvMaxDesc = tvMaxDesc;
        this.tvMaxPoint = tvMaxPoint;
        this.tvMin = tvMin;
        this.tvMinDesc = tvMinDesc;
        this.tvMinPoint = tvMinPoint;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSeekbarBinding inflate(@NonNull LayoutInflater inflater) {
        // This inflates detached, so the caller must attach getRoot() before the layout is shown.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutSeekbarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attach false, the parent only shapes layout params. The addView below needs a
        // non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.layout_seekbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutSeekbarBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be named in the error.
        int id;
        // Lookups go guidelines, seekBar, turningGroup, then the max texts and the min texts. If
        // tvMin and tvMinPoint are both absent, tvMin is reported because it is checked first.
        missingId: {
            id = R.id.gl_max_point;
            Guideline glMaxPoint = ViewBindings.findChildViewById(rootView, id);
            if (glMaxPoint == null) {
                break missingId;
            }

            id = R.id.gl_min_point;
            Guideline glMinPoint = ViewBindings.findChildViewById(rootView, id);
            if (glMinPoint == null) {
                break missingId;
            }

            id = R.id.seekBar;
            // NbSeekBar must be the view type under this id. The assignment relies on the lookup's
            // generic return type, so a different view class would fail with ClassCastException
            // rather than report a missing view.
            NbSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
            if (seekBar == null) {
                break missingId;
            }

            id = R.id.turning_group;
            Group turningGroup = ViewBindings.findChildViewById(rootView, id);
            if (turningGroup == null) {
                break missingId;
            }

            id = R.id.tvMax;
            TextView tvMax = ViewBindings.findChildViewById(rootView, id);
            if (tvMax == null) {
                break missingId;
            }

            id = R.id.tvMaxDesc;
            TextView tvMaxDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvMaxDesc == null) {
                break missingId;
            }

            id = R.id.tvMaxPoint;
            TextView tvMaxPoint = ViewBindings.findChildViewById(rootView, id);
            if (tvMaxPoint == null) {
                break missingId;
            }

            id = R.id.tvMin;
            TextView tvMin = ViewBindings.findChildViewById(rootView, id);
            if (tvMin == null) {
                break missingId;
            }

            id = R.id.tvMinDesc;
            TextView tvMinDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvMinDesc == null) {
                break missingId;
            }

            id = R.id.tvMinPoint;
            TextView tvMinPoint = ViewBindings.findChildViewById(rootView, id);
            if (tvMinPoint == null) {
                break missingId;
            }

            // All ten children were found by this point. The root still has to be a
            // ConstraintLayout, or this cast throws ClassCastException.
            return new LayoutSeekbarBinding((ConstraintLayout) rootView, glMaxPoint, glMinPoint,
                    seekBar, turningGroup, tvMax, tvMaxDesc, tvMaxPoint, tvMin, tvMinDesc,
                    tvMinPoint);
        }
        // id holds the last lookup attempted, which is the one that returned null, and its
        // resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
