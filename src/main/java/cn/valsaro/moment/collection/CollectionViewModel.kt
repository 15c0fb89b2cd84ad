/*
 * Pages through the collection of one CollectionType from CollectionRepository, keeping every
 * loaded Circle in originCircles and publishing each page as a list of Info rows through newInfos.
 * loadData fetches on the IO dispatcher, switches to Main for each emitted page, appends non-empty
 * pages and advances currentPage, then transform turns the page into rows. mRefDate holds the last
 * day that got a header, carried from one page to the next. The first page loads on construction,
 * loadMore requests the page after currentPage, and reload clears mRefDate before loading page 1
 * again.
 */
package cn.valsaro.moment.collection

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.valsaro.moment.data.bean.Circle
import cn.valsaro.moment.data.bean.CollectDate
import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.data.bean.Post
import cn.valsaro.tools.util.DateUtils

import com.apkfuns.logutils.LogUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch

class CollectionViewModel(private val cType: CollectionType) : ViewModel() {
  val originCircles = ArrayList<Circle>()

  private val _newInfos = MutableLiveData<List<Info>>()
  val newInfos: LiveData<List<Info>> = _newInfos

  private val _finishLoadMore = MutableLiveData(false)
  val finishLoadMore: LiveData<Boolean> = _finishLoadMore

  /**
   * Last "yyyy.MM.dd" day given a CollectDate header, kept across pages so a page starting on the
   * previous page's last day gets no second header.
   */
  private var mRefDate: String = ""
  private var currentPage = 1

  init {
    loadData()
  }

  fun loadMore() {
    loadData(currentPage + 1)
  }

  fun getCircleById(circleId: String): Circle? {
    originCircles.forEach {
      if (it.circleId == circleId) return it
    }
    return null
  }

  /**
   * True only when exactly one loaded circle shares this circle's formatted day; false for an
   * unknown id, a null contrastTime or a null formatted date.
   */
  fun isLastOneOfCollectDate(circleId: String): Boolean {
    val circle = getCircleById(circleId) ?: return false
    val contrastTime = circle.contrastTime ?: return false
    val circleDateStr = with(DateUtils) { contrastTime.toFormatDateString("yyyy.MM.dd") } ?: return false
    val list = originCircles.filter {
      val cDateStr = it.contrastTime?.let { time -> with(DateUtils) { time.toFormatDateString("yyyy.MM.dd") } }
      cDateStr == circleDateStr
    }
    return list.size == 1
  }

  fun remove(circleId: String) {
    getCircleById(circleId)?.let { originCircles.remove(it) }
  }

  fun isEmpty(): Boolean {
    return originCircles.isEmpty()
  }

  fun reload() {
    mRefDate = ""
    loadData()
  }

  private fun loadData(page: Int = 1) {
    viewModelScope.launch(Dispatchers.IO) {
      CollectionRepository.getCollection(cType, page).catch {
        // On failure only finishLoadMore is signalled; no rows are posted.
        _finishLoadMore.postValue(true)
      }.collect { withContext(Dispatchers.Main) {
        _finishLoadMore.postValue(true)
        if (it.isNotEmpty()) {
          // An empty page leaves currentPage unchanged, so the next loadMore asks for the same
          // page again.
          currentPage = page
          originCircles.addAll(it)
        }
        val transform = transform(it)
        _newInfos.postValue(transform)
      } }
    }
  }

  private fun transform(circles: List<Circle>): List<Info> {
    val results = ArrayList<Info>()
    circles.forEach {
      if (it.contrastTime != null) {
        val collectDate: String? = it.contrastTime?.let { time -> with(DateUtils) { time.toFormatDateString("yyyy.MM.dd") } }
        var newDate = collectDate

        // Example: days A, A, B with mRefDate "" give header A, post, post, header B, post.
        if (newDate == mRefDate) newDate = null
        if (newDate != null) {
          LogUtils.d("ref date: $mRefDate, collect date: $newDate")
          mRefDate = newDate
          results.add(CollectDate(newDate))
        }
      }
      results.add(Post.from(it))
    }
    return results
  }
}
