/*
 * Abstract holder for a single search result row: it exposes the thumbnail and the description
 * text as public final fields and keeps the SearchSubject currently bound to them. The static
 * inflate and bind methods create or attach an instance for layout_subject_search_item, using the
 * default component unless one is passed in. The subclass implements setSubject to store the value
 * and schedule the row's update.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutSubjectSearchItemBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivThumbnail;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvDesc;

    @Bindable
    protected cn.valsaro.moment.subject.data.SearchSubject mSubject;

    protected LayoutSubjectSearchItemBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.appcompat.widget.AppCompatImageView ivThumbnail
        , androidx.appcompat.widget.AppCompatTextView tvDesc
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivThumbnail = ivThumbnail;
        this.tvDesc = tvDesc;
    }

    /**
     * Implementations store the subject and request a rebind; the thumbnail and text change on the
     * next binding pass.
     */
    public abstract void setSubject(@Nullable cn.valsaro.moment.subject.data.SearchSubject subject);

    @Nullable
    public cn.valsaro.moment.subject.data.SearchSubject getSubject() {
        return mSubject;
    }

    @NonNull
    public static LayoutSubjectSearchItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutSubjectSearchItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the inflated view is added to root; otherwise root only
        // supplies layout params.
        return ViewDataBinding.inflateInternal(inflater, cn.valsaro.moment.R.layout.layout_subject_search_item, root, attachToRoot, component);
    }
    @NonNull
    public static LayoutSubjectSearchItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutSubjectSearchItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the caller decides where the row is attached.
        return ViewDataBinding.<LayoutSubjectSearchItemBinding>inflateInternal(inflater, cn.valsaro.moment.R.layout.layout_subject_search_item, null, false, component);
    }

    public static LayoutSubjectSearchItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LayoutSubjectSearchItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast depends on the view having been inflated from layout_subject_search_item.
        return (LayoutSubjectSearchItemBinding)bind(component, view, cn.valsaro.moment.R.layout.layout_subject_search_item);
    }
}
