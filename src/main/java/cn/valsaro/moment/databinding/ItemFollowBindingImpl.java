/*
 * Binds one FollowUserInfo to a four-view row: the avatar URL goes through bindQaAvatar, the
 * nickname into tvUserName, and ivHasVehicle is shown only when haveVehicle equals 1. setData
 * stores the value, sets dirty bit 0x1 and requests a rebind, while invalidateAll sets bit 0x2.
 * executeBindings later takes and clears the flags under the object lock, and pushes fresh values
 * into all three views whenever either bit is set. The views come from the bindings array filled
 * by mapBindings, with slot 0 as the root layout.
 */
package cn.valsaro.moment.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import cn.valsaro.commonlibs.util.BindingAdaptersKt;
import cn.valsaro.moment.BR;
import cn.valsaro.moment.data.bean.FollowUserInfo;

public class ItemFollowBindingImpl extends ItemFollowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public ItemFollowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 4-slot array: the root in slot 0 and the tagged views in slots 1–3.
        // There is no include or id map, so the views are located only by their tags, which the
        // private constructor clears afterwards.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemFollowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 0 means no observable fields are tracked, which is why
        // onFieldChange can return false for every call.
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[1]
            , (ImageView) bindings[3]
            , (TextView) bindings[2]
            );
        this.ivAvatar.setTag(null);
        this.ivHasVehicle.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvUserName.setTag(null);
        // setRootTag ties the root view to this binding, and invalidateAll then schedules the
        // first full bind, so the views fill even before setData is called.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the bind-everything bit and lies inside the 0x3 mask tested in
                // executeBindings. A bind with no data therefore still clears the text and avatar
                // and hides the vehicle icon.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.data is accepted; other ids return false so the caller can tell the variable was
        // not taken. A value of another type for BR.data throws ClassCastException on the cast.
        if (BR.data == variableId) {
            setData((FollowUserInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable FollowUserInfo Data) {
        // The field is written before the dirty bit is raised, so the pass triggered by
        // requestRebind reads the new value.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed in one locked step. A setData that arrives while
            // views are being updated sets new bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int dataIcon = 0;
        Integer dataHaveVehicle = null;
        String dataAvatar = null;
        String dataNickname = null;
        FollowUserInfo data = mData;

        if ((dirtyFlags & 0x3L) != 0) {



                // When data is null, avatar and nickname stay null and dataHaveVehicle stays null.
                // safeUnbox turns that null into 0, so the icon ends up GONE.
                if (data != null) {
                    // read data.avatar
                    dataAvatar = data.getAvatar();
                    // read data.haveVehicle
                    dataHaveVehicle = data.getHaveVehicle();
                    // read data.nickname
                    dataNickname = data.getNickname();
                }


                // read ViewDataBinding.safeUnbox(data.haveVehicle)
                dataIcon = ViewDataBinding.safeUnbox(dataHaveVehicle);
                // read ViewDataBinding.safeUnbox(data.haveVehicle) == 1
                boolean dataHaveVehicleEquals1 = (dataIcon) == (1);
            // The 0x4 and 0x8 bits only mark the chosen branch in the local copy; nothing after
            // this reads them.
            if((dirtyFlags & 0x3L) != 0) {
                if(dataHaveVehicleEquals1) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read ViewDataBinding.safeUnbox(data.haveVehicle) == 1 ? View.VISIBLE : View.GONE
                dataIcon = ((dataHaveVehicleEquals1) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            BindingAdaptersKt.bindQaAvatar(this.ivAvatar, dataAvatar);
            this.ivHasVehicle.setVisibility(dataIcon);
            TextViewBindingAdapter.setText(this.tvUserName, dataNickname);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
