package cn.valsaro.library.screencast.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.library.screencast.view.R;

/**
 * A view binding class for the layout file R.layout.layout_navi_info1.
 * <p>
 * A view binding is a class that references the Views in an XML layout file.
 * The binding instances generated from this class hold references to Views declared in the layout
 * file that have an ID attribute, and the binding can be used to set View properties from code.
 * </p>
 * @see <a href="https://developer.android.com/topic/libraries/data-binding">Android Data Binding</a>
 */
public final class LayoutNaviInfo1Binding implements ViewBinding {

    /**
     * Binding for the turn-by-turn layout. All seven views are required, and bind throws if any is
     * absent.
     */
    @NonNull
    public final ImageView bottomLine;

    @NonNull
    public final ImageView iv;

    @NonNull
    public final ImageSwitcher ivTurn;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvDistance;

    @NonNull
    public final TextView tvDistanceUnit;

    @NonNull
    public final TextSwitcher tvNextRoad;

    /**
     * Only bind calls this, after every view was found and cast, so no field is ever null.
     */
    private LayoutNaviInfo1Binding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView bottomLine, @NonNull ImageView iv,
            @NonNull ImageSwitcher ivTurn, @NonNull ProgressBar progressBar,
            @NonNull TextView tvDistance, @NonNull TextView tvDistanceUnit,
            @NonNull TextSwitcher tvNextRoad) {
        this.rootView = rootView;
        this.bottomLine = bottomLine;
        this.iv = iv;
        this.ivTurn = ivTurn;
        this.progressBar = progressBar;
        this.tvDistance = tvDistance;
        this.tvDistanceUnit = tvDistanceUnit;
        this.tvNextRoad = tvNextRoad;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutNaviInfo1Binding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's XML layout params are not resolved against a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutNaviInfo1Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params while inflating. The root is added manually
        // afterwards, and attachToParent true with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.layout_navi_info1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutNaviInfo1Binding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Views are looked up in declaration order. id always holds the last one tried, so the
        // message names the first missing view.
        missingId: {
            id = R.id.bottomLine;
            ImageView bottomLine = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (bottomLine == null) {
                break missingId;
            }

            id = R.id.iv;
            ImageView iv = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iv == null) {
                break missingId;
            }

            id = R.id.ivTurn;
            // The cast throws ClassCastException if the view with this id is not an ImageSwitcher.
            ImageSwitcher ivTurn = (ImageSwitcher) ViewBindings.findChildViewById(rootView, id);
            if (ivTurn == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.tvDistance;
            TextView tvDistance = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvDistance == null) {
                break missingId;
            }

            id = R.id.tvDistanceUnit;
            TextView tvDistanceUnit = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvDistanceUnit == null) {
                break missingId;
            }

            id = R.id.tvNextRoad;
            // The cast throws ClassCastException if the view with this id is not a TextSwitcher.
            TextSwitcher tvNextRoad = (TextSwitcher) ViewBindings.findChildViewById(rootView, id);
            if (tvNextRoad == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's root is not a ConstraintLayout.
            return new LayoutNaviInfo1Binding((ConstraintLayout) rootView, bottomLine, iv, ivTurn,
                    progressBar, tvDistance, tvDistanceUnit, tvNextRoad);
        }
        // Converts the numeric id into its resource name for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
