/*
 * Holds the "my category" and "other" tab lists loaded from TabProvider and moves tabs between
 * them in place. After each change it reassigns the LiveData to itself so that observers redraw.
 * isChanged marks unsaved edits, and save() writes both lists only while it is set. Corner-icon
 * clicks go through a shared flow handled with debounceFirst(300) before handleAddOrHide runs,
 * while plain item clicks add hidden tabs directly. addList and nextTab record which tab should
 * become current after editing, and newCurTab exposes that tab.
 */
package cn.valsaro.moment.tab

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.valsaro.moment.R
import cn.valsaro.moment.data.TabProvider
import cn.valsaro.moment.data.bean.Tab
import cn.valsaro.moment.util.debounceFirst
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class TabAdjustViewModel : ViewModel() {

    companion object {
        private const val DRAWABLE_NONE = 0
    }

    /**
     * Set by the activity right after creation, and reading it earlier throws. It is moved to a
     * neighbour when the current tab is hidden.
     */
    lateinit var curTabId: String
    private var isChanged = false
    /**
     * Recorded whenever a tab is hidden in edit mode; newCurTab uses it only when addList is
     * empty.
     */
    private var nextTab: Tab? = null

    private val _isRootTransparent = MutableLiveData(true)
    val isRootTransparent = _isRootTransparent as LiveData<Boolean>

    private val _categoryTabs = MutableLiveData<MutableList<Tab>>()
    val categoryTabs = _categoryTabs as LiveData<MutableList<Tab>>

    private val _otherTabs = MutableLiveData<MutableList<Tab>>()
    val otherTabs = _otherTabs as LiveData<MutableList<Tab>>

    private val _isEditMode = MutableLiveData(false)
    val isEditMode = _isEditMode as LiveData<Boolean>
    /**
     * Tabs added to the category in this session, in order; hiding one of them again removes it
     * from here.
     */
    private val addList: MutableList<Tab> = ArrayList()

    /**
     * Carries corner-icon clicks to the collector started in init, which lives as long as
     * viewModelScope.
     */
    private val clickFlow = MutableSharedFlow<Tab>()

    init {
        _categoryTabs.value = TabProvider.getMyCategoryList()
        _otherTabs.value = TabProvider.getOtherList()

        viewModelScope.launch {
            clickFlow.debounceFirst(300).collect {
                handleAddOrHide(it)
            }
        }
    }

    val newCurTab: Tab?
        get() = if (addList.isNotEmpty()) addList.lastOrNull() else nextTab

    fun setRootTransparent(isTransparent: Boolean) {
        _isRootTransparent.value = isTransparent
    }

    /**
     * In edit mode the category tabs show a cancel icon, and otherwise no icon, while the other
     * tabs always show an add icon. The self-assignments notify observers of the in-place icon
     * changes.
     */
    fun switchMode(isEditMode: Boolean) {
        if (null != _categoryTabs.value) {
            _categoryTabs.value?.forEach {
                it.cornerIcon =
                    if (isEditMode) R.drawable.ic_cancel else DRAWABLE_NONE
            }
            _categoryTabs.value = _categoryTabs.value
        }

        if (null != _otherTabs.value) {
            _otherTabs.value?.forEach {
                it.cornerIcon = R.drawable.ic_add
            }
            _otherTabs.value = _otherTabs.value
        }

        if (!isEditMode) {
            save()
        }
    }

    fun save() {
        if (isChanged) {
            TabProvider.saveMyCategoryList(_categoryTabs.value!!)
            TabProvider.saveOtherList(_otherTabs.value!!)
            TabProvider.setHasEdited()

            isChanged = false
        }
    }

    fun onLongClick(view: View, tab: Tab): Boolean {
        // Hidden tabs return false, so the long press is not consumed and edit mode does not
        // start.
        if (tab.isHidden) return false
        if (!_isEditMode.value!!) {
            _isEditMode.value = true
        }
        // FLAG_IGNORE_GLOBAL_SETTING vibrates even when the system touch-feedback setting is off.
        view.performHapticFeedback(
            HapticFeedbackConstants.LONG_PRESS,
            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
        )
        return true
    }

    fun onEditClick() {
        _isEditMode.value = !_isEditMode.value!!
    }

    fun onTabItemClick(tab: Tab) {
        // A plain click only acts on hidden tabs; visible tabs are removed through the corner
        // icon.
        if (!tab.isHidden) return
        addToMyCategory(tab)
    }

    private fun addToMyCategory(tab: Tab) {
        isChanged = true

        _otherTabs.value?.let {
            it.remove(tab)
            _otherTabs.value = _otherTabs.value
        }

        _categoryTabs.value?.let {
            tab.isHidden = false
            // The icon matches the current mode, so the added tab looks like the tabs beside it.
            tab.cornerIcon = if (_isEditMode.value!!) R.drawable.ic_cancel else DRAWABLE_NONE
            it.add(tab)
            _categoryTabs.value = _categoryTabs.value
        }

        addList.add(tab)
    }

    fun onCornerIconClick(tab: Tab) {
        viewModelScope.launch {
            clickFlow.emit(tab)
        }
    }

    /**
     * A hidden tab is added to the category. A visible tab moves to the other list only when it is
     * not fixed and edit mode is on, and otherwise nothing happens.
     */
    internal fun handleAddOrHide(tab: Tab) {
        if (tab.isHidden) {
            addToMyCategory(tab)
        } else {
            if (!tab.isFixed) {
                if (_isEditMode.value!!) {
                    isChanged = true
                    // Hiding the current tab selects the tab after it, or the one before it when
                    // it is last: in [A,B,C], removing C gives B and removing B gives C.
                    if (tab.id == curTabId) {
                        val categoryTabs = _categoryTabs.value!!
                        val index = categoryTabs.indexOf(tab)
                        nextTab = if (index == categoryTabs.size - 1) {
                            categoryTabs[index - 1]
                        } else {
                            categoryTabs[index + 1]
                        }
                        // curTabId follows the choice, so a later hide is compared against the new
                        // current tab.
                        curTabId = nextTab!!.id
                    } else {
                        // 获取当前频道，以便走完逻辑走回来用作当前频道
                        val tabCur = _categoryTabs.value!!.firstOrNull {
                            it.id == curTabId
                        }
                        if (tabCur != null) {
                            nextTab = tabCur
                        }
                    }
                    // 如果刚添加就撤回继续移动必须要把刚加的列表数据删除
                    if (addList.contains(tab)) {
                        addList.remove(tab)
                    }
                    _categoryTabs.value?.let {
                        it.remove(tab)
                        _categoryTabs.value = _categoryTabs.value
                    }
                    _otherTabs.value?.let {
                        // Marked hidden before it is added, so the tab now responds to plain
                        // clicks and to the add path.
                        tab.isHidden = true
                        tab.cornerIcon = R.drawable.ic_add
                        it.add(tab)
                        _otherTabs.value = _otherTabs.value
                    }
                }
            }
        }
    }

    /**
     * Swaps the two positions in place without reassigning the LiveData and without notifying the
     * adapter. [A,B,C] with 0→1 gives [B,A,C], and with 0→2 it gives [C,B,A].
     */
    fun onMove(from: Int, to: Int) {
        isChanged = true
        val tabs = _categoryTabs.value!!
        val temp = tabs[from]
        tabs[from] = tabs[to]
        tabs[to] = temp
    }
}
