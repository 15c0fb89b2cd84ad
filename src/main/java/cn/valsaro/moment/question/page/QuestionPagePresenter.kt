/*
 * Loads question category tabs for the vehicle type currently held by QuestionPageActivity. It
 * hands the result to the view on the main thread. A success code calls onLoadTabSuccess, and any
 * other code or a stream error calls onLoadTabError. Every subscription goes into one
 * CompositeDisposable, and onDestroy disposes it.
 */
package cn.valsaro.moment.question.page

import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.moment.api.MomentApiSource
import cn.valsaro.moment.question.QuestionPageActivity
import cn.valsaro.moment.question.bean.QuestionPageTabInfo
import com.apkfuns.logutils.LogUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * <p>
 *     QuestionPagePresenter
 * </p>
 */
class QuestionPagePresenter(var view: QuestionPageContract.View) : QuestionPageContract.Present {

    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()

    override fun getTabInfo() {
        // The IO coroutine only builds the request and subscribes. observeOn moves the callbacks
        // to the main thread, where the view is updated.
        view.lifecycleScope.launch (Dispatchers.IO){
            val observable = MomentApiSource.getMomentQuestionCategory(QuestionPageActivity.getCurrentVehicleType())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (NbResponseCode.SUCCESS == response.code) {
                        // response.data is cast, not checked.
                        view.onLoadTabSuccess(response.data as QuestionPageTabInfo)
                    } else {
                        view.onLoadTabError()
                    }
                }, { e: Throwable ->
                    view.onLoadTabError()
                    LogUtils.e("QuestionPagePresenter -> getTabInfo ---- $e")
                })
            mCompositeDisposable.add(observable)
        }

    }

    override fun onDestroy() {
        // Once disposed, a CompositeDisposable also disposes anything added later. Any getTabInfo
        // call after this is cancelled as soon as its subscription is added.
        mCompositeDisposable.dispose()
    }

}
