/*
 * Pushes QuestionDetailBottomData values into the question detail bottom bar and sends bottom bar
 * clicks to IBottomEventHandler. Each setter sets a bit in mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears those bits under the lock and updates only the views that
 * the set bits cover. The constructor creates five click listeners once, and they are attached on
 * the first full binding. Each listener calls _internalCallbackOnClick with its own source id, and
 * that method reads the current handler at click time.
 */
package cn.valsaro.moment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valsaro.moment.BR;
import cn.valsaro.moment.R;

public class FragmentMomentQuestionDetailBindingImpl extends FragmentMomentQuestionDetailBinding implements cn.valsaro.moment.generated.callback.OnClickListener.Listener {

    /**
     * Null because nothing here uses the include mechanism; the no-network layout is found through
     * its id in sViewsWithIds and is bound separately in the constructor.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills. Slots 8 to 25 come
        // from this table. Slots 0 to 7 are the tagged views whose tags the constructor later
        // clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_network_error, 8);
        sViewsWithIds.put(R.id.cl_title_layout, 9);
        sViewsWithIds.put(R.id.imgBack, 10);
        sViewsWithIds.put(R.id.tvTitle, 11);
        sViewsWithIds.put(R.id.imgRight, 12);
        sViewsWithIds.put(R.id.imgRight2, 13);
        sViewsWithIds.put(R.id.iv_title_right, 14);
        sViewsWithIds.put(R.id.swipe_refresh, 15);
        sViewsWithIds.put(R.id.recyclerView, 16);
        sViewsWithIds.put(R.id.refresh_footer, 17);
        sViewsWithIds.put(R.id.cl_answer, 18);
        sViewsWithIds.put(R.id.plusAnime, 19);
        sViewsWithIds.put(R.id.cl_bottom_input, 20);
        sViewsWithIds.put(R.id.cl_bottom_input_inner, 21);
        sViewsWithIds.put(R.id.v_input_top, 22);
        sViewsWithIds.put(R.id.et_reply_answer, 23);
        sViewsWithIds.put(R.id.tv_reply_answer, 24);
        sViewsWithIds.put(R.id.empty_view, 25);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public FragmentMomentQuestionDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 26 is the size of the bindings array, one slot for each index from 0 to 25 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private FragmentMomentQuestionDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast reads the slot assigned to that view, in the superclass's parameter order; for
        // example, clAnswer is slot 18 because R.id.cl_answer maps to 18. The 0 local field count
        // matches onFieldChange never observing anything.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (cn.valsaro.commonres.widget.EmptyView) bindings[25]
            , (android.widget.EditText) bindings[23]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (cn.valsaro.moment.widget.PraiseView) bindings[6]
            , (android.widget.ImageView) bindings[14]
            , bindings[8] != null ? cn.valsaro.moment.databinding.LayoutMomentNoNetworkBinding.bind((android.view.View) bindings[8]) : null
            , (cn.valsaro.moment.widget.PlusAnimeView) bindings[19]
            , (cn.valsaro.moment.widget.HorizontalRecyclerView) bindings[16]
            , (cn.valsaro.moment.widget.RefreshFooterView) bindings[17]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[11]
            , (android.view.View) bindings[22]
            );
        // Clears the binding tags on slots 0 to 7; setRootTag then records this binding on the
        // root, so a later lookup on that view returns this instance.
        this.clContent.setTag(null);
        this.ivAnswer.setTag(null);
        this.ivForward.setTag(null);
        this.ivPraise.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvAnswer.setTag(null);
        this.tvForward.setTag(null);
        this.tvPraise.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new cn.valsaro.moment.generated.callback.OnClickListener(this, 4);
        mCallback4 = new cn.valsaro.moment.generated.callback.OnClickListener(this, 2);
        mCallback7 = new cn.valsaro.moment.generated.callback.OnClickListener(this, 5);
        mCallback5 = new cn.valsaro.moment.generated.callback.OnClickListener(this, 3);
        mCallback3 = new cn.valsaro.moment.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones start value with 0x4. The first executeBindings therefore attaches
        // the listeners, and since 0x4 & 0x5 is non-zero it also pushes the bottom data; if none
        // is set yet, that means null texts and false.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, because 0x4 on its own already selects every
                // update in executeBindings, so any pending 0x1 or 0x2 bit adds nothing.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, that is, from a setter or invalidateAll until the next
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for a variable id this layout does not declare, so the caller can tell the
        // value was not taken.
        boolean variableSet = true;
        if (BR.bottomData == variableId) {
            setBottomData((cn.valsaro.moment.question.bean.QuestionDetailBottomData) variable);
        }
        else if (BR.handler == variableId) {
            setHandler((cn.valsaro.moment.question.detail.IBottomEventHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setBottomData(@Nullable cn.valsaro.moment.question.bean.QuestionDetailBottomData BottomData) {
        this.mBottomData = BottomData;
        synchronized(this) {
            // Bit 0x1 makes the next executeBindings re-read the forward text, the likes text and
            // the praised state.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.bottomData);
        super.requestRebind();
    }
    public void setHandler(@Nullable cn.valsaro.moment.question.detail.IBottomEventHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // Bit 0x2 on its own changes no view: 0x2 & 0x5 and 0x2 & 0x4 are both 0. This works
            // because the click callbacks read mHandler only when a click happens.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so updates arrive only through the two setters.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags under the lock means a setter that runs during the rest
        // of this method sets a fresh bit and gets its own rebind, instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cn.valsaro.moment.question.bean.QuestionDetailBottomData bottomData = mBottomData;
        java.lang.String bottomDataForwardText = null;
        java.lang.String bottomDataLikesText = null;
        boolean bottomDataIsPraised = false;
        cn.valsaro.moment.question.detail.IBottomEventHandler handler = mHandler;

        // 0x5 covers a bottomData change (0x1) or a full invalidate (0x4). If bottomData is null
        // the locals keep null and false, and those values are pushed to the views.
        if ((dirtyFlags & 0x5L) != 0) {



                if (bottomData != null) {
                    // read bottomData.forwardText
                    bottomDataForwardText = bottomData.getForwardText();
                    // read bottomData.isPraised
                    bottomDataIsPraised = bottomData.isPraised();
                    // read bottomData.likesText
                    bottomDataLikesText = bottomData.getLikesText();
                }
        }
        // Only a full invalidate attaches the listeners; a handler change does not need them
        // attached again.
        if ((dirtyFlags & 0x4L) != 0) {

            this.ivAnswer.setOnClickListener(mCallback3);
            this.ivForward.setOnClickListener(mCallback5);
            this.ivPraise.setOnClickListener(mCallback7);
            this.tvAnswer.setOnClickListener(mCallback4);
            this.tvForward.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            cn.valsaro.moment.util.BindingAdaptersKt.setPraise(this.ivPraise, bottomDataIsPraised);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvForward, bottomDataForwardText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPraise, bottomDataLikesText);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The icon and the label of one action share a case: 1 and 2 are the answer pair, 3 and 4
        // the forward pair, and 5 is the praise view, whose clicked view is passed on.
        switch(sourceId) {
            case 1:
            case 2: {
                // localize variables for thread safety
                // handler
                cn.valsaro.moment.question.detail.IBottomEventHandler handler = mHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;



                // A click that arrives while no handler is set does nothing.
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {



                    handler.onAnswerClick();
                }
                break;
            }
            case 3:
            case 4: {
                // localize variables for thread safety
                // handler
                cn.valsaro.moment.question.detail.IBottomEventHandler handler = mHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {



                    handler.onForwardClick();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // handler
                cn.valsaro.moment.question.detail.IBottomEventHandler handler = mHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {



                    handler.onPraiseClick(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bottomData
        flag 1 (0x2L): handler
        flag 2 (0x4L): null
    flag mapping end*/
}
