/*
 * Wraps one settings row layout, the same as the second variant plus an extra topGuide text view.
 * Inflation ends in bind, which resolves ten children by id and takes layout_3 directly from the
 * root. The object is constructed only when all lookups succeed, so all twelve view references are
 * non-null. layout_3 and rootView are one ConstraintLayout.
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

public final class LayoutSettingItem3Binding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View dividerLine;

    @NonNull
    public final ImageView ivGo;

    @NonNull
    public final ImageView ivIcon;

    /**
     * This points to the same ConstraintLayout as rootView, taken from the root rather than found
     * among the children.
     */
    @NonNull
    public final ConstraintLayout layout_3;

    @NonNull
    public final ImageView switchLoading;

    @NonNull
    public final SwitchView switchView;

    /**
     * Typed as a TextView, so the view under top_guide must be a TextView or a subclass for this
     * binding to work.
     */
    @NonNull
    public final TextView topGuide;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvExplain;

    @NonNull
    public final TextView tvLink;

    @NonNull
    public final TextView tvTitle;

    /**
     * The twelve parameters are the root plus eleven public views in field order. rootView and
     * layout_3 receive the same reference.
     */
    private LayoutSettingItem3Binding(@NonNull ConstraintLayout rootView,
            @NonNull View dividerLine, @NonNull ImageView ivGo, @NonNull ImageView ivIcon,
            @NonNull ConstraintLayout layout_3, @NonNull ImageView switchLoading,
            @NonNull SwitchView switchView, @NonNull TextView topGuide,
            @NonNull TextView tvContent, @NonNull TextView tvExplain, @NonNull TextView tvLink,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.dividerLine = dividerLine;
        this.ivGo = ivGo;
        this.ivIcon = ivIcon;
        this.layout_3 = layout_3;
        this.switchLoading = switchLoading;
        this.switchView = switchView;
        this.topGuide = topGuide;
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
    public static LayoutSettingItem3Binding inflate(@NonNull LayoutInflater inflater) {
        // This inflates with no parent, leaving attachment and layout params to whoever adds
        // getRoot() later.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutSettingItem3Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only. The explicit addView attaches, so parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_setting_item_3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutSettingItem3Binding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be named in the error.
        int id;
        // The order is divider_line, iv_go, iv_icon, then the switch views, top_guide and the
        // texts. If top_guide and tv_link are both absent, top_guide is reported.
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

            // No id is looked up here, so this step cannot break out. A root of another type
            // throws ClassCastException before switchLoading is checked.
            ConstraintLayout layout_3 = (ConstraintLayout) rootView;

            id = R.id.switchLoading;
            ImageView switchLoading = ViewBindings.findChildViewById(rootView, id);
            if (switchLoading == null) {
                break missingId;
            }

            id = R.id.switch_view;
            SwitchView switchView = ViewBindings.findChildViewById(rootView, id);
            if (switchView == null) {
                break missingId;
            }

            id = R.id.top_guide;
            // top_guide is checked right after switch_view and before all other text views, which
            // decides the message when several are missing.
            TextView topGuide = ViewBindings.findChildViewById(rootView, id);
            if (topGuide == null) {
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

            // The root's type was already checked when layout_3 was assigned, so reaching this
            // return means every lookup succeeded.
            return new LayoutSettingItem3Binding((ConstraintLayout) rootView, dividerLine, ivGo,
                    ivIcon, layout_3, switchLoading, switchView, topGuide, tvContent, tvExplain,
                    tvLink, tvTitle);
        }
        // id names the child lookup that failed, never the layout_3 step, because that step does
        // not change id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
