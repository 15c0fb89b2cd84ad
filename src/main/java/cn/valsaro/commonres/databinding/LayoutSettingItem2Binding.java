/*
 * Wraps one settings row layout: a divider, a forward arrow and icon images, a loading image, a
 * custom switch, and title, content, explanation and link texts. Inflation always finishes in
 * bind, which resolves nine children by id and reuses the root itself as layout_3. The binding is
 * built only when every lookup succeeds, so all eleven view references are non-null. layout_3 and
 * getRoot return the same ConstraintLayout.
 */
package cn.valsaro.commonres.databinding;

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

import cn.valsaro.commonres.R;
import cn.valsaro.commonres.widget.SwitchView;

public final class LayoutSettingItem2Binding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View dividerLine;

    @NonNull
    public final ImageView ivGo;

    @NonNull
    public final ImageView ivIcon;

    /**
     * This is the same object as rootView. bind assigns it from the root instead of from a child
     * lookup.
     */
    @NonNull
    public final ConstraintLayout layout_3;

    @NonNull
    public final ImageView switchLoading;

    @NonNull
    public final SwitchView switchView;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvExplain;

    @NonNull
    public final TextView tvLink;

    @NonNull
    public final TextView tvTitle;

    /**
     * The eleven parameters are the root, then the ten public views in field order. layout_3 is
     * passed the same reference as rootView.
     */
    private LayoutSettingItem2Binding(@NonNull ConstraintLayout rootView,
            @NonNull View dividerLine, @NonNull ImageView ivGo, @NonNull ImageView ivIcon,
            @NonNull ConstraintLayout layout_3, @NonNull ImageView switchLoading,
            @NonNull SwitchView switchView, @NonNull TextView tvContent,
            @NonNull TextView tvExplain, @NonNull TextView tvLink, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.dividerLine = dividerLine;
        this.ivGo = ivGo;
        this.ivIcon = ivIcon;
        this.layout_3 = layout_3;
        this.switchLoading = switchLoading;
        this.switchView = switchView;
        this.tvContent = tvContent;
        this.tvExplain = tvExplain;
        this.tvLink = tvLink;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSettingItem2Binding inflate(@NonNull LayoutInflater inflater) {
        // The result is detached, so the caller must add getRoot() to a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutSettingItem2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false only supplies layout params. The manual addView below
        // needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.layout_setting_item_2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutSettingItem2Binding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be named in the error.
        int id;
        // The first null lookup ends the block, so if both ivGo and tvTitle are missing, ivGo is
        // named.
        missingId: {
            id = R.id.divider_line;
            View dividerLine = ViewBindings.findChildViewById(rootView, id);
            if (dividerLine == null) {
                break missingId;
            }

            id = R.id.iv_go;
            ImageView ivGo = ViewBindings.findChildViewById(rootView, id);
            if (ivGo == null) {
                break missingId;
            }

            id = R.id.iv_icon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            // This step has no lookup, so it never breaks and leaves id unchanged. A root that
            // isn't a ConstraintLayout throws ClassCastException here, before switchLoading is
            // looked up.
            ConstraintLayout layout_3 = (ConstraintLayout) rootView;

            id = R.id.switchLoading;
            ImageView switchLoading = ViewBindings.findChildViewById(rootView, id);
            if (switchLoading == null) {
                break missingId;
            }

            id = R.id.switch_view;
            // SwitchView is a custom widget. If the view under this id has another class, the
            // assignment fails with ClassCastException instead of the missing-view message.
            SwitchView switchView = ViewBindings.findChildViewById(rootView, id);
            if (switchView == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_explain;
            TextView tvExplain = ViewBindings.findChildViewById(rootView, id);
            if (tvExplain == null) {
                break missingId;
            }

            id = R.id.tv_link;
            TextView tvLink = ViewBindings.findChildViewById(rootView, id);
            if (tvLink == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root was already cast when layout_3 was assigned, so this repeated cast cannot
            // fail here.
            return new LayoutSettingItem2Binding((ConstraintLayout) rootView, dividerLine, ivGo,
                    ivIcon, layout_3, switchLoading, switchView, tvContent, tvExplain, tvLink,
                    tvTitle);
        }
        // Only lookup failures reach this point, never the layout_3 step, so the name always
        // belongs to one of the nine child ids.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
