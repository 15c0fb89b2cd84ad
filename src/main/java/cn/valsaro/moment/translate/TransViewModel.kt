/*
 * Translates a post's body and title and exposes the results as LiveData for the UI. The
 * constructor queues the non-empty body and then the non-empty title, each tagged with the system
 * language. A click in INIT sends that queue through TransRepository on an IO coroutine and moves
 * to WAITING. A response is applied on the main thread (tail, content, title, then OVER) before
 * translateCallback runs, while a failure shows a toast and returns to INIT.
 */
package cn.valsaro.moment.translate

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.moment.R

import com.apkfuns.logutils.LogUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch

class TransViewModel (
    private val originText: String,
    private val originTitle: String = "",
    tranState: TransState = TransState.INIT,
    tranTail: String = "",
    tranContent: String = "",
    tranTitle: String = ""
): ViewModel() {

    /**
     * Gates onTranslateClick, because only INIT starts a request, so clicks during WAITING or
     * after OVER are ignored.
     */
    private val _state = MutableLiveData(tranState)
    val state: LiveData<TransState> = _state

    private val _tail = MutableLiveData(tranTail)
    val tail: LiveData<String> = _tail

    private val _transTitle = MutableLiveData(tranTitle)
    val transTitle: LiveData<String> = _transTitle

    private val _transContent = MutableLiveData(tranContent)
    val transContent: LiveData<String> = _transContent

    private val _contentSetMaxLines = MutableLiveData(false)
    val contentSetMaxLines: LiveData<Boolean> = _contentSetMaxLines

    fun setContentMaxLines(isSetMaxLines: Boolean) {
        _contentSetMaxLines.value = isSetMaxLines
    }

    /**
     * The body, when present, always precedes the title, and extractTranslate maps results back to
     * fields by this position.
     */
    private val mOriginList = mutableListOf<TransOriginalData>()

    var translateCallback: ((res: TransResponse) -> Unit)? = null

    init {
        val systemLanguage = LanguageManager.getInstance().systemLanguage
        if (originText.isNotEmpty()) {
            mOriginList.add(TransOriginalData(originText, systemLanguage))
        }
        if(originTitle.isNotEmpty()) {
            mOriginList.add(TransOriginalData(originTitle, systemLanguage).apply {
                type = TransOriginalType.TITLE
            })
        }
    }

    fun onTranslateClick() {
        LogUtils.d("translate state ${_state.value}")
        if (_state.value != TransState.INIT) return
        translate()
    }

    private fun translate() {
        // With both texts empty nothing is sent and the state stays INIT.
        if (mOriginList.isEmpty()) return
        _state.value = TransState.WAITING
        viewModelScope.launch(Dispatchers.IO) {
            TransRepository.translate(mOriginList).catch {
                handleError()
            }.collect {
                // handleResult uses postValue, so observers may receive its values only after
                // translateCallback has already run.
                withContext(Dispatchers.Main) {
                    handleResult(it)
                    translateCallback?.invoke(it)
                }
            }
        }
    }

    fun handleResult(res: TransResponse) {
        _tail.postValue(res.tail)
        extractTranslate(res.transList)
        _state.postValue(TransState.OVER)
    }

    private fun handleError() {
        viewModelScope.launch(Dispatchers.Main) {
            AppManager.currentActivity()?.let {
                ToastUtils.showToast(it, it.resources.getString(R.string.translate_failed))
            }
            // Going back to INIT lets the next click retry.
            _state.value = TransState.INIT
        }
    }

    private fun extractTranslate(resList: List<TransResult>) {
        if (resList.isEmpty()) return
        // A failed item leaves its field unchanged. When only the title was queued, the first
        // result belongs to the title, which is why the first item's type is checked.
        resList[0].takeIf { it.success }?.let {
            if (mOriginList.firstOrNull()?.type == TransOriginalType.CONTENT) {
                _transContent.postValue(it.targetText)
            } else {
                _transTitle.postValue(it.targetText)
            }
        }
        if (resList.size == 1) return
        // A second result can only be the title, since it is queued after the body.
        resList[1].takeIf { it.success }?.let {
            _transTitle.postValue(it.targetText)
        }
    }
}
