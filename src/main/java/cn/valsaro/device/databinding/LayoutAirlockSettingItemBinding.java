/*
 * Binds layout_airlock_setting_item, a LinearLayout holding two ConstraintLayout sections for
 * air-lock and sit-lock, two icons, a SwitchView and four text views, to typed fields. inflate
 * builds the root and hands it to bind, which looks up nine children by id in a fixed order and
 * throws an exception naming the first one missing. The root is exposed a second time as layout_3,
 * which has no id lookup of its own.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.SwitchView;
import cn.valsaro.device.R;

public final class LayoutAirlockSettingItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivAirlock;

    @NonNull
    public final ImageView ivSitlock;

    /**
     * This field holds the same object that getRoot returns, so changes made through either
     * reference affect one view.
     */
    @NonNull
    public final LinearLayout layout_3;

    @NonNull
    public final ConstraintLayout layoutAirlock;

    @NonNull
    public final ConstraintLayout layoutSitlock;

    @NonNull
    public final SwitchView switchViewSitlock;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvContentSitlock;

    @NonNull
    public final TextView tvTitleAirlock;

    @NonNull
    public final TextView tvTitleSitlock;

    /**
     * layout3 is a separate parameter, but bind always passes the root for it.
     */
    private LayoutAirlockSettingItemBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivAirlock, @NonNull ImageView ivSitlock, @NonNull LinearLayout layout3,
            @NonNull ConstraintLayout layoutAirlock, @NonNull ConstraintLayout layoutSitlock,
            @NonNull SwitchView switchViewSitlock, @NonNull TextView tvContent,
            @NonNull TextView tvContentSitlock, @NonNull TextView tvTitleAirlock,
            @NonNull TextView tvTitleSitlock) {
        this.rootView = rootView;
        this.ivAirlock = ivAirlock;
        this.ivSitlock = ivSitlock;
        this.layout_3 = layout3;
        this.layoutAirlock = layoutAirlock;
        this.layoutSitlock = layoutSitlock;
        this.switchViewSitlock = switchViewSitlock;
        this.tvContent = tvContent;
        this.tvContentSitlock = tvContentSitlock;
        this.tvTitleAirlock = tvTitleAirlock;
        this.tvTitleSitlock = tvTitleSitlock;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutAirlockSettingItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAirlockSettingItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated without being attached and is added to the parent only when
        // attachToParent is true; passing true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.layout_airlock_setting_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAirlockSettingItemBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id kept for the error message.
        int id;
        // Lookups run from iv_airlock to tv_title_sitlock. If switch_view_sitlock is missing, the
        // four earlier ids match, the break leaves id set to R.id.switch_view_sitlock, and that
        // name is the one reported.
        missingId: {
            id = R.id.iv_airlock;
            ImageView ivAirlock = ViewBindings.findChildViewById(rootView, id);
            if (ivAirlock == null) {
                break missingId;
            }

            id = R.id.iv_sitlock;
            ImageView ivSitlock = ViewBindings.findChildViewById(rootView, id);
            if (ivSitlock == null) {
                break missingId;
            }

            // The root itself serves as layout_3, so there is no lookup or null check; a root that
            // is not a LinearLayout throws ClassCastException here, before the layout_airlock
            // lookup runs.
            LinearLayout layout3 = (LinearLayout) rootView;

            id = R.id.layout_airlock;
            ConstraintLayout layoutAirlock = ViewBindings.findChildViewById(rootView, id);
            if (layoutAirlock == null) {
                break missingId;
            }

            id = R.id.layout_sitlock;
            ConstraintLayout layoutSitlock = ViewBindings.findChildViewById(rootView, id);
            if (layoutSitlock == null) {
                break missingId;
            }

            id = R.id.switch_view_sitlock;
            SwitchView switchViewSitlock = ViewBindings.findChildViewById(rootView, id);
            if (switchViewSitlock == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_content_sitlock;
            TextView tvContentSitlock = ViewBindings.findChildViewById(rootView, id);
            if (tvContentSitlock == null) {
                break missingId;
            }

            id = R.id.tv_title_airlock;
            TextView tvTitleAirlock = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleAirlock == null) {
                break missingId;
            }

            id = R.id.tv_title_sitlock;
            TextView tvTitleSitlock = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleSitlock == null) {
                break missingId;
            }

            return new LayoutAirlockSettingItemBinding((LinearLayout) rootView, ivAirlock, ivSitlock,
                    layout3, layoutAirlock, layoutSitlock, switchViewSitlock, tvContent, tvContentSitlock,
                    tvTitleAirlock, tvTitleSitlock);
        }
        // The message carries the full resource name, such as "<package>:id/switch_view_sitlock".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
