/*
 * Base binding for the top part of the user's space layout. It holds twelve views, keeps the view
 * model variable, and offers inflate and bind entry points that resolve fragment_my_space_top
 * through ViewDataBinding. A concrete subclass builds the view array, passes each view to the
 * constructor in parameter order, and implements the setter that decides how a new view model
 * marks bindings dirty. Callers inflate or bind first, then set the view model, which is read back
 * through the getter.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.R;
import cn.valsaro.moment.myspace.viewmodel.MySpaceViewModel;

public abstract class FragmentMySpaceTopBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivHasVehicle;
    @NonNull
    public final AppCompatImageView ivUserIcon;
    @NonNull
    public final LinearLayout llFans;
    @NonNull
    public final LinearLayout llFollow;
    @NonNull
    public final LinearLayout llTotalMile;
    @NonNull
    public final TextView tvFans;
    @NonNull
    public final TextView tvGroup;
    @NonNull
    public final TextView tvLevel;
    @NonNull
    public final TextView tvProfile;
    @NonNull
    public final TextView tvTotalMile;
    @NonNull
    public final TextView tvUserFollow;
    @NonNull
    public final TextView tvUserName;
    /**
     * Written by the subclass setter and read back by getMySpaceViewModel; it is null until a view
     * model is set.
     */
    @Bindable
    protected MySpaceViewModel mMySpaceViewModel;

    /**
     * _localFieldCount is how many observable values the subclass tracks. The views arrive in the
     * order the subclass casts them out of its binding array, so parameter order must match that
     * array.
     */
    protected FragmentMySpaceTopBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivHasVehicle
        , AppCompatImageView ivUserIcon
        , LinearLayout llFans
        , LinearLayout llFollow
        , LinearLayout llTotalMile
        , TextView tvFans
        , TextView tvGroup
        , TextView tvLevel
        , TextView tvProfile
        , TextView tvTotalMile
        , TextView tvUserFollow
        , TextView tvUserName
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivHasVehicle = ivHasVehicle;
        this.ivUserIcon = ivUserIcon;
        this.llFans = llFans;
        this.llFollow = llFollow;
        this.llTotalMile = llTotalMile;
        this.tvFans = tvFans;
        this.tvGroup = tvGroup;
        this.tvLevel = tvLevel;
        this.tvProfile = tvProfile;
        this.tvTotalMile = tvTotalMile;
        this.tvUserFollow = tvUserFollow;
        this.tvUserName = tvUserName;
    }

    /**
     * Abstract so that each implementation decides which dirty bits a new view model sets and
     * whether a rebind follows.
     */
    public abstract void setMySpaceViewModel(@Nullable MySpaceViewModel mySpaceViewModel);

    @Nullable
    public MySpaceViewModel getMySpaceViewModel() {
        return mMySpaceViewModel;
    }

    @NonNull
    public static FragmentMySpaceTopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the process-wide default binding component when the caller gives none.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentMySpaceTopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root supplies layout parameters and, when attachToRoot is true, becomes the parent of
        // the inflated view.
        return ViewDataBinding.<FragmentMySpaceTopBinding>inflateInternal(inflater, R.layout.fragment_my_space_top, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentMySpaceTopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentMySpaceTopBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and no attachment, so the caller must add the returned root view
        // to a hierarchy itself.
        return ViewDataBinding.<FragmentMySpaceTopBinding>inflateInternal(inflater, R.layout.fragment_my_space_top, null, false, component);
    }
    public static FragmentMySpaceTopBinding bind(@NonNull View view) {
        // Binds a view that is already inflated instead of inflating a new one, again using the
        // default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentMySpaceTopBinding bind(@NonNull View view, @Nullable Object component) {
        // The base bind call looks up the binding for this layout id and returns a general
        // ViewDataBinding, so the cast narrows it to this type.
        return (FragmentMySpaceTopBinding)bind(component, view, R.layout.fragment_my_space_top);
    }
}
