/*
 * Abstract holder for the search-section layout: it exposes the title container, the result
 * RecyclerView and the title text as public final fields. It also keeps the SearchSubjectData
 * currently bound to them. The static inflate and bind methods create or attach an instance for
 * layout_subject_search, using the default component unless one is passed in, and the subclass
 * implements setSubjectData to store the data and schedule an update.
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

public abstract class LayoutSubjectSearchBinding extends ViewDataBinding {
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clTitle;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvSubject;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView title;

    @Bindable
    protected cn.valsaro.moment.subject.data.SearchSubjectData mSubjectData;

    protected LayoutSubjectSearchBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.constraintlayout.widget.ConstraintLayout clTitle
        , androidx.recyclerview.widget.RecyclerView rvSubject
        , androidx.appcompat.widget.AppCompatTextView title
    ) {
        // The subclass passes the number of observed fields it tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.clTitle = clTitle;
        this.rvSubject = rvSubject;
        this.title = title;
    }

    /**
     * Implementations store the data and request a rebind; the list and the title update on the
     * next binding pass.
     */
    public abstract void setSubjectData(@Nullable cn.valsaro.moment.subject.data.SearchSubjectData subjectData);

    @Nullable
    public cn.valsaro.moment.subject.data.SearchSubjectData getSubjectData() {
        return mSubjectData;
    }

    @NonNull
    public static LayoutSubjectSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutSubjectSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the inflated view is added to root; otherwise root only
        // supplies layout params.
        return ViewDataBinding.inflateInternal(inflater, cn.valsaro.moment.R.layout.layout_subject_search, root, attachToRoot, component);
    }
    @NonNull
    public static LayoutSubjectSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutSubjectSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent view, so the caller must add the result to a container.
        return ViewDataBinding.<LayoutSubjectSearchBinding>inflateInternal(inflater, cn.valsaro.moment.R.layout.layout_subject_search, null, false, component);
    }

    public static LayoutSubjectSearchBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LayoutSubjectSearchBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast depends on the view having been inflated from layout_subject_search.
        return (LayoutSubjectSearchBinding)bind(component, view, cn.valsaro.moment.R.layout.layout_subject_search);
    }
}
