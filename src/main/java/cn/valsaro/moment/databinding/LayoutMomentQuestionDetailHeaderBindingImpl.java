/*
 * Implements the detail header binding: each setter stores a variable, sets that variable's dirty
 * bit and schedules a rebind. executeBindings later snapshots and clears the bits and updates only
 * the views whose inputs changed. Bits 0x1, 0x2, 0x4 and 0x8 stand for answerNumber,
 * betterQuestion, question and formatDate, and 0x10 means everything. Views are resolved once in
 * the constructor from the array filled by mapBindings. The dirty flags are read and written under
 * the object's monitor, while the variable fields themselves are read outside it.
 */
package cn.valsaro.moment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valsaro.moment.BR;
import cn.valsaro.moment.R;

public class LayoutMomentQuestionDetailHeaderBindingImpl extends LayoutMomentQuestionDetailHeaderBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the IDs of views that have IDs but no bound expressions to fixed slots 9 through 20
        // of the bindings array; the bound views use slots 0 through 8.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cl_question_user, 9);
        sViewsWithIds.put(R.id.trans_container, 10);
        sViewsWithIds.put(R.id.hrv_picture, 11);
        sViewsWithIds.put(R.id.vw_video, 12);
        sViewsWithIds.put(R.id.ptw_topic, 13);
        sViewsWithIds.put(R.id.cl_question_better, 14);
        sViewsWithIds.put(R.id.iv_dynamic_likes, 15);
        sViewsWithIds.put(R.id.tv_likes_plus, 16);
        sViewsWithIds.put(R.id.cl_question_comment_header, 17);
        sViewsWithIds.put(R.id.llc_answer_sort, 18);
        sViewsWithIds.put(R.id.tv_answer_default, 19);
        sViewsWithIds.put(R.id.tv_answer_new, 20);
    }
    // views
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView2;

    public LayoutMomentQuestionDetailHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the bindings array size, one slot for each view index from 0 through 20.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private LayoutMomentQuestionDetailHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable local fields; each cast takes the slot assigned to that view, for
        // example clQuestionBetter from slot 14 and contentTv from slot 0.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[0]
            , (cn.valsaro.moment.widget.HorizontalRecyclerView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (cn.valsaro.moment.widget.PraiseView) bindings[15]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[18]
            , (cn.valsaro.moment.widget.PostTopicWidget) bindings[13]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (cn.valsaro.moment.widget.VideoWidget) bindings[12]
            );
        // Clears the lookup tags on the views in slots 0 through 8.
        this.contentTv.setTag(null);
        this.ivAvatar.setTag(null);
        // This image view has no public field and is reached only through slot 2; executeBindings
        // toggles its visibility.
        this.mboundView2 = (androidx.appcompat.widget.AppCompatImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.tvDate.setTag(null);
        this.tvDescription.setTag(null);
        this.tvDynamicLikes.setTag(null);
        this.tvNickname.setTag(null);
        this.tvQuestionAnswerTotal.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first binding pass fills every bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Uses assignment rather than OR, because 0x10 alone already matches every mask
                // tested in executeBindings.
                mDirtyFlags = 0x10L;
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
        if (BR.answerNumber == variableId) {
            setAnswerNumber((String) variable);
        }
        else if (BR.betterQuestion == variableId) {
            setBetterQuestion((String) variable);
        }
        else if (BR.question == variableId) {
            setQuestion((cn.valsaro.moment.search.bean.SearchQuestionBean) variable);
        }
        else if (BR.formatDate == variableId) {
            setFormatDate((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAnswerNumber(@Nullable String AnswerNumber) {
        this.mAnswerNumber = AnswerNumber;
        synchronized(this) {
            // Each setter flags its own bit, notifies property listeners on this binding, then
            // requests a rebind, so several setters called in a row share one pending pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.answerNumber);
        super.requestRebind();
    }
    @Override
    public void setBetterQuestion(@Nullable String BetterQuestion) {
        this.mBetterQuestion = BetterQuestion;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.betterQuestion);
        super.requestRebind();
    }
    @Override
    public void setQuestion(@Nullable cn.valsaro.moment.search.bean.SearchQuestionBean Question) {
        this.mQuestion = Question;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.question);
        super.requestRebind();
    }
    @Override
    public void setFormatDate(@Nullable String FormatDate) {
        this.mFormatDate = FormatDate;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.formatDate);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable local fields to watch, so no field change ever marks a view
        // dirty here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags in one locked step means a setter running during this pass
        // sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String answerNumber = mAnswerNumber;
        java.lang.String betterQuestion = mBetterQuestion;
        cn.valsaro.moment.search.bean.SearchQuestionBean question = mQuestion;
        java.lang.String formatDate = mFormatDate;
        java.lang.String desc;
        java.lang.String nickname;
        java.lang.String title;
        java.lang.String avatar;
        int questionHaveVehicleVisibility;
        // 0x14 is the question bit plus the everything bit. For example, after only setFormatDate
        // the flags are 0x8, this test fails and the question-backed views keep their old content.
        if ((dirtyFlags & 0x14L) != 0) {
            int have_vehicle;
            // Only a have_vehicle value of 1 makes mboundView2 VISIBLE; 0, 2 or any other value
            // gives GONE.
            if (question != null) {
                // read question.getDesc()
                desc = question.getDesc();
                // read question.getNickname()
                nickname = question.getNickname();
                // read question.getTitle()
                title = question.getTitle();
                // read question.getHave_vehicle()
                have_vehicle = question.getHave_vehicle();
                // read question.getAvatar()
                avatar = question.getAvatar();
            }
            else {
                desc = null;
                nickname = null;
                title = null;
                // A null question counts as have_vehicle 0, so the vehicle image is hidden.
                have_vehicle = 0;
                avatar = null;
            }
            // read question.getHave_vehicle() == 1
            boolean questionHave_vehicleInt1B = (have_vehicle) == (1);
            // read question.getHave_vehicle() == 1 ? View.VISIBLE : View.GONE
            questionHaveVehicleVisibility = ((questionHave_vehicleInt1B) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

            if((dirtyFlags & 0x14L) != 0) {
                if(questionHave_vehicleInt1B) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
        }
        else {
            desc = null;
            nickname = null;
            title = null;
            avatar = null;
            // These are placeholders only, since the views that would use them are skipped by the
            // same 0x14 test below.
            questionHaveVehicleVisibility = 0;
        }

        if ((dirtyFlags & 0x14L) != 0) {
            cn.valsaro.commonlibs.util.BindingAdaptersKt.bindQaAvatar(this.ivAvatar, avatar);
            // The question-backed views are refreshed together, so a null question passes null to
            // the avatar adapter and to the three text views.
            this.mboundView2.setVisibility(questionHaveVehicleVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDescription, desc);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNickname, nickname);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
        }
        // formatDate, betterQuestion and answerNumber each update one text view when their own bit
        // or the everything bit is set; the betterQuestion text goes to tvDynamicLikes.
        if ((dirtyFlags & 0x18L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDate, formatDate);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDynamicLikes, betterQuestion);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvQuestionAnswerTotal, answerNumber);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
