/*
 * Holds the state shared by the question detail screen: the page data, the question data, a reply
 * event and two answer lists that page independently. Each list has its own query index, finished
 * flag and loaded items. resetAnswerList puts both lists back to their start.
 */
package cn.valsaro.moment.question.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.valsaro.moment.question.bean.QuestionAnswerBean
import cn.valsaro.moment.question.bean.QuestionDetailPage
import cn.valsaro.moment.question.event.QuestionAnswerReplyEvent
import cn.valsaro.moment.search.bean.SearchQuestionBean

import java.util.ArrayList

class QuestionDetailViewModel : ViewModel(){

     /**
      * Backing holder for the detail page; mDetailPage is the same MutableLiveData, so writers and
      * observers share one object.
      */
     private val _detailPage = MutableLiveData<QuestionDetailPage>()
     val mDetailPage = _detailPage

    /**
     * 问题详情数据
     */
    val mDetailInfo = MutableLiveData<SearchQuestionBean>()

    /**
     * 从问题详情页面点击回评
     */
    private val _mReplyInfo = MutableLiveData<QuestionAnswerReplyEvent>()
    val mReplyInfo = _mReplyInfo

    /**
     * 回答详情页面查询条件
     */
    private val _mDetailAnswerIndex = MutableLiveData(0)
    val mDetailAnswerIndex =  _mDetailAnswerIndex

    /**
     * 回答详情是否全部加载完成
     */
    private val _mDetailAnswerOver = MutableLiveData(false)
    val mDetailAnswerOver =  _mDetailAnswerOver

    /**
     * 回答详情列表数据
     */
    private val _mDetailAnswer = MutableLiveData<ArrayList<QuestionAnswerBean>>()
    val mDetailAnswer =  _mDetailAnswer

    /**
     * 回答详情条数
     */
    private val _mDetailAnswerNum = MutableLiveData<String>()
    val mDetailAnswerNum =  _mDetailAnswerNum

    /**
     * 回答最新查询条件
     */
    private val _mDetailAnswerNewIndex = MutableLiveData(0)
    val mDetailAnswerNewIndex =  _mDetailAnswerNewIndex

    /**
     * 回答最新是否全部加载完成
     */
    private val _mDetailAnswerNewOver = MutableLiveData(false)
    val mDetailAnswerNewOver =  _mDetailAnswerNewOver

    /**
     * 回答最新列表数据
     */
    private val _mDetailAnswerNew = MutableLiveData<ArrayList<QuestionAnswerBean>>()
    val mDetailAnswerNew =  _mDetailAnswerNew

    /**
     * Uses setValue, so it must run on the main thread. Each list gets a new empty ArrayList
     * instead of being cleared, so observers receive a fresh list object.
     */
    fun resetAnswerList(){
        _mDetailAnswerIndex.value = 0
        _mDetailAnswerOver.value = false
        _mDetailAnswer.value = ArrayList()
        _mDetailAnswerNewIndex.value = 0
        _mDetailAnswerNewOver.value = false
        _mDetailAnswerNew.value = ArrayList()
    }
}
