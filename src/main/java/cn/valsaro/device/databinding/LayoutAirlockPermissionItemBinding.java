/*
 * Binds layout_airlock_permission_item, a LinearLayoutCompat row holding two images and a card
 * title and description, to typed fields. inflate produces the row and passes it to bind, which
 * resolves the four children by id and builds the binding only when all of them exist.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutAirlockPermissionItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ImageView ivGo;

    @NonNull
    public final TextView tvCardDesc;

    @NonNull
    public final TextView tvCardTitle;

    private LayoutAirlockPermissionItemBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull ImageView imageView, @NonNull ImageView ivGo, @NonNull TextView tvCardDesc,
            @NonNull TextView tvCardTitle) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.ivGo = ivGo;
        this.tvCardDesc = tvCardDesc;
        this.tvCardTitle = tvCardTitle;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutAirlockPermissionItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAirlockPermissionItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets layout params from it; attachment happens
        // through addView below, and only when attachToParent is true, which needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.layout_airlock_permission_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAirlockPermissionItemBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id kept for the error message.
        int id;
        // The order is imageView, ivGo, tvCardDesc, tvCardTitle, and only the first absent one is
        // reported; a row without ivGo fails with ivGo's name even though imageView matched.
        missingId: {
            id = R.id.imageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.ivGo;
            ImageView ivGo = ViewBindings.findChildViewById(rootView, id);
            if (ivGo == null) {
                break missingId;
            }

            id = R.id.tvCardDesc;
            TextView tvCardDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvCardDesc == null) {
                break missingId;
            }

            id = R.id.tvCardTitle;
            TextView tvCardTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvCardTitle == null) {
                break missingId;
            }

            // The root must be a LinearLayoutCompat; any other type throws ClassCastException, and
            // only after all four lookups have succeeded.
            return new LayoutAirlockPermissionItemBinding((LinearLayoutCompat) rootView, imageView,
                    ivGo, tvCardDesc, tvCardTitle);
        }
        // getResourceName turns the failing id into its full name, such as "<package>:id/ivGo",
        // for the NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
