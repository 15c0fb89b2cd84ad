/*
 * Wraps the inflated verification-input layout and keeps references to its bottom line, edit text
 * and the getCode text view. Inflation always finishes in bind, which looks up all three children
 * by id and constructs the binding only when none is missing. Callers can therefore use every
 * public field without null checks.
 */
package cn.valsaro.commonres.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.R;

public final class LayoutInputVerificationBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View bottomLine;

    @NonNull
    public final EditText editText;

    @NonNull
    public final TextView getCode;

    private LayoutInputVerificationBinding(@NonNull ConstraintLayout rootView,
            @NonNull View bottomLine, @NonNull EditText editText,
            @NonNull TextView getCode) {
        this.rootView = rootView;
        this.bottomLine = bottomLine;
        this.editText = editText;
        this.getCode = getCode;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutInputVerificationBinding inflate(@NonNull LayoutInflater inflater) {
        // This is a detached inflation: the result has no parent and no container layout params
        // until the caller adds getRoot() somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutInputVerificationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only informs layout params here, because attach is false. The manual addView
        // below attaches instead, so a true attachToParent with a null parent fails there.
        View root = inflater.inflate(R.layout.layout_input_verification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutInputVerificationBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be named in the error.
        int id;
        // Each failed check jumps past the return. If editText and getCode are both absent, the
        // message names editText, since it is looked up first.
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

            id = R.id.getCode;
            TextView getCode = ViewBindings.findChildViewById(rootView, id);
            if (getCode == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, so a layout with a different root type fails
            // with ClassCastException after all three children were found.
            return new LayoutInputVerificationBinding((ConstraintLayout) rootView, bottomLine,
                    editText, getCode);
        }
        // id still holds the lookup that broke out, and getResourceName turns it into a readable
        // name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
