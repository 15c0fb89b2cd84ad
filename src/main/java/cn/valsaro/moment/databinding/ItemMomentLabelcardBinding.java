/*
 * Exposes typed references to seven views of the item_moment_labelcard layout, and provides static
 * factories that inflate that layout or bind an existing view of it. Every factory resolves to
 * ViewDataBinding.inflateInternal or bind with R.layout.item_moment_labelcard, then casts the
 * result to this type. A subclass passes the located views in through the protected constructor.
 * The class has no bindable variables, so it serves only as a holder for the views.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.R;

public abstract class ItemMomentLabelcardBinding extends ViewDataBinding {
    // views
    @NonNull
    public final ConstraintLayout blueBg;
    @NonNull
    public final ImageView ivBlurBgB;
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final ImageView ivTopicIcon;
    @NonNull
    public final ConstraintLayout llSearchAssociateItem;
    @NonNull
    public final TextView tvNickname;
    @NonNull
    public final TextView tvTitle;

    /**
     * The argument order is the contract with the subclass, which casts its bindings array slots
     * in this exact sequence. Two arguments are ConstraintLayouts and two are TextViews, so
     * swapping same-typed arguments would compile yet attach the wrong views.
     */
    protected ItemMomentLabelcardBinding(
        Object bindingComponent, View root, int localFieldCount,
        ConstraintLayout blueBg, ImageView ivBlurBgB,
        ImageView ivIcon, ImageView ivTopicIcon,
        ConstraintLayout llSearchAssociateItem,
        TextView tvNickname,
        TextView tvTitle) {
        super(bindingComponent, root, localFieldCount);
        this.blueBg = blueBg;
        this.ivBlurBgB = ivBlurBgB;
        this.ivIcon = ivIcon;
        this.ivTopicIcon = ivTopicIcon;
        this.llSearchAssociateItem = llSearchAssociateItem;
        this.tvNickname = tvNickname;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static ItemMomentLabelcardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default DataBindingComponent from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemMomentLabelcardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // root is added as the parent only when attachToRoot is true; otherwise it just shapes the
        // row's layout parameters.
        return (ItemMomentLabelcardBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_moment_labelcard, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemMomentLabelcardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemMomentLabelcardBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates without any parent, so the row is detached and has no parent-derived layout
        // parameters until it is added somewhere.
        return (ItemMomentLabelcardBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_moment_labelcard, null, false, bindingComponent);
    }

    @NonNull
    public static ItemMomentLabelcardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemMomentLabelcardBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The view has to be the root of an item_moment_labelcard layout, since the binding
        // resolved for that layout id is cast to this type.
        return (ItemMomentLabelcardBinding)bind(bindingComponent, view, R.layout.item_moment_labelcard);
    }
}
