/*
 * Binds layout_airlock_rssi_dialog, a FrameLayout holding an included seek-bar layout and a
 * JustifyTextView message, to typed fields. The included layout is exposed as its own
 * LayoutRssiSeekbarBinding rather than as a raw view, so callers reach its children through
 * layoutSeekBar.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.JustifyTextView;
import cn.valsaro.device.R;

public final class LayoutAirlockRssiDialogBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LayoutRssiSeekbarBinding layoutSeekBar;

    @NonNull
    public final JustifyTextView tvMessage;

    private LayoutAirlockRssiDialogBinding(@NonNull FrameLayout rootView,
            @NonNull LayoutRssiSeekbarBinding layoutSeekBar, @NonNull JustifyTextView tvMessage) {
        this.rootView = rootView;
        this.layoutSeekBar = layoutSeekBar;
        this.tvMessage = tvMessage;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutAirlockRssiDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAirlockRssiDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated without being attached and is added to the parent only when
        // attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_airlock_rssi_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAirlockRssiDialogBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id kept for the error message.
        int id;
        missingId: {
            id = R.id.layoutSeekBar;
            // The include is first found as a plain View so that its absence is reported under
            // layoutSeekBar's own id; only then is it handed to LayoutRssiSeekbarBinding.bind.
            View layoutSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (layoutSeekBar == null) {
                break missingId;
            }
            // The nested bind runs before tvMessage is looked up, so any exception it throws ends
            // this method before tvMessage is checked.
            LayoutRssiSeekbarBinding binding_layoutSeekBar = LayoutRssiSeekbarBinding.bind(layoutSeekBar);

            id = R.id.tvMessage;
            JustifyTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvMessage == null) {
                break missingId;
            }

            // The cast requires a FrameLayout root and throws ClassCastException for any other
            // type.
            return new LayoutAirlockRssiDialogBinding((FrameLayout) rootView, binding_layoutSeekBar,
                    tvMessage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
