/*
 * Wraps the share dialog layout, whose root is a FrameLayout, and exposes its title, cancel button
 * and two RecyclerViews as typed fields. Both inflate overloads end in bind, which looks up each
 * child by ID and builds an instance only when all four are found, so every public field is
 * non-null once an instance exists.
 */
package cn.valsaro.support.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.support.R;

public final class LayoutShareDialogBinding implements ViewBinding {

    @NonNull
    public final TextView btnCancel;
    @NonNull
    public final RecyclerView rvMore;
    @NonNull
    public final RecyclerView rvShare;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    private final FrameLayout rootView;

    private LayoutShareDialogBinding(@NonNull FrameLayout rootView, @NonNull TextView btnCancel,
                                     @NonNull RecyclerView rvMore, @NonNull RecyclerView rvShare,
                                     @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.rvMore = rvMore;
        this.rvShare = rvShare;
        this.tvTitle = tvTitle;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutShareDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutShareDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation always passes false for attachment and adds the root by hand, so the view
        // handed to bind is the inflated root and not the parent; when attachToParent is true,
        // parent must be non-null.
        View root = inflater.inflate(R.layout.layout_share_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutShareDialogBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Each lookup stores its ID in id before searching, so breaking out of the labelled block
        // leaves id holding the first ID not found; for example, if rv_more is absent, the message
        // names rv_more and the later lookups are skipped.
        missingId:
        {
            id = R.id.btn_cancel;
            TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.rv_more;
            RecyclerView rvMore = ViewBindings.findChildViewById(rootView, id);
            if (rvMore == null) {
                break missingId;
            }

            id = R.id.rv_share;
            RecyclerView rvShare = ViewBindings.findChildViewById(rootView, id);
            if (rvShare == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast means a root of any other view type throws ClassCastException even when all
            // four children are present.
            return new LayoutShareDialogBinding((FrameLayout) rootView, btnCancel, rvMore, rvShare,
                    tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
