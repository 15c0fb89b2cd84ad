/*
 * Binds layout_airlock_scooter_boot, a ConstraintLayout whose only bound child is the instruction
 * image; inflate creates the root, and bind looks up iv_instruction and wraps both views.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutAirlockScooterBootBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivInstruction;

    private LayoutAirlockScooterBootBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivInstruction) {
        this.rootView = rootView;
        this.ivInstruction = ivInstruction;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutAirlockScooterBootBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAirlockScooterBootBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation uses the parent only for layout params; the root is added with addView
        // afterwards, and only if attachToParent is true.
        View root = inflater.inflate(R.layout.layout_airlock_scooter_boot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAirlockScooterBootBinding bind(@NonNull View rootView) {
        // With a single child there is no labelled block: the lookup is checked inline, and a
        // missing iv_instruction throws a NullPointerException naming its resource.
        int id = R.id.iv_instruction;
        ImageView ivInstruction = ViewBindings.findChildViewById(rootView, id);
        if (ivInstruction == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // A root that is not a ConstraintLayout throws ClassCastException here.
        return new LayoutAirlockScooterBootBinding((ConstraintLayout) rootView, ivInstruction);
    }
}
