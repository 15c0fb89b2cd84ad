/*
 * Wraps the inflated option tab layout, whose root is a LinearLayout holding one TabLayout. The
 * inflate overloads end in bind, which looks up the tab layout by id and constructs the binding
 * only when it exists, so tabLayout is never null afterwards.
 */
package cn.valsaro.commonres.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.R;

import com.google.android.material.tabs.TabLayout;

public final class LayoutOptionTablayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TabLayout tabLayout;

    private LayoutOptionTablayoutBinding(@NonNull LinearLayout rootView,
            @NonNull TabLayout tabLayout) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutOptionTablayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // This inflates detached, with no parent, so the caller attaches getRoot() later.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutOptionTablayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater sees parent for layout params but never attaches. The addView below does
        // that, so parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_option_tablayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutOptionTablayoutBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be named in the error.
        int id;
        missingId: {
            id = R.id.tabLayout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException even though
            // tabLayout was found.
            return new LayoutOptionTablayoutBinding((LinearLayout) rootView, tabLayout);
        }
        // tabLayout is the only lookup, so this message always names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
