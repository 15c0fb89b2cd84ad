/*
 * Holds UI state shared by the follow page as private MutableLiveData fields, each exposed
 * read-only and written through a setter, and loads a paged circle list by key. Both refresh and
 * loadMore go through requestCircleList, which collects FlowRepository.loadCircleList on the IO
 * dispatcher. It records the last non-empty page in currentPage, accumulates the raw circles in
 * mCircles and posts each page's converted posts to infoList. The optional callback hears success
 * or failure through runOnMain, and an empty page after the first sets isNoMore.
 */
package cn.valsaro.moment.flow

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.valsaro.commonlibs.util.runOnMain
import cn.valsaro.moment.data.bean.Circle
import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.data.bean.Post
import cn.valsaro.moment.util.filter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * 在开始关注页面共享的viewModel
 * */
class FollowViewModel : ViewModel() {

    private val _isShowSubTab = MutableLiveData(false)
    val isShowSubTab: LiveData<Boolean> = _isShowSubTab

    private val _topPadding = MutableLiveData(0)
    val topPadding: LiveData<Int> = _topPadding


    private val _isLatestSelected = MutableLiveData(true)
    val isLatestSelected: LiveData<Boolean> = _isLatestSelected

    private val _isLatestTypeSelected = MutableLiveData("")
    val isLatestTypeSelected: LiveData<String> = _isLatestTypeSelected

    private val _infoList = MutableLiveData<List<Info>>()

    val infoList: LiveData<List<Info>> = _infoList

    private val _isNoMore = MutableLiveData<Boolean>()
    val isNoMore: LiveData<Boolean> = _isNoMore

    /**
     * 防止滑动
     * */
    var isIntercept: Boolean = false

    // 当前已经加载的页数, 从1开始
    private var currentPage =  1

    // 当前页面的数据
    private val mCircles = arrayListOf<Circle>()
    val circles: List<Circle>
        get() = mCircles

    private val _isVehicle = MutableLiveData<Boolean>(false)
    val isVehicle: LiveData<Boolean> = _isVehicle

    fun setSubTabVisible(visible: Boolean) {
        _isShowSubTab.value = visible
    }

    fun setIsVehicle(isVehicle: Boolean) {
        _isVehicle.value = isVehicle
    }

    fun setTopPadding(padding: Int) {
        _topPadding.value = padding
    }

    fun setLatestSelected(selected: Boolean) {
        _isLatestSelected.value = selected
    }

    fun setLatestTypeSelected(selected: String) {
        _isLatestTypeSelected.value = selected
    }

    /**
     * Always restarts from page 1, so a non-empty result clears circles before adding the new
     * ones.
     */
    fun refresh(key: String, callback: ((Boolean)->Unit)? = null) {
        requestCircleList(key, 1, callback)
    }

    /**
     * Asks for the page after the last non-empty one: with currentPage 3 this requests page 4, and
     * currentPage becomes 4 only if that page has circles.
     */
    fun loadMore(key: String, callback: ((Boolean)->Unit)? = null) {
        requestCircleList(key, currentPage + 1, callback)
    }

    fun requestCircleList(key: String, page: Int = 1, callback: ((Boolean)->Unit)? = null) {
        // A blank key returns at once, with no request and no callback.
        if (key.isEmpty()) return
        val isFirstPage = (page == 1)

        viewModelScope.launch(Dispatchers.IO) {
            FlowRepository.loadCircleList(key, page).catch {
                runOnMain {
                    callback?.invoke(false)
                }

            }.collect { res ->
                if (res.circleList.isEmpty()) {
                    // An empty page leaves currentPage, circles and infoList unchanged and invokes
                    // no callback.
                    handleEmpty(page)
                    return@collect
                }
                currentPage = page
                if (isFirstPage) {
                    mCircles.clear()
                }
                mCircles.addAll(res.circleList)

                runOnMain {
                    callback?.invoke(true)
                }

                val list = res.circleList.filter().map {
                    Post.from(it)
                }
                // infoList gets only this page's posts, while circles holds every page loaded
                // since the last page-1 result.
                _infoList.postValue(list)
            }
        }

    }

    private fun handleEmpty(page: Int) {
        // 不是第一页, 则返回到头了
       if (page > 1) {
           _isNoMore.postValue(true)
       }
    }

}
