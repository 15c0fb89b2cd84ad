/*
 * Loads subject search results page by page from SubjectRepository on the IO dispatcher and
 * exposes each page as LiveData, along with empty and no-more-data flags; loadMore asks for the
 * page after the last one that returned results.
 */
package cn.valsaro.moment.subject.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.valsaro.moment.subject.data.SearchSubject
import cn.valsaro.moment.subject.data.SubjectRepository
import cn.valsaro.moment.util.catchError

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SubjectTabViewModel : ViewModel() {

    private val _searchList = MutableLiveData<List<SearchSubject>>()
    val searchList: LiveData<List<SearchSubject>> = _searchList

    /**
     * Advances only on a non-empty page, so if page 2 comes back empty it stays 1 and the next
     * loadMore requests page 2 again.
     */
    private var currentPage = 1

    private val _noMoreData = MutableLiveData(false)
    private val _empty = MutableLiveData(false)

    val noMoreData: LiveData<Boolean> = _noMoreData
    val empty: LiveData<Boolean> = _empty

    fun search(content: String, page: Int = 1) {
        viewModelScope.launch(Dispatchers.IO) {
            SubjectRepository.searchSubject(page, content).catchError()
                .collect {
                    if (it.isEmpty()) {
                        handleEmpty(page)
                        return@collect
                    }
                    currentPage = page
                    // postValue is needed because this runs off the main thread; each call
                    // replaces the list with this page alone, not the accumulated results.
                    _searchList.postValue(it)
                }
        }
    }

    private fun handleEmpty(page: Int) {
        // An empty first page means no results at all, while an empty later page marks the end of
        // the list.
        if (page > 1) {
            _noMoreData.postValue(true)
        } else {
            _empty.postValue(true)
        }
    }

    fun loadMore(content: String) {
        search(content, currentPage + 1)
    }
}
