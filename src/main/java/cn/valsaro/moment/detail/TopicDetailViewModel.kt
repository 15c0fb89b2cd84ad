/*
 * Backs a topic detail screen: it loads the topic's header data and post count, and a paged circle
 * list for each tab under two filters, 全部 and 精选. Per-tab state is kept in maps keyed by
 * "type-index" strings, so each filter/tab pair has its own cached list, raw circles and page
 * number, all seeded in init. requestDetail must run before any list request, because
 * requestCircleList quietly returns while mTopic is uninitialized. Requests are subscribed inside
 * IO coroutines, and their disposables are collected in one CompositeDisposable that is disposed
 * in onCleared. Results reach the UI through LiveData: header fields are posted, and list
 * refreshes are signalled by per-tab RefreshMessage payloads.
 */
package cn.valsaro.moment.detail

import android.util.SparseIntArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import cn.valsaro.moment.api.MomentApiSource
import cn.valsaro.moment.api.MomentApiSourceNew
import cn.valsaro.moment.api.MomentApiSourceNewV6
import cn.valsaro.moment.data.bean.Circle
import cn.valsaro.moment.data.bean.ETopicType
import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.data.bean.Post
import cn.valsaro.moment.data.bean.PostTopic
import cn.valsaro.moment.data.bean.TopicDetail
import cn.valsaro.moment.data.bean.TopicSubType
import cn.valsaro.moment.util.RNProviderHelper
import com.apkfuns.logutils.LogUtils
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class TopicDetailViewModel : ViewModel() {
    /**
     * true:全部，false:精选
     */
    private val _typeAllSelected = MutableLiveData(true)
    val typeAllSelected: LiveData<Boolean> = _typeAllSelected

    var isDarkMode = false

    var topicDetail: TopicDetail? = null
    private lateinit var mTopic: PostTopic

    private val _topicBg = MutableLiveData("")
    val topicBg: LiveData<String> = _topicBg

    private val _topic = MutableLiveData<String>()
    val topic: LiveData<String> = _topic
    /**
     * Prefixes the topic name with a hash, so "cars" is shown as "#cars".
     */
    val labelTopic = topic.map { "#$it" }

    private val _dynamicNum = MutableLiveData("")
    val dynamicNum: LiveData<String> = _dynamicNum

    private val _desc = MutableLiveData<String>()
    val desc: LiveData<String> = _desc

    val alpha = MutableLiveData(0f)

    /**
     * Used by publishTopic only for non-vehicle topics, which pass these ids along with the
     * topic's own id.
     */
    var categoryIds: Array<String> = arrayOf()

    private val _tabPayload = HashMap<Int, MutableLiveData<RefreshMessage>>()
    /**
     * Returns null for an index outside the TopicSubType range, since init only seeds payloads for
     * those indices.
     */
    fun getPayload(index: Int) = _tabPayload[index]

    private val _tabCircleList = HashMap<String, List<Info>>()
    /**
     * Reads the cached list for the filter that is currently selected.
     */
    fun getCircleList(index: Int): List<Info>? {
        val key = if (typeAllSelected.value!!) {
            getKeyOfAll(index)
        } else {
            getKeyOfChoice(index)
        }

        return _tabCircleList[key]
    }

    /**
     * Maps a tab position to its subtype value, so tab order follows the declaration order of
     * TopicSubType.
     */
    private val tabToSubtype = SparseIntArray().apply {
        TopicSubType.values().forEachIndexed { index, topicSubType ->
            put(index, topicSubType.value)
        }
    }

    private val tabPage = HashMap<String,Int>() //type + index => page
    /**
     * Raw circles are appended here page by page, so getCircleById can find any circle that has
     * been loaded so far in the current tab.
     */
    private val circleSource = HashMap<String,List<Circle>>()
    fun getCircleById(circleId: String): Circle? {
        return circleSource[keyOf(getCurrentTabIndex())]?.find {
            it.circleId == circleId
        }
    }
    /**
     * Yields null when the stored list is not an ArrayList.
     */
    fun getOriginCircles(index: Int) = circleSource[keyOf(index)] as? ArrayList

    /**
     * Slot KEY_ALL remembers the tab selected under 全部, slot KEY_CHOICE the tab under 精选, so
     * switching type restores each type's own tab.
     */
    private val mTabIndex = SparseIntArray().apply {
        put(KEY_ALL,0)
        put(KEY_CHOICE,0)
    }

    private val _updateTab = MutableLiveData<Int>()
    val updateTab: LiveData<Int> = _updateTab

    private val mCompositeDisposable = CompositeDisposable()

    override fun onCleared() {
        mCompositeDisposable.dispose()
        super.onCleared()
    }

    private fun getCurrentTabIndex() =
        if (typeAllSelected.value!!) mTabIndex[KEY_ALL] else mTabIndex[KEY_CHOICE]


    /**
     * Seeds every filter/tab key, so the !! lookups in loadDataSource and loadMore succeed for
     * every subtype index.
     */
    init {
        TopicSubType.values().indices.forEach { index ->
            _tabCircleList.put(getKeyOfAll(index), mutableListOf())
            _tabCircleList.put(getKeyOfChoice(index), mutableListOf())

            circleSource.put(getKeyOfAll(index), mutableListOf())
            circleSource.put(getKeyOfChoice(index), mutableListOf())

            _tabPayload[index] = MutableLiveData()

            tabPage.put(getKeyOfAll(index), 1)
            tabPage.put(getKeyOfChoice(index), 1)
        }
    }

    /**
     * The filter must be set first, because getCurrentTabIndex and loadDataSource read it;
     * updateTab then restores the tab remembered for that filter.
     */
    fun setTypeStatus(isAllTypeSelected: Boolean) {
        _typeAllSelected.value = isAllTypeSelected


        _updateTab.value = getCurrentTabIndex()

        loadDataSource(getCurrentTabIndex())
    }

    fun onTabSelected(index: Int) {
        if (typeAllSelected.value!!) {
            mTabIndex.put(KEY_ALL,index)
        } else {
            mTabIndex.put(KEY_CHOICE,index)
        }

        loadDataSource(index)
    }

    fun reload(index: Int) {
        loadDataSource(index)
    }

    /**
     * A filled cache only triggers a refresh signal. An empty cache fetches page 1 and stores it
     * under the key captured here, so an empty result is stored as empty and is requested again on
     * the next load.
     */
    private fun loadDataSource(index: Int) {
        val key = if (_typeAllSelected.value!!) {
            getKeyOfAll(index)
        } else {
            getKeyOfChoice(index)
        }
        val cache = _tabCircleList[key]!!
        if (cache.isNotEmpty()) {
            _tabPayload[index]?.value = RefreshMessage()
        } else {
            requestCircleList(index) { circles ->
                _tabCircleList.put(key,circles)
                _tabPayload[index]?.value = RefreshMessage()
            }
        }
    }

    /**
     * Vehicle topics use the category detail endpoint and all other types use the label endpoint;
     * setupDetail posts its values, so it may run off the main thread.
     */
    fun requestDetail(topic: PostTopic) {
        mTopic = topic

        viewModelScope.launch(Dispatchers.IO) {
            /**
             * 车型
             */
            val observable = if (topic.type == ETopicType.VEHICLE) {
                MomentApiSource.getCategoryDetail(topic.id)
            } else {
                MomentApiSourceNew.getLabelDetail(topic.id)
            }
            val disposable = observable.subscribe(
                {
                    setupDetail(it.data)
                }, {
                    LogUtils.e(it)
                }
            )
            mCompositeDisposable.add(disposable)
        }
    }

    fun requestLabelDetailCount(topic: PostTopic) {
        viewModelScope.launch(Dispatchers.IO){
            val disposable = MomentApiSourceNewV6.getLabelCircleCount(null, topic.id)
                .subscribe(
                    {
                        // toString returns the element's JSON text, so a numeric count of 42
                        // becomes "42".
                        val count =(it.data as JsonObject).get("count").toString()
                        _dynamicNum.postValue(count)
                    },
                    {
                        LogUtils.e(it)
                    }
                )
            mCompositeDisposable.add(disposable)
        }
    }

    private fun requestCircleList(index: Int, page: Int = 1, loadMoreCallback: ((Boolean) -> Unit)? = null, callback: (List<Info>) -> Unit) {
        // Filter and key are read at call time, before the coroutine starts, so a filter switch
        // during the request cannot redirect where the result is stored.
        val type = if (typeAllSelected.value!!) 0 else 1
        val subType = tabToSubtype[index]
        val key = keyOf(index)

        viewModelScope.launch(Dispatchers.IO) {
            if (!::mTopic.isInitialized) return@launch
            val observable = if (mTopic.type == ETopicType.VEHICLE) {
                MomentApiSourceNewV6.getCategoryCircleList(mTopic.id, subType, type, page)
            } else {
                MomentApiSourceNewV6.getLabelCircleList(mTopic.id, subType, type, page)
            }

            val disposable = observable.subscribe(
                {
                    val result = it.data

                    if (result.isNullOrEmpty()) {
                        // 没有更多了
                        viewModelScope.launch(Dispatchers.Main) {
                            // An empty page hands back an empty list, and true tells a load-more
                            // caller that the end was reached; the stored page number stays
                            // unchanged.
                            callback(listOf())
                            loadMoreCallback?.invoke(true)
                        }
                    } else {
                        // The page is stored only when it returned items, so an empty or failed
                        // page is requested again next time. The first page is never stored
                        // because the key already holds 1.
                        // Callbacks go to Main because they set LiveData values directly, which is
                        // only allowed on the main thread.
                        viewModelScope.launch(Dispatchers.Main) {
                            if(page > 1){
                                tabPage.put(key, page)
                            }

                            // Appending keeps circleSource in step with the posts handed to
                            // callback, so lookups by id match what the tab shows.
                            val circles = circleSource[key] as MutableList<Circle>?
                            circles?.addAll(result)

                            callback(result.map{Post.from(it)})
                        }
                    }
                },
                {
                    // On failure callback is not called, so loadDataSource leaves the cache empty
                    // and sends no refresh signal for that tab.
                    loadMoreCallback?.invoke(false)
                    LogUtils.e(it)
                }
            )
            mCompositeDisposable.add(disposable)
        }
    }

    fun loadMore(index: Int, loadMoreCallback: (Boolean) -> Unit, callback: (List<Info>) -> Unit){
        // Requests the page after the last stored one: after pages 1 and 2 the key holds 2, so
        // page 3 is fetched.
        requestCircleList(index, tabPage[keyOf(index)]!! + 1, loadMoreCallback, callback)
    }


    /**
     * Needs requestDetail to have run first, because reading the uninitialized lateinit mTopic
     * throws.
     */
    fun publishTopic() {
        val topic = mTopic
        var categoryIds: Array<String> = arrayOf()
        var labelIds: Array<String> = arrayOf()

        // A vehicle topic is published under its own id as a category with no labels; any other
        // topic is published as a label together with the categoryIds property.
        if (topic.type == ETopicType.VEHICLE) {
            categoryIds = arrayOf(topic.id)
        } else {
            labelIds = arrayOf(topic.id)
            categoryIds = this.categoryIds
        }

        RNProviderHelper.openReleaseMoment(categoryIds = categoryIds, topicIds = labelIds)
    }

    private fun setupDetail(topicDetail: TopicDetail) {
        this.topicDetail = topicDetail

        topicDetail.name?.let {
            _topic.postValue(it)
        }

        topicDetail.num?.let {
            _dynamicNum.postValue(it)
        }

        _desc.postValue(topicDetail.desc ?: "")

        // The background is chosen by isDarkMode at the time the detail arrives, and changing
        // isDarkMode later does not repost it.
        _topicBg.postValue(if (isDarkMode) topicDetail.bgDark else topicDetail.bgLight)
    }

    companion object {
        /**
         * These constants are both the mTabIndex slots and the key prefixes, so tab 2 under 精选
         * uses the key "1-2".
         */
        const val KEY_ALL = 0
        const val KEY_CHOICE = 1
    }

    private fun getKeyOfAll(index: Int) = "$KEY_ALL-$index"
    private fun getKeyOfChoice(index: Int) = "$KEY_CHOICE-$index"

    /**
     * Same key as loadDataSource builds inline: it depends on the filter that is selected when it
     * is called.
     */
    private fun keyOf(index: Int) = if (_typeAllSelected.value!!) {
        getKeyOfAll(index)
    } else {
        getKeyOfChoice(index)
    }
}
