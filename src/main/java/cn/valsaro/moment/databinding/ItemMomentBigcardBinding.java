/*
 * Exposes typed references to four views of the item_moment_bigcard layout, plus static factories
 * that either inflate that layout or attach to a view already inflated from it. Each factory ends
 * in ViewDataBinding.inflateInternal or bind with R.layout.item_moment_bigcard, and casts the
 * result to this type. A concrete subclass supplies the views through the protected constructor.
 * No bindable variables are declared, so callers use only the view fields.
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

public abstract class ItemMomentBigcardBinding extends ViewDataBinding {
    // views
    @NonNull
    public final ImageView ivBlurBg;
    @NonNull
    public final ImageView ivTopicIcon;
    @NonNull
    public final ConstraintLayout llSearchAssociateItem;
    @NonNull
    public final TextView tvTopicTitle;

    /**
     * Each view argument is stored unchanged in its public final field. localFieldCount goes to
     * the base class, which sizes its field-listener tracking from it.
     */
    protected ItemMomentBigcardBinding(
        Object bindingComponent, View root,
        int localFieldCount, ImageView ivBlurBg,
        ImageView ivTopicIcon,
        ConstraintLayout llSearchAssociateItem,
        TextView tvTopicTitle) {
        super(bindingComponent, root, localFieldCount);
        this.ivBlurBg = ivBlurBg;
        this.ivTopicIcon = ivTopicIcon;
        this.llSearchAssociateItem = llSearchAssociateItem;
        this.tvTopicTitle = tvTopicTitle;
    }

    @NonNull
    public static ItemMomentBigcardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent held by DataBindingUtil, so callers need not pass
        // one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemMomentBigcardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // If attachToRoot is true, the inflated row is added to root. If it is false, root only
        // provides layout parameters for the row's root view.
        return (ItemMomentBigcardBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_moment_bigcard, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemMomentBigcardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemMomentBigcardBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and no attach, so the root view gets no parent-derived layout
        // parameters until a container adds it.
        return (ItemMomentBigcardBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_moment_bigcard, null, false, bindingComponent);
    }

    @NonNull
    public static ItemMomentBigcardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemMomentBigcardBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The view must be the root of an item_moment_bigcard layout, because the binding found
        // for that layout id is cast straight to this type.
        return (ItemMomentBigcardBinding)bind(bindingComponent, view, R.layout.item_moment_bigcard);
    }
}
