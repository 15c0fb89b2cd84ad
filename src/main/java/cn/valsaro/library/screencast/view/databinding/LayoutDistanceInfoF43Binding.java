package cn.valsaro.library.screencast.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.library.screencast.view.R;

/**
 * A view binding class for the layout file R.layout.layout_distance_info_f43.
 * <p>
 * A view binding is a class that references the Views in an XML layout file.
 * The binding instances generated from this class hold references to Views declared in the layout
 * file that have an ID attribute, and the binding can be used to set View properties from code.
 * </p>
 * @see <a href="https://developer.android.com/topic/libraries/data-binding">Android Data Binding</a>
 */
public final class LayoutDistanceInfoF43Binding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvArvTime;

    @NonNull
    public final TextView tvDistance;

    @NonNull
    public final TextView tvDuration;

    /**
     * Only bind calls this, and only after all three text views were found.
     */
    private LayoutDistanceInfoF43Binding(@NonNull ConstraintLayout rootView,
            @NonNull TextView tvArvTime, @NonNull TextView tvDistance, @NonNull TextView tvDuration) {
        this.rootView = rootView;
        this.tvArvTime = tvArvTime;
        this.tvDistance = tvDistance;
        this.tvDuration = tvDuration;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutDistanceInfoF43Binding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's XML layout params are not resolved against a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutDistanceInfoF43Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params during inflation. Adding happens separately, and
        // attachToParent true with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.layout_distance_info_f43, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutDistanceInfoF43Binding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Lookups run in order tvArvTime, tvDistance, tvDuration. id keeps the last one tried, so
        // the error reports the first missing view.
        missingId: {
            id = R.id.tvArvTime;
            TextView tvArvTime = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvArvTime == null) {
                break missingId;
            }

            id = R.id.tvDistance;
            TextView tvDistance = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvDistance == null) {
                break missingId;
            }

            id = R.id.tvDuration;
            TextView tvDuration = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvDuration == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's root is not a ConstraintLayout.
            return new LayoutDistanceInfoF43Binding((ConstraintLayout) rootView, tvArvTime,
                    tvDistance, tvDuration);
        }
        // Converts the id into its resource name so the exception is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
