/*
 * Abstract holder for the list-item layout: it exposes the item's four views as public final
 * fields and keeps the SubjectContent currently bound to them. The static inflate and bind methods
 * create or attach an instance for layout_subject_list_item through ViewDataBinding, using the
 * default component unless one is passed in. The concrete subclass supplies setContent, which
 * stores the value and schedules the views to update.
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

public abstract class LayoutSubjectListItemBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView icSubject;

    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivThumbnail;

    @NonNull
    public final cn.valsaro.moment.widget.ItemStateView stateView;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvDesc;

    @Bindable
    protected cn.valsaro.moment.subject.data.SubjectContent mContent;

    protected LayoutSubjectListItemBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.appcompat.widget.AppCompatTextView icSubject
        , androidx.appcompat.widget.AppCompatImageView ivThumbnail
        , cn.valsaro.moment.widget.ItemStateView stateView
        , androidx.appcompat.widget.AppCompatTextView tvDesc
    ) {
        // The subclass passes the local field count, which is the number of observed fields it
        // tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.icSubject = icSubject;
        this.ivThumbnail = ivThumbnail;
        this.stateView = stateView;
        this.tvDesc = tvDesc;
    }

    /**
     * Implementations store the value and schedule a rebind, so the views change on the next
     * binding pass and not during this call.
     */
    public abstract void setContent(@Nullable cn.valsaro.moment.subject.data.SubjectContent content);

    @Nullable
    public cn.valsaro.moment.subject.data.SubjectContent getContent() {
        return mContent;
    }

    @NonNull
    public static LayoutSubjectListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutSubjectListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The root supplies layout params; when attachToRoot is true, the inflated view is also
        // added to it.
        return ViewDataBinding.inflateInternal(inflater, cn.valsaro.moment.R.layout.layout_subject_list_item, root, attachToRoot, component);
    }
    @NonNull
    public static LayoutSubjectListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutSubjectListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the root view gets no container layout params until it is
        // added somewhere.
        return ViewDataBinding.<LayoutSubjectListItemBinding>inflateInternal(inflater, cn.valsaro.moment.R.layout.layout_subject_list_item, null, false, component);
    }

    public static LayoutSubjectListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LayoutSubjectListItemBinding bind(@NonNull View view, @Nullable Object component) {
        // Attaches to a view that already exists; the cast depends on that view having been
        // inflated from layout_subject_list_item.
        return (LayoutSubjectListItemBinding)bind(component, view, cn.valsaro.moment.R.layout.layout_subject_list_item);
    }
}
