/*
 * Wraps the inflated password-input layout and keeps references to its bottom line, edit text and
 * show-password image. Callers either inflate through an overload that finishes in bind, or hand
 * an existing root to bind. bind builds the object only after all three lookups succeed, so every
 * public field is non-null once it exists.
 */
package cn.valsaro.commonres.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.R;

public final class LayoutInputPasswordBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View bottomLine;

    @NonNull
    public final EditText editText;

    @NonNull
    public final ImageView showPassword;

    private LayoutInputPasswordBinding(@NonNull ConstraintLayout rootView,
            @NonNull View bottomLine, @NonNull EditText editText,
            @NonNull ImageView showPassword) {
        this.rootView = rootView;
        this.bottomLine = bottomLine;
        this.editText = editText;
        this.showPassword = showPassword;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutInputPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, no container layout params are applied, and attaching getRoot() is left
        // to the caller.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutInputPasswordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives correct layout params. The explicit
        // addView then does the attach, which is why parent must not be null when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.layout_input_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutInputPasswordBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be named in the error.
        int id;
        // The checks run in the order bottomLine, editText, showPassword. If the image and the
        // edit text are both absent, editText is named.
        missingId: {
            id = R.id.bottomLine;
            View bottomLine = ViewBindings.findChildViewById(rootView, id);
            if (bottomLine == null) {
                break missingId;
            }

            id = R.id.editText;
            EditText editText = ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
                break missingId;
            }

            id = R.id.showPassword;
            ImageView showPassword = ViewBindings.findChildViewById(rootView, id);
            if (showPassword == null) {
                break missingId;
            }

            // This throws ClassCastException if the layout's root is not a ConstraintLayout, since
            // only child views are checked for null above.
            return new LayoutInputPasswordBinding((ConstraintLayout) rootView, bottomLine, editText,
                    showPassword);
        }
        // Only a break leads here, with id left at the failed lookup. The name comes from the
        // view's own Resources, so it matches the package the layout came from.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
