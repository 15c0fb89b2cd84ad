/*
 * Keeps the topic-detail screen in sync with a TopicDetailViewModel. Seven LiveData values of the
 * model are observed. Each change, each new model and each full invalidation sets a bit in
 * mDirtyFlags and requests a rebind. executeBindings then takes and clears the bits, re-reads only
 * the LiveData whose own bit, the model bit or the invalidate bit is set, and writes the values
 * into texts, alpha, visibility, text status and an image. Three click listeners built in the
 * constructor route through _internalCallbackOnClick to whatever model is set at click time.
 */
package cn.valsaro.moment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.BR;
import cn.valsaro.moment.R;

/**
 * Implementing the callback Listener lets the three OnClickListener objects created below call
 * back into _internalCallbackOnClick with their own source ids.
 */
public class ActivityTopicDetailBindingImpl extends ActivityTopicDetailBinding implements cn.valsaro.moment.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // No included layouts, so mapBindings has nothing to resolve beyond the id map below.
    sIncludes = null;
    // Views found by id are placed at slots 12 to 19 of the bindings array. Slots 0 to 11 are the
    // views whose tags the constructor clears.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.app_bar_layout, 12);
    sViewsWithIds.put(R.id.cl_category, 13);
    sViewsWithIds.put(R.id.ll_tab, 14);
    sViewsWithIds.put(R.id.tab_layout, 15);
    sViewsWithIds.put(R.id.view_pager, 16);
    sViewsWithIds.put(R.id.cl_bar, 17);
    sViewsWithIds.put(R.id.toolbar, 18);
    sViewsWithIds.put(R.id.iv_forward, 19);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
  @NonNull
  private final androidx.appcompat.widget.AppCompatImageView mboundView1;
  // listeners
  private final android.view.View.OnClickListener mCallback11;
  private final android.view.View.OnClickListener mCallback9;
  private final android.view.View.OnClickListener mCallback10;

  public ActivityTopicDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the inflated tree once and fills a 20-slot array, indexed as in
    // sViewsWithIds and in the casts of the next constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
  }
  private ActivityTopicDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 7 is the number of LiveData slots, 0 to 6, that onFieldChange dispatches on. Each view
    // argument is cast from a fixed slot index, so a slot number changed here must still match
    // that view's type in the layout.
    super(bindingComponent, root, 7
        , (android.view.View) bindings[7]
        , (com.google.android.material.appbar.AppBarLayout) bindings[12]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
        , (android.view.View) bindings[8]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[19]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[14]
        , (com.google.android.material.tabs.TabLayout) bindings[15]
        , (androidx.appcompat.widget.Toolbar) bindings[18]
        , (android.view.View) bindings[9]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        , (androidx.viewpager2.widget.ViewPager2) bindings[16]
        );
    // Tags are reset to null once each view has been located in the bindings array.
    this.allIndicator.setTag(null);
    this.btnTopic.setTag(null);
    this.choiceIndicator.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (androidx.appcompat.widget.AppCompatImageView) bindings[1];
    this.mboundView1.setTag(null);
    this.toolbarBgView.setTag(null);
    this.tvAll.setTag(null);
    this.tvChoice.setTag(null);
    this.tvDesc.setTag(null);
    this.tvDynamic.setTag(null);
    this.tvTitle.setTag(null);
    this.tvTopic.setTag(null);
    // Stores this binding on the root view so it can later be looked up from that view.
    setRootTag(root);
    // listeners
    mCallback11 = new cn.valsaro.moment.generated.callback.OnClickListener(this, 3);
    // Source ids 1, 2 and 3 select the branch in _internalCallbackOnClick. executeBindings
    // attaches these listeners to tvAll, tvChoice and btnTopic.
    mCallback9 = new cn.valsaro.moment.generated.callback.OnClickListener(this, 1);
    mCallback10 = new cn.valsaro.moment.generated.callback.OnClickListener(this, 2);
    // Replaces the all-ones initial value of mDirtyFlags with the invalidate bit and schedules the
    // first binding pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs. 0x100 alone is enough because every mask tested in
        // executeBindings includes it; for example, 0x181 & 0x100 is nonzero. So a full
        // invalidation re-reads every value and rewrites every view.
        mDirtyFlags = 0x100L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit counts as pending, including one set by a LiveData change that has not been
      // applied yet.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only the viewModel variable is known, and any other id returns false. A value of another
    // type fails the cast with ClassCastException.
    if (BR.viewModel == variableId) {
      setViewModel((cn.valsaro.moment.detail.TopicDetailViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable cn.valsaro.moment.detail.TopicDetailViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
        // Bit 0x80 is part of every read mask from 0x181 to 0x1c0. A new model, or null, therefore
        // makes all seven LiveData be re-read and re-registered.
        mDirtyFlags |= 0x80L;
    }
    // Notifies observers of this binding's own viewModel property, then queues the rebind.
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot that executeBindings passed to updateLiveDataRegistration. The
    // cases must stay aligned with those slot numbers and with the flag mapping at the end of the
    // class.
    switch (localFieldId) {
        case 0 :
            return onChangeViewModelDynamicNum((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        case 1 :
            return onChangeViewModelTopic((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        case 2 :
            return onChangeViewModelLabelTopic((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        case 3 :
            return onChangeViewModelDesc((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        case 4 :
            return onChangeViewModelTypeAllSelected((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        case 5 :
            return onChangeViewModelAlpha((androidx.lifecycle.MutableLiveData<java.lang.Float>) object, fieldId);
        case 6 :
            return onChangeViewModelTopicBg((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelDynamicNum(androidx.lifecycle.LiveData<java.lang.String> ViewModelDynamicNum, int fieldId) {
    // A LiveData change arrives as BR._all. Returning true tells the base class to request a
    // rebind. The six handlers below differ only in the bit they set.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelTopic(androidx.lifecycle.LiveData<java.lang.String> ViewModelTopic, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelLabelTopic(androidx.lifecycle.LiveData<java.lang.String> ViewModelLabelTopic, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelDesc(androidx.lifecycle.LiveData<java.lang.String> ViewModelDesc, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelTypeAllSelected(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelTypeAllSelected, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelAlpha(androidx.lifecycle.MutableLiveData<java.lang.Float> ViewModelAlpha, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelTopicBg(androidx.lifecycle.LiveData<java.lang.String> ViewModelTopicBg, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x40L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Flags are taken and cleared under the lock, so a change arriving during this pass sets fresh
    // bits that the next pass handles.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    androidx.lifecycle.LiveData<java.lang.String> viewModelDesc = null;
    java.lang.String viewModelDescGetValue = null;
    java.lang.String viewModelDynamicNumFromResourcesGetStringViewModelDynamicNumCastLiveDataJavaLangStringToStringViewModelTrend = null;
    float viewModelAlphaGetValue = 0f;
    androidx.lifecycle.LiveData<java.lang.Boolean> viewModelTypeAllSelected = null;
    boolean viewModelTempDynamicNum = false;
    java.lang.String viewModelTopicGetValue = null;
    java.lang.String viewModelLabelTopicGetValue = null;
    androidx.lifecycle.LiveData<java.lang.String> viewModelTopic = null;
    int viewModelTypeAllSelectedViewGoneViewVisible = 0;
    boolean viewModelTempDynamicNum1 = false;
    int viewModelTypeAllSelectedViewGoneViewVisible1 = 0;
    androidx.lifecycle.MutableLiveData<java.lang.Float> viewModelAlpha = null;
    androidx.lifecycle.LiveData<java.lang.String> viewModelLabelTopic = null;
    androidx.lifecycle.LiveData<java.lang.String> viewModelDynamicNum = null;
    java.lang.String viewModelTopicBgGetValue = null;
    cn.valsaro.moment.detail.TopicDetailViewModel viewModel = mViewModel;
    androidx.lifecycle.LiveData<java.lang.String> viewModelTopicBg = null;
    boolean viewModelTypeAllSelectedViewGetValue = false;

    // 0x1ff covers bits 0 to 8, so any model, LiveData or invalidate change enters this block.
    if ((dirtyFlags & 0x1ffL) != 0) {



        // Each group runs when its own LiveData bit, the model bit 0x80 or the invalidate bit
        // 0x100 is set. A dynamicNum change alone gives 0x1, and 0x1 & 0x181 is nonzero, so only
        // this group and its matching write below run.
        if ((dirtyFlags & 0x181L) != 0) {

                if (viewModel != null) {
                    // read viewModel.dynamicNum
                    viewModelDynamicNum = viewModel.getDynamicNum();
                }
                // Registering on every pass ties slot 0 to the LiveData of the current model, so
                // that LiveData's later changes reach onFieldChange as case 0.
                updateLiveDataRegistration(0, viewModelDynamicNum);


                if (viewModelDynamicNum != null) {
                    // read viewModel.dynamicNum.getValue()
                    viewModelDynamicNumFromResourcesGetStringViewModelDynamicNumCastLiveDataJavaLangStringToStringViewModelTrend = viewModelDynamicNum.getValue();
                }


                // instanceof is false for null, so a missing count passes null as the first format
                // argument. The second argument is the trend string resource, and both fill
                // trend_count_format.
                viewModelTempDynamicNum = viewModelDynamicNumFromResourcesGetStringViewModelDynamicNumCastLiveDataJavaLangStringToStringViewModelTrend instanceof java.lang.String;
                // read @string/trend_count_format,@string/trend
                viewModelDynamicNumFromResourcesGetStringViewModelDynamicNumCastLiveDataJavaLangStringToStringViewModelTrend = tvDynamic.getResources().getString(R.string.trend_count_format, viewModelTempDynamicNum ? viewModelDynamicNumFromResourcesGetStringViewModelDynamicNumCastLiveDataJavaLangStringToStringViewModelTrend : null, tvDynamic.getResources().getString(R.string.trend));
        }
        if ((dirtyFlags & 0x182L) != 0) {


                if (viewModel != null) {
                    // read viewModel.topic
                    viewModelTopic = viewModel.getTopic();
                }
                updateLiveDataRegistration(1, viewModelTopic);


                if (viewModelTopic != null) {
                    // read viewModel.topic.getValue()
                    viewModelTopicGetValue = viewModelTopic.getValue();
                }
        }
        if ((dirtyFlags & 0x184L) != 0) {


                if (viewModel != null) {
                    // read viewModel.labelTopic
                    viewModelLabelTopic = viewModel.getLabelTopic();
                }
                updateLiveDataRegistration(2, viewModelLabelTopic);


                if (viewModelLabelTopic != null) {
                    // read viewModel.labelTopic.getValue()
                    viewModelLabelTopicGetValue = viewModelLabelTopic.getValue();
                }
        }
        if ((dirtyFlags & 0x188L) != 0) {


                if (viewModel != null) {
                    // read viewModel.desc
                    viewModelDesc = viewModel.getDesc();
                }
                updateLiveDataRegistration(3, viewModelDesc);


                if (viewModelDesc != null) {
                    // read viewModel.desc.getValue()
                    viewModelDescGetValue = viewModelDesc.getValue();
                }
        }
        if ((dirtyFlags & 0x190L) != 0) {


                if (viewModel != null) {
                    // read viewModel.typeAllSelected
                    viewModelTypeAllSelected = viewModel.getTypeAllSelected();
                }
                // Slot 4. On the next line, safeUnbox turns a null LiveData or null value into
                // false, and the visibility and status values below follow from that boolean.
                updateLiveDataRegistration(4, viewModelTypeAllSelected);


                // read viewModel.typeAllSelected.getValue()
                viewModelTypeAllSelectedViewGetValue = ViewDataBinding.safeUnbox(viewModelTypeAllSelected != null ? viewModelTypeAllSelected.getValue() : null);
            if((dirtyFlags & 0x190L) != 0) {
                if(viewModelTypeAllSelectedViewGetValue) {
                        dirtyFlags |= 0x1400L;
                }
                else {
                        dirtyFlags |= 0xa00L;
                }
            }


                // read viewModel.typeAllSelected.getValue() ? View.GONE : View.VISIBLE
                viewModelTypeAllSelectedViewGoneViewVisible = ((viewModelTypeAllSelectedViewGetValue) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read viewModel.typeAllSelected.getValue() ? View.VISIBLE : View.GONE
                viewModelTypeAllSelectedViewGoneViewVisible1 = ((viewModelTypeAllSelectedViewGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));


                // read !(viewModel.typeAllSelected.getValue())
                viewModelTempDynamicNum1 = !viewModelTypeAllSelectedViewGetValue;
        }
        // safeUnbox turns a null LiveData or value into 0f. With no model, toolbarBgView and
        // tvTitle are therefore set fully transparent.
        if ((dirtyFlags & 0x1a0L) != 0) {


                if (viewModel != null) {
                    // read viewModel.alpha
                    viewModelAlpha = viewModel.getAlpha();
                }
                updateLiveDataRegistration(5, viewModelAlpha);


                // read viewModel.alpha.getValue()
                viewModelAlphaGetValue = ViewDataBinding.safeUnbox(viewModelAlpha != null ? viewModelAlpha.getValue() : null);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {


                if (viewModel != null) {
                    // read viewModel.topicBg
                    viewModelTopicBg = viewModel.getTopicBg();
                }
                updateLiveDataRegistration(6, viewModelTopicBg);


                if (viewModelTopicBg != null) {
                    // read viewModel.topicBg.getValue()
                    viewModelTopicBgGetValue = viewModelTopicBg.getValue();
                }
        }
    }
    // batch finished
    if ((dirtyFlags & 0x190L) != 0) {

        // When true, allIndicator is VISIBLE, choiceIndicator is GONE, tvAll gets status true and
        // tvChoice gets false. When false, each is reversed, so exactly one indicator shows.
        this.allIndicator.setVisibility(viewModelTypeAllSelectedViewGoneViewVisible1);
        this.choiceIndicator.setVisibility(viewModelTypeAllSelectedViewGoneViewVisible);
        cn.valsaro.moment.util.BindingAdaptersKt.textStatus(this.tvAll, viewModelTypeAllSelectedViewGetValue);
        cn.valsaro.moment.util.BindingAdaptersKt.textStatus(this.tvChoice, viewModelTempDynamicNum1);
    }
    // Listeners are attached only on a full invalidation. The callback objects never change and
    // read mViewModel at click time, so a model swap needs no re-attachment.
    if ((dirtyFlags & 0x100L) != 0) {

        this.btnTopic.setOnClickListener(mCallback11);
        this.tvAll.setOnClickListener(mCallback9);
        this.tvChoice.setOnClickListener(mCallback10);
    }
    if ((dirtyFlags & 0x1c0L) != 0) {

        // mboundView1 has no public field, so this adapter call is the only place the binding
        // touches it. The topicBg value may be null.
        cn.valsaro.commonlibs.util.BindingAdaptersKt.setImage(this.mboundView1, viewModelTopicBgGetValue);
    }
    if ((dirtyFlags & 0x1a0L) != 0) {

        // Alpha is applied only when the build SDK is at least 11. One value drives both the
        // toolbar background and the title, so they fade together.
        if (getBuildSdkInt() >= 11) {
            this.toolbarBgView.setAlpha(viewModelAlphaGetValue);
            this.tvTitle.setAlpha(viewModelAlphaGetValue);
        }
    }
    if ((dirtyFlags & 0x188L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDesc, viewModelDescGetValue);
    }
    if ((dirtyFlags & 0x181L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDynamic, viewModelDynamicNumFromResourcesGetStringViewModelDynamicNumCastLiveDataJavaLangStringToStringViewModelTrend);
    }
    if ((dirtyFlags & 0x182L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, viewModelTopicGetValue);
    }
    if ((dirtyFlags & 0x184L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTopic, viewModelLabelTopicGetValue);
    }
  }
  // callback impls
  @Override
  public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
    // sourceId is the id given to each OnClickListener in the constructor: 1 for tvAll, 2 for
    // tvChoice and 3 for btnTopic.
    switch(sourceId) {
      case 1: {
        // localize variables for thread safety
        // viewModel
        cn.valsaro.moment.detail.TopicDetailViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // mViewModel is read once into a local, so the null check and the call act on the same
        // model even if setViewModel runs meanwhile. With no model the click does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



            // A tvAll click passes true; a tvChoice click, case 2, passes false.
            viewModel.setTypeStatus(true);
        }
        break;
      }
      case 2: {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        cn.valsaro.moment.detail.TopicDetailViewModel viewModel = mViewModel;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



            viewModel.setTypeStatus(false);
        }
        break;
      }
      case 3: {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        cn.valsaro.moment.detail.TopicDetailViewModel viewModel = mViewModel;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



            // A btnTopic click calls publishTopic; the binding takes no further action.
            viewModel.publishTopic();
        }
        break;
      }
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.dynamicNum
      flag 1 (0x2L): viewModel.topic
      flag 2 (0x4L): viewModel.labelTopic
      flag 3 (0x8L): viewModel.desc
      flag 4 (0x10L): viewModel.typeAllSelected
      flag 5 (0x20L): viewModel.alpha
      flag 6 (0x40L): viewModel.topicBg
      flag 7 (0x80L): viewModel
      flag 8 (0x100L): invalidateAll
      flags 9 to 12 (0x200L to 0x1000L): branches of viewModel.typeAllSelected.getValue()
    flag mapping end*/
}
