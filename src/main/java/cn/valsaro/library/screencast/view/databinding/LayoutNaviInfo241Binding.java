package cn.valsaro.library.screencast.view.databinding;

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

import cn.valsaro.library.screencast.view.R;

/**
 * A view binding class for the layout file R.layout.layout_navi_info_2_4_1.
 */
public final class LayoutNaviInfo241Binding implements ViewBinding {

    @NonNull
    public final ImageView ivTurn;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View topDivider;

    @NonNull
    public final TextView tvDistance;

    @NonNull
    public final TextView tvDistanceUnit;

    @NonNull
    public final TextView tvNextRoad;

    private LayoutNaviInfo241Binding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivTurn, @NonNull ProgressBar progressBar, @NonNull View topDivider,
            @NonNull TextView tvDistance, @NonNull TextView tvDistanceUnit,
            @NonNull TextView tvNextRoad) {
        this.rootView = rootView;
        this.ivTurn = ivTurn;
        this.progressBar = progressBar;
        this.topDivider = topDivider;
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
    public static LayoutNaviInfo241Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutNaviInfo241Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_navi_info_2_4_1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutNaviInfo241Binding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.ivTurn;
            ImageView ivTurn = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivTurn == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.topDivider;
            View topDivider = ViewBindings.findChildViewById(rootView, id);
            if (topDivider == null) {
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
            TextView tvNextRoad = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvNextRoad == null) {
                break missingId;
            }

            return new LayoutNaviInfo241Binding((ConstraintLayout) rootView, ivTurn, progressBar,
                    topDivider, tvDistance, tvDistanceUnit, tvNextRoad);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
