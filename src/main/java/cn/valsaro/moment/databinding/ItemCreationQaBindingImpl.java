/*
 * Fills the question row's views from an IQAItem and routes two clicks, on the row and on the like
 * button, to an event handler. Each setter ORs a bit into mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears those bits under the lock, reads every item property
 * once, derives the visibilities and the like text, and writes them to the views. Click listeners
 * are attached only on a full rebind and look up the current handler and item when a click
 * arrives, so replacing either variable never re-registers them. The constructor must map the
 * views before assigning them, and it ends with invalidateAll so the first pass fills everything.
 */
package cn.valsaro.moment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valsaro.moment.BR;
import cn.valsaro.moment.R;

public class ItemCreationQaBindingImpl extends ItemCreationQaBinding implements cn.valsaro.moment.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that have an id but no expression, mapped to slots 10 to 12 of the 13-slot array so
     * mapBindings finds them by id. The lower slots hold the root and the views with bound values.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout includes no other binding layouts.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cl_top, 10);
        sViewsWithIds.put(R.id.iv_comments, 11);
        sViewsWithIds.put(R.id.divider_view, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Video marker image, which has no public field in the base class. It is shown only for video
     * items.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView3;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    /**
     * Row listener with source id 1. mCallback17 above is the praise-button listener with id 2.
     * Both forward to _internalCallbackOnClick with their id.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback16;

    public ItemCreationQaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills a 13-slot array. Views found by tag land
        // at their tag index, and the ids in sViewsWithIds land at 10 to 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ItemCreationQaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order follows the base constructor's parameters: for example, slot 7 is the
        // PraiseView and slot 4 is the title text.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.view.View) bindings[12]
            , (android.widget.FrameLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (cn.valsaro.moment.widget.PraiseView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            );
        // Clears the tags mapBindings used to find each bound view, so nothing else mistakes them
        // for binding markers.
        this.flImgContainer.setTag(null);
        this.ivLikes.setTag(null);
        this.ivThumbnail.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (androidx.appcompat.widget.AppCompatImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.tvComments.setTag(null);
        this.tvContent.setTag(null);
        this.tvLikes.setTag(null);
        this.tvTime.setTag(null);
        this.tvTitle.setTag(null);
        // Records this binding on the root view, so a later lookup from that view returns this
        // same instance.
        setRootTag(root);
        // listeners
        mCallback17 = new cn.valsaro.moment.generated.callback.OnClickListener(this, 2);
        mCallback16 = new cn.valsaro.moment.generated.callback.OnClickListener(this, 1);
        // Must run after both listeners exist, because the full rebind it schedules attaches them
        // to the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than ORing them. 0x4 alone selects every branch in
                // executeBindings, because both the item mask 0x6 and the listener mask 0x4
                // contain it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any leftover bit means a rebind is still due. The all-ones starting value makes this
            // true even before invalidateAll has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches by BR id so callers can set variables generically. An id this layout does not
        // declare returns false and changes nothing, and a value of the wrong type fails the cast
        // with ClassCastException.
        boolean variableSet = true;
        if (BR.handler == variableId) {
            setHandler((cn.valsaro.moment.myspace.creation.QAContentAdapter.EventHandler) variable);
        }
        else if (BR.qaItem == variableId) {
            setQaItem((cn.valsaro.moment.myspace.creation.IQAItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandler(@Nullable cn.valsaro.moment.myspace.creation.QAContentAdapter.EventHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // Bit 0x1 lies outside both the 0x6 and 0x4 masks, so a handler change alone rewrites
            // no view. Clicks still use the new handler because they read mHandler when they fire.
            mDirtyFlags |= 0x1L;
        }
        // Observers are told first. requestRebind then schedules the view update rather than
        // running it here.
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }
    @Override
    public void setQaItem(@Nullable cn.valsaro.moment.myspace.creation.IQAItem QaItem) {
        this.mQaItem = QaItem;
        synchronized(this) {
            // Bit 0x2 falls inside the 0x6 mask, so the next pass rewrites every view that depends
            // on the item.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.qaItem);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, because the local field count is 0, so every change
        // report is ignored.
        switch (localFieldId) {
            default :
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots the flags and clears them under the same lock the setters use. A setter called
        // during this pass therefore leaves its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String qaItemQaLikes = null;
        int qaItemIsVideoVISIBLEVISIBLEGONE = 0;
        boolean qaItemQaTitleStrEq = false;
        boolean qaItemQaThumbnailStrEq = false;
        java.lang.String qaItemQaTitle = null;
        android.text.SpannableString qaItemQaContent = null;
        java.lang.String qaItemQaResNum = null;
        boolean qaItemIsPraised = false;
        boolean qaItemQaLikesStrEq0 = false;
        // Both variables are copied to locals once, so the whole pass uses one consistent item and
        // handler.
        cn.valsaro.moment.myspace.creation.IQAItem qaItem = mQaItem;
        java.lang.String qaItemQaThumbnail = null;
        java.lang.String qaItemQaDate = null;
        int qaItemQaTitleStrEqEmptyStr = 0;
        boolean qaItemIsVideo = false;
        cn.valsaro.moment.myspace.creation.QAContentAdapter.EventHandler handler = mHandler;
        int qaItemQaThumbnailStrEqEmptyStr = 0;

        if ((dirtyFlags & 0x6L) != 0) {



                // With a null item, every read keeps its default: strings stay null and booleans
                // stay false. That leaves the title and the image container visible and hides the
                // video marker.
                if (qaItem != null) {
                    // read qaItem.qaLikes
                    qaItemQaLikes = qaItem.getQaLikes();
                    // read qaItem.qaResNum
                    qaItemQaResNum = qaItem.getQaResNum();
                    // read qaItem.qaTitle
                    qaItemQaTitle = qaItem.getQaTitle();
                    // read qaItem.qaContent
                    qaItemQaContent = qaItem.getQaContent();
                    // read qaItem.isPraised
                    qaItemIsPraised = qaItem.isPraised();
                    // read qaItem.isVideo
                    qaItemIsVideo = qaItem.isVideo();
                    // read qaItem.qaThumbnail
                    qaItemQaThumbnail = qaItem.getQaThumbnail();
                    // read qaItem.qaDate
                    qaItemQaDate = qaItem.getQaDate();
                }


                // Bits from 0x8 upward only record which branch each condition took in this pass.
                // They live in the local dirtyFlags and never reach mDirtyFlags.
                if ((dirtyFlags & 0x6L) != 0) {
                    if (qaItemIsVideo) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                // A null like count skips the check, so the flag stays false and tvLikes later
                // receives null.
                if (qaItemQaLikes != null) {
                    // read qaItem.qaLikes.equals("0")
                    qaItemQaLikesStrEq0 = qaItemQaLikes.equals("0");
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(qaItemQaLikesStrEq0) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
                // A null title counts as not empty, so tvTitle stays VISIBLE with null text.
                if (qaItemQaTitle != null) {
                    // read qaItem.qaTitle.equals("")
                    qaItemQaTitleStrEq = qaItemQaTitle.equals("");
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(qaItemQaTitleStrEq) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read qaItem.isVideo ? View.VISIBLE : View.GONE
                qaItemIsVideoVISIBLEVISIBLEGONE = ((qaItemIsVideo) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // A null thumbnail also counts as not empty, so flImgContainer stays visible and
                // the image loader receives null.
                if (qaItemQaThumbnail != null) {
                    // read qaItem.qaThumbnail.equals("")
                    qaItemQaThumbnailStrEq = qaItemQaThumbnail.equals("");
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(qaItemQaThumbnailStrEq) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
        }

        // Worked values: likes "0" becomes "", and likes "12" stays "12". Title "" hides tvTitle,
        // while any other title keeps it visible. Thumbnail "" hides flImgContainer, while any
        // other value keeps it visible.
        if ((dirtyFlags & 0x6L) != 0) {

                // read qaItem.qaLikes.equals("0") ? "" : qaItem.qaLikes
                qaItemQaLikes = ((qaItemQaLikesStrEq0) ? ("") : (qaItemQaLikes));

                // read qaItem.qaTitle.equals("") ? View.GONE : View.VISIBLE
                qaItemQaTitleStrEqEmptyStr = ((qaItemQaTitleStrEq) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read qaItem.qaThumbnail.equals("") ? View.GONE : View.VISIBLE
                qaItemQaThumbnailStrEqEmptyStr = ((qaItemQaThumbnailStrEq) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Runs when the item changed or on a full rebind, and writes every item-driven view
        // together.
        if ((dirtyFlags & 0x6L) != 0) {

            this.flImgContainer.setVisibility(qaItemQaThumbnailStrEqEmptyStr);
            // The praised flag and the thumbnail string go to binding adapters in other modules.
            // The thumbnail may be null or empty here.
            cn.valsaro.moment.util.BindingAdaptersKt.setPraise(this.ivLikes, qaItemIsPraised);
            cn.valsaro.commonlibs.util.BindingAdaptersKt.loadImageAsRound(this.ivThumbnail, qaItemQaThumbnail);
            // The video marker follows isVideo alone (VISIBLE or GONE), regardless of whether a
            // thumbnail exists.
            this.mboundView3.setVisibility(qaItemIsVideoVISIBLEVISIBLEGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvComments, qaItemQaResNum);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvContent, qaItemQaContent);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLikes, qaItemQaLikes);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTime, qaItemQaDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, qaItemQaTitle);
            this.tvTitle.setVisibility(qaItemQaTitleStrEqEmptyStr);
        }
        // The listener objects are final, so they are attached only on a full rebind, not on every
        // item change.
        if ((dirtyFlags & 0x4L) != 0) {

            this.ivLikes.setOnClickListener(mCallback17);
            this.mboundView0.setOnClickListener(mCallback16);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables
        // qaItem
        cn.valsaro.moment.myspace.creation.IQAItem qaItem = mQaItem;
        // handler
        cn.valsaro.moment.myspace.creation.QAContentAdapter.EventHandler handler = mHandler;
        // handler != null
        boolean qaItemJavaLangObjectNull = false;



        // Source ids match those passed when the listeners were built: 2 is the praise button and
        // 1 is the whole row. A null handler drops the click, and a null item is passed on as it
        // is.
        switch(sourceId) {
            case 2: {
                // handler != null
                qaItemJavaLangObjectNull = (handler) != (null);
                if (qaItemJavaLangObjectNull) {



                    // callbackArg_0 is the clicked PraiseView.
                    handler.onPraiseClick(callbackArg_0, qaItem);
                }
                break;
            }
            case 1: {
                // handler != null
                qaItemJavaLangObjectNull = (handler) != (null);
                if (qaItemJavaLangObjectNull) {



                    // callbackArg_0 is the root row view.
                    handler.onItemClick(callbackArg_0, qaItem);
                }
                break;
            }
        }
    }
    // dirty flag: 0x1L handler, 0x2L qaItem, 0x4L full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
