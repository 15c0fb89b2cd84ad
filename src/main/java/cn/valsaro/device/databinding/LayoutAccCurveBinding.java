/*
 * Binds the layout_acc_curve layout, a ConstraintLayout root holding an AccMapCurveView, a
 * ConstraintLayout container, a divider and three text views, to typed fields. Callers either
 * inflate the layout, optionally adding it to a parent, or hand an existing root to bind. Both
 * paths end in bind, which looks up each child by id and fails on the first one that is absent.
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

import cn.valsaro.device.R;
import cn.valsaro.device.motor.gear.AccMapCurveView;

public final class LayoutAccCurveBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AccMapCurveView curve;

    @NonNull
    public final ConstraintLayout curveLayout;

    @NonNull
    public final View dividerLine;

    @NonNull
    public final TextView tv1;

    @NonNull
    public final TextView tvExplain;

    @NonNull
    public final TextView tvTitle;

    /**
     * Only bind calls this private constructor, and only after every child lookup has returned
     * non-null, so no field is ever null once the object exists.
     */
    private LayoutAccCurveBinding(@NonNull ConstraintLayout rootView, @NonNull AccMapCurveView curve,
            @NonNull ConstraintLayout curveLayout, @NonNull View dividerLine, @NonNull TextView tv1,
            @NonNull TextView tvExplain, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.curve = curve;
        this.curveLayout = curveLayout;
        this.dividerLine = dividerLine;
        this.tv1 = tv1;
        this.tvExplain = tvExplain;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutAccCurveBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAccCurveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflation never attaches; the view is added to the parent afterwards only when
        // attachToParent is true, so a true flag with a null parent throws at addView.
        View root = inflater.inflate(R.layout.layout_acc_curve, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAccCurveBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id kept for the error message.
        int id;
        // Lookups run in a fixed order: if both curve and tv_title were absent, id still holds
        // R.id.curve when the block is left, so only curve is named in the error.
        missingId: {
            id = R.id.curve;
            AccMapCurveView curve = ViewBindings.findChildViewById(rootView, id);
            if (curve == null) {
                break missingId;
            }

            id = R.id.curve_layout;
            ConstraintLayout curveLayout = ViewBindings.findChildViewById(rootView, id);
            if (curveLayout == null) {
                break missingId;
            }

            id = R.id.divider_line;
            View dividerLine = ViewBindings.findChildViewById(rootView, id);
            if (dividerLine == null) {
                break missingId;
            }

            id = R.id.tv1;
            TextView tv1 = ViewBindings.findChildViewById(rootView, id);
            if (tv1 == null) {
                break missingId;
            }

            id = R.id.tv_explain;
            TextView tvExplain = ViewBindings.findChildViewById(rootView, id);
            if (tvExplain == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast assumes the root is a ConstraintLayout; any other root type throws
            // ClassCastException here, after all six lookups have succeeded.
            return new LayoutAccCurveBinding((ConstraintLayout) rootView, curve, curveLayout, dividerLine, tv1,
                    tvExplain, tvTitle);
        }
        // getResourceName gives the full resource name, such as "<package>:id/curve", and a
        // missing child is reported as a NullPointerException instead of a null return.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
