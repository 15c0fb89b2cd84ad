/*
 * Wraps the inflated account-input layout and keeps direct references to its area code label,
 * bottom line and edit text. Both inflate overloads end in bind. bind resolves each child by id
 * and builds the object only when all three are found, so every public field is non-null after
 * construction.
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

public final class LayoutInputAccountBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView areaCode;

    @NonNull
    public final View bottomLine;

    @NonNull
    public final EditText editText;

    private LayoutInputAccountBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView areaCode, @NonNull View bottomLine,
            @NonNull EditText editText) {
        this.rootView = rootView;
        this.areaCode = areaCode;
        this.bottomLine = bottomLine;
        this.editText = editText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutInputAccountBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container, and the caller must add
        // getRoot() to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutInputAccountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attach set to false so the inflater can derive layout params
        // without adding the view. The add happens separately below, so parent must be non-null
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.layout_input_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutInputAccountBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be named in the error.
        int id;
        // Lookups run in field order, so if both bottomLine and editText are absent, bottomLine is
        // the one reported.
        missingId: {
            id = R.id.areaCode;
            TextView areaCode = ViewBindings.findChildViewById(rootView, id);
            if (areaCode == null) {
                break missingId;
            }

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

            // The cast requires the layout's root to be a ConstraintLayout; any other root fails
            // here with ClassCastException rather than the missing-view error.
            return new LayoutInputAccountBinding((ConstraintLayout) rootView, areaCode, bottomLine,
                    editText);
        }
        // This is reached only through a break. The id becomes its full resource name, so a layout
        // without editText is reported by name instead of by a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
