/*
 * Binds layout_airlock_tips, a ConstraintLayout with a BGABanner, an image and a title text view,
 * to typed fields. inflate creates the root, and bind resolves the three children, throwing an
 * exception on the first one missing.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.valsaro.device.R;

public final class LayoutAirlockTipsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final BGABanner banner;

    @NonNull
    public final ImageView img;

    @NonNull
    public final TextView tvTitle;

    private LayoutAirlockTipsBinding(@NonNull ConstraintLayout rootView, @NonNull BGABanner banner,
            @NonNull ImageView img, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.banner = banner;
        this.img = img;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutAirlockTipsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAirlockTipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is used here only for layout params; the root is attached with addView
        // afterwards when attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_airlock_tips, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAirlockTipsBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id kept for the error message.
        int id;
        // The order is banner, img, tvTitle; if the banner is present but img is not, id is left
        // at R.id.img and tvTitle is never looked up.
        missingId: {
            id = R.id.banner;
            BGABanner banner = ViewBindings.findChildViewById(rootView, id);
            if (banner == null) {
                break missingId;
            }

            id = R.id.img;
            ImageView img = ViewBindings.findChildViewById(rootView, id);
            if (img == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException unless the root is a ConstraintLayout.
            return new LayoutAirlockTipsBinding((ConstraintLayout) rootView, banner, img, tvTitle);
        }
        // getResourceName converts the failing id into a full name, such as "<package>:id/img",
        // for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
