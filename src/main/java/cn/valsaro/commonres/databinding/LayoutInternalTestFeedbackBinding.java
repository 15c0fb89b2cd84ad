/*
 * Binds the internal-test feedback views into a container the caller supplies instead of creating
 * a separate root. inflate adds the layout's content straight into parent, then bind looks the
 * children up from parent. The binding's root is therefore the caller's ViewGroup, and getRoot
 * returns it unchanged.
 */
package cn.valsaro.commonres.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.R;
import cn.valsaro.commonres.widget.DraggableContainer;

public final class LayoutInternalTestFeedbackBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final DraggableContainer dragContainerParent;

    @NonNull
    public final TextView tvFeedback;

    private LayoutInternalTestFeedbackBinding(@NonNull View rootView,
            @NonNull DraggableContainer dragContainerParent, @NonNull TextView tvFeedback) {
        this.rootView = rootView;
        this.dragContainerParent = dragContainerParent;
        this.tvFeedback = tvFeedback;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutInternalTestFeedbackBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // This runtime check runs despite the non-null annotation, so a null parent fails
        // immediately with the parameter name.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the content to parent, and there is no detached
        // overload. Each call adds the content to parent again.
        inflater.inflate(R.layout.layout_internal_test_feedback, parent);
        // parent, not the inflated result, is bound, because the new views now live inside it.
        return bind(parent);
    }

    @NonNull
    public static LayoutInternalTestFeedbackBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be named in the error.
        int id;
        missingId: {
            id = R.id.drag_container_parent;
            DraggableContainer dragContainerParent = ViewBindings.findChildViewById(rootView, id);
            if (dragContainerParent == null) {
                break missingId;
            }

            id = R.id.tv_feedback;
            TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
            if (tvFeedback == null) {
                break missingId;
            }

            // No cast is needed: the root is whatever View bind was given, so any container type
            // is accepted.
            return new LayoutInternalTestFeedbackBinding(rootView, dragContainerParent, tvFeedback);
        }
        // Reached only after a break, with id naming the first child that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
