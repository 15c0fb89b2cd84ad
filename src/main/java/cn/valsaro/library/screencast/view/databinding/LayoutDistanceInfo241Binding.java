package cn.valsaro.library.screencast.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.library.screencast.view.R;

/**
 * A view binding class for the layout file R.layout.layout_distance_info_2_4_1.
 * <p>
 * A view binding is a class that references the Views in an XML layout file.
 * The binding instances generated from this class hold references to Views declared in the layout
 * file that have an ID attribute, and the binding can be used to set View properties from code.
 * </p>
 * @see <a href="https://developer.android.com/topic/libraries/data-binding">Android Data Binding</a>
 */
public final class LayoutDistanceInfo241Binding implements ViewBinding {

    /**
     * Plain View, so bind performs no cast for it.
     */
    @NonNull
    public final View divider;

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView tvDistance;

    @NonNull
    public final AppCompatTextView tvDuration;

    /**
     * All views are non-null by construction, because bind throws before calling this if any is
     * absent.
     */
    private LayoutDistanceInfo241Binding(@NonNull ConstraintLayout rootView, @NonNull View divider,
            @NonNull AppCompatTextView tvDistance, @NonNull AppCompatTextView tvDuration) {
        this.rootView = rootView;
        this.divider = divider;
        this.tvDistance = tvDistance;
        this.tvDuration = tvDuration;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutDistanceInfo241Binding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root's XML layout params are not resolved against a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutDistanceInfo241Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false and adds the root manually, so the parent still
        // supplies layout params. Passing true with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.layout_distance_info_2_4_1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutDistanceInfo241Binding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Views are looked up in a fixed order. id always holds the last id tried, so the
        // exception names the first one missing.
        missingId: {
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.tvDistance;
            AppCompatTextView tvDistance = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvDistance == null) {
                break missingId;
            }

            id = R.id.tvDuration;
            AppCompatTextView tvDuration = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvDuration == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's root is not a ConstraintLayout.
            return new LayoutDistanceInfo241Binding((ConstraintLayout) rootView, divider,
                    tvDistance, tvDuration);
        }
        // Turns the numeric id into its resource name for a readable error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
