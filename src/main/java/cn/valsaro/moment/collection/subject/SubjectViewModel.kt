/*
 * Loads a favorites list of Subject items page by page from SubjectRepository, using the last
 * item's collectTime as the cursor for the next page. It exposes the loaded page, an empty flag, a
 * no-more-data flag and a switch flag as LiveData.
 */
package cn.valsaro.moment.collection.subject

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.valsaro.moment.subject.data.Subject
import cn.valsaro.moment.subject.data.SubjectRepository
import cn.valsaro.moment.util.catchError

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SubjectViewModel : ViewModel() {

	private val _switch: MutableLiveData<Boolean> = MutableLiveData(false)
	val switch: LiveData<Boolean> = _switch


	private val _subjectList: MutableLiveData<List<Subject>> = MutableLiveData()
	val subjectList: LiveData<List<Subject>> = _subjectList

	//是否有内容
	private val _empty: MutableLiveData<Boolean> = MutableLiveData(false)
	val empty: LiveData<Boolean> = _empty

	private val _noMoreData: MutableLiveData<Boolean> = MutableLiveData(false)
	val noMoreData: LiveData<Boolean> = _noMoreData

	//当前页面
	private var currentPage = 1
	private var prePageLastTime = ""
	private var requestJob: Job? = null


	fun isEmpty(): Boolean {
		return _empty.value!!
	}

	fun setSwitch(on: Boolean) {
		_switch.value = on
	}


	/**
	 * Cancels any running request, then captures the cursor before launching so the coroutine uses
	 * the value current at call time. Each non-empty list that arrives replaces subjectList rather
	 * than adding to it.
	 */
	fun request(page: Int = 1) {
		requestJob?.cancel()
		val cursor = prePageLastTime
		requestJob = viewModelScope.launch(Dispatchers.IO) {
			SubjectRepository.getFavoriteList(page, cursor).catchError().collect { list ->
				withContext(Dispatchers.Main) {
				if (list.isEmpty()) {
					// An empty first page sets empty. An empty later page sets noMoreData and
					// leaves currentPage and the cursor unchanged.
					if (page == 1) {
						_empty.postValue(true)
					} else {
						_noMoreData.postValue(true)
					}
					return@withContext
				}
				currentPage = page
				_subjectList.postValue(list)
				prePageLastTime = list.last().collectTime
				}
			}
		}
	}

	fun refresh() {
		prePageLastTime = ""
		request()
	}

	fun loadMore() {
		request(currentPage + 1)
	}

	fun setEmpty(empty: Boolean) {
		_empty.value = empty
	}
}
