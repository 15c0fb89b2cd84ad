/*
 * Implements the question-answer widget binding by copying fields of a QuestionAnswerWidgetBean
 * into three TextViews and toggling one visibility. setMsg sets bit 0x1 and invalidateAll sets bit
 * 0x2 in mDirtyFlags, then each requests a rebind. Later, executeBindings snapshots and clears
 * those bits under the object lock, reads the bean once, derives the display values and pushes
 * them into the views. Bits above 0x2 only record which branch each conditional took within one
 * pass. mDirtyFlags starts with every bit set, so the first pass binds everything.
 */
package cn.valsaro.moment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.BR;
import cn.valsaro.moment.R;
import cn.valsaro.moment.search.bean.QuestionAnswerWidgetBean;

public class WidgetPostQuestionAnswerBindingImpl extends WidgetPostQuestionAnswerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps views that have an id but no binding expression to their slot in the bindings
        // array. Slots 4 and 5 match the casts in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_user_browse, 4);
        sViewsWithIds.put(R.id.cl_user_avatar, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public WidgetPostQuestionAnswerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The bindings array has six slots: the root at 0, the three expression-bound TextViews at
        // 1 to 3, and the two id-only views at 4 and 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private WidgetPostQuestionAnswerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tags that mapBindings used to locate these views, which leaves each view's
        // tag slot free.
        this.mboundView0.setTag(null);
        this.tvUserAsk.setTag(null);
        this.tvUserAttend.setTag(null);
        this.tvUserBrowse.setTag(null);
        // Stores this binding on the root view, so a later bind call on the same view can return
        // it.
        setRootTag(root);
        // Schedules the first binding pass. Until that pass runs, hasPendingBindings reports true.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 on its own is enough, because executeBindings tests the mask 0x3
                // and so recomputes every view.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the msg variable id is accepted. Any other id leaves the binding unchanged and
        // returns false.
        if (BR.msg == variableId) {
            // The cast throws ClassCastException for a non-null value that is not a
            // QuestionAnswerWidgetBean.
            setMsg((QuestionAnswerWidgetBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMsg(@Nullable QuestionAnswerWidgetBean Msg) {
        this.mMsg = Msg;
        synchronized(this) {
            // The bit is set under the same lock executeBindings uses to read and clear the flags,
            // so a change made during a pass is kept for the next pass.
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of the msg property first, then schedules the rebind.
        notifyPropertyChanged(BR.msg);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, because the local field count is 0, so there is
        // never a field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking a copy and zeroing the field inside the lock lets later setMsg calls mark a
            // fresh pass while this pass works on its copy.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String msgScanCountString = null;
        java.lang.String msgUserAskNickname = null;
        java.lang.String tvUserAttendAndroidStringMomentSearchResultAttendMsgJoinCount = null;
        boolean msgJoinCountInt0 = false;
        int msgJoinCount = 0;
        cn.valsaro.moment.search.bean.UserBean msgUserAsk = null;
        java.util.List<cn.valsaro.moment.search.bean.UserBean> msgJoinUser = null;
        int msgJoinUserSize = 0;
        boolean msgJoinUserSizeInt0 = false;
        int msgJoinUserSizeInt0ViewGONEViewVISIBLE = 0;
        java.lang.String msgJoinCountInt0AttendStringAskString = null;
        cn.valsaro.moment.search.bean.QuestionAnswerWidgetBean msg = mMsg;

        if ((dirtyFlags & 0x3L) != 0) {

                // A null msg leaves every local at its default: joinCount is 0, the user and the
                // list are null, and the strings are null.
                if (msg != null) {
                    // read msg.joinCount
                    msgJoinCount = msg.getJoinCount();
                    // read msg.userAsk
                    msgUserAsk = msg.getUserAsk();
                    // read msg.scanCountString
                    msgScanCountString = msg.getScanCountString();
                    // read msg.joinUser
                    msgJoinUser = msg.getJoinUser();
                }

                // read msg.joinCount > 0
                msgJoinCountInt0 = (msgJoinCount) > (0);
                // Records which branch joinCount > 0 will take: 0x8 for the attend text and 0x4
                // for the ask text. Only 0x8 is tested later, to decide whether to build the
                // formatted string.
                if((dirtyFlags & 0x3L) != 0) {
                    if(msgJoinCountInt0) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }

                if (msgUserAsk != null) {
                    // read msg.userAsk.nickname
                    msgUserAskNickname = msgUserAsk.getNickname();
                }

                // A null joinUser list is treated as size 0.
                if (msgJoinUser != null) {
                    // read msg.joinUser.size()
                    msgJoinUserSize = msgJoinUser.size();
                }

                // read msg.joinUser.size() > 0
                msgJoinUserSizeInt0 = (msgJoinUserSize) > (0);
                // For example, two join users give size 2 > 0, so tvUserAsk becomes GONE. An empty
                // or missing list leaves it VISIBLE.
                if((dirtyFlags & 0x3L) != 0) {
                    if(msgJoinUserSizeInt0) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }

                // read msg.joinUser.size() > 0 ? View.GONE : View.VISIBLE
                msgJoinUserSizeInt0ViewGONEViewVISIBLE = ((msgJoinUserSizeInt0) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Formats the attend string only when joinCount > 0. For example, joinCount 3 formats
        // moment_search_result_attend with 3. With 0 or a null msg, the formatting call is
        // skipped.
        if ((dirtyFlags & 0x8L) != 0) {
                // read tvUserAttend.getResources().getString(R.string.moment_search_result_attend, msg.joinCount)
                tvUserAttendAndroidStringMomentSearchResultAttendMsgJoinCount = tvUserAttend.getResources().getString(R.string.moment_search_result_attend, msgJoinCount);
        }
        // Chooses between the formatted attend text and the plain ask string. When joinCount is 0,
        // the attend string is still null but is not chosen.
        if ((dirtyFlags & 0x3L) != 0) {
                // read msg.joinCount > 0 ? attend text : ask text
                msgJoinCountInt0AttendStringAskString = ((msgJoinCountInt0) ? (tvUserAttendAndroidStringMomentSearchResultAttendMsgJoinCount) : (tvUserAttend.getResources().getString(R.string.moment_search_result_ask)));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The four view updates run only when msg changed or a full refresh was requested. A
            // null nickname or scan string is passed on to setText as null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserAsk, msgUserAskNickname);
            this.tvUserAsk.setVisibility(msgJoinUserSizeInt0ViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserAttend, msgJoinCountInt0AttendStringAskString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserBrowse, msgScanCountString);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
