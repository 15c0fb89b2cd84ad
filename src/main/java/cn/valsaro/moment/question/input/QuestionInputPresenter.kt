/*
 * Drives publishing a question or an answer from the data held in the view's view model.
 * Construction ties disposal of every Rx subscription to the view's lifecycle job, then loads
 * vehicle categories in ask mode. uploadMediaFile uploads any pending image or video on an IO
 * coroutine. On the list success callback it writes the cloud URLs back into the input bean, marks
 * the bean uploaded and calls addOrAnswerFaq. That method builds the reminder and URL strings,
 * lets getObservable pick the ask or answer API, and sends the call through request, which wraps
 * loading state and maps non-success codes to errors.
 */
package cn.valsaro.moment.question.input

import cn.valsaro.tools.util.getImageSize

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import androidx.lifecycle.MutableLiveData
import cn.valsaro.commonlibs.app.UploadEvent
import cn.valsaro.commonlibs.compress.UploadProcessor
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.library.cloudstorage.CloudStorageClient
import cn.valsaro.library.cloudstorage.NBCloudStorage
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.moment.R
import cn.valsaro.moment.api.MomentApiSource
import cn.valsaro.moment.question.QuestionInputActivity
import cn.valsaro.moment.question.bean.QuestionInputBean
import cn.valsaro.moment.question.bean.QuestionPublish
import cn.valsaro.moment.question.bean.QuestionRecommend
import cn.valsaro.tools.util.getTAG
import com.apkfuns.logutils.LogUtils
import com.valsaro.logger.NBlog
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class QuestionInputPresenter(view: QuestionInputContract.View) : QuestionInputContract.Presenter {
    var view = view
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Blocks overlapping category requests; both the success and the error callback clear it.
     */
    private var isInRequestVehicle = false

    init {
        // Disposes each subscription added by request once the lifecycle scope's job completes.
        view.getLifecycleScope().coroutineContext[Job]?.invokeOnCompletion { mCompositeDisposable.dispose() }
        // Runs during construction, so mInputType must already be set or the category load is
        // skipped.
        loadVehicleCategory()
    }

    override fun loadVehicleCategory() {
        if (isInRequestVehicle) {
            return
        }
        // Categories are only fetched for asking; any other input type requests nothing and leaves
        // the flag false.
        if (view.getViewModel().mInputType.value == QuestionInputActivity.TYPE_INPUT_ASK) {
            isInRequestVehicle = true
            request(MomentApiSource.getVehicleCategory(), Consumer { commonQuestionResponse ->
                (view.getViewModel().mVehicleCategoryList as MutableLiveData).value = commonQuestionResponse.data
                isInRequestVehicle = false
            }, Consumer { e ->
                isInRequestVehicle = false
                LogUtils.e("QuestionDetailPresenter -> loadQuestionData getVehicleCategory error=${e.message}")
            }
            )
        }
    }

    override fun uploadMediaFile(context: Context) {
        // When publishing, request calls onRequestStart again on subscribe, because addOrAnswerFaq
        // keeps showLoading true.
        view.onRequestStart()
        var inputBean = view.getViewModel().mInputData.value as QuestionInputBean
        // A type of 0, or media already marked uploaded, publishes directly. Type 2 is handled as
        // video and any other non-zero type as image.
        if (inputBean.type != 0 && !inputBean.isUploaded) {
            view.getLifecycleScope().launch(Dispatchers.IO) {
                var uploadKey = "img"
                val list = ArrayList<String>()
                val sizeList = ArrayList<IntArray>()
                if (inputBean.type == 2) {
                    uploadKey = "video"
                    val filePath = inputBean.video!!.substring("file://".length)
                    list.add(filePath)
                    //获取最简单的视频第一帧的缩略图
                    val retriever = MediaMetadataRetriever()
                    try {
                        retriever.setDataSource(view.getContext(), Uri.parse(inputBean.video!!))
                        val bitmap = retriever.getFrameAtTime()
                        if (bitmap != null) {
                            val durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                                ?: "0"
                            // Duration is in milliseconds, and integer division yields whole
                            // seconds: 65432 becomes 65. With no decoded frame, sizeList stays
                            // empty.
                            sizeList.add(intArrayOf(bitmap.width, bitmap.height, durationText.toInt() / 1000))
                        }
                    } finally {
                        // In finally so the retriever is released even when setDataSource or frame
                        // extraction throws.
                        retriever.release()
                    }
                } else {
                    inputBean.img!!.let { imageLocalPath ->
                        val imageProcessor = UploadProcessor(context, imageLocalPath)
                        imageProcessor.process(context)
                        list.addAll(imageProcessor.getUploadFiles())
                        list.forEach {
                            sizeList.add(getImageSize(it))
                        }
                    }
                }
                inputBean.imgSizeArray = sizeList
                LogUtils.d(list)
                NBlog.i("QuestionInput", "NBCloudStorage uploadMediaFile")
                // If getClient returns null, the ?. call skips the upload, so no callback runs and
                // nothing is published.
                NBCloudStorage.getClient()?.uploadFile(
                    uploadKey,
                    "faq",
                    list,
                    null,
                    null,
                    object : CloudStorageClient.IUploadCb {
                        // Left empty; only the list variant below continues to publishing.
                        override fun onSuccess(url: String, strAttachId: String) {}

                        override fun onSuccess(uploadFiles: List<CloudStorageClient.UploadFile>, strAttachId: String) {
                            val uploadUrlList = arrayListOf<String>()
                            var attachId = ""
                            // Null entries add an empty string, so the URL list keeps one slot per
                            // reported file.
                            uploadFiles.forEach {
                                var sizeStr = ""
                                //添加图片的尺寸到url后面
                                it?.let { uploadFile ->
                                    if (inputBean.type == 1) {
                                        // The size is found through srcUrl's index in list. An
                                        // 800x600 image gives url?width=800&height=600.
                                        val size = sizeList[list.indexOf(uploadFile.srcUrl)]
                                        sizeStr = "?width=${size[0]}&height=${size[1]}"
                                    }
                                    uploadUrlList.add(uploadFile.url + sizeStr)
                                    LogUtils.d("upload success file: ${uploadFile.url}")
                                } ?: run {
                                    uploadUrlList.add("")
                                    LogUtils.d("upload success file: null")
                                }
                            }
                            // Only video keeps the attachment id; for images videoCloud becomes
                            // empty.
                            if (uploadKey == "video" && strAttachId != null) {
                                attachId = strAttachId
                            }
                            // Marking the bean uploaded makes a later uploadMediaFile call skip
                            // straight to addOrAnswerFaq.
                            val dataBean = view.getViewModel().mInputData.value as QuestionInputBean
                            dataBean.imgCloud = uploadUrlList
                            dataBean.videoCloud = attachId
                            dataBean.isUploaded = true
                            addOrAnswerFaq()
                        }

                        override fun onProgress(progress: Int) {

                        }

                        override fun onError(message: String) {
                            Log.e(this.getTAG(), message ?: "uploadFile onError")
                            // An upload error never reaches addOrAnswerFaq, so isUploaded stays
                            // false and the next attempt uploads again.
                            view.publishError(message ?: "uploadFile onError")
                        }

                        override fun onInfoError(message: String) {
                            Log.e(this.getTAG(), message ?: "uploadFile onInfoError")
                            view.publishError(message ?: "uploadFile onInfoError")
                        }
                    }
                )
                UploadEvent.newInstance("QuestionInputPresenter -> uploadMediaFile", list).track()
            }
        } else {
            addOrAnswerFaq()
        }
    }

    override fun getRecommendQuestion(content: String) {
        // showLoading is false, so these lookups never call onRequestStart or onReqeustComplete.
        request(
            MomentApiSource.getQuestionRecommend(content),
            Consumer {
                view.loadRecommendQuestionSuccess(content, (it.data as QuestionRecommend).list)
            },
            Consumer {
                view.loadRecommendQuestionError()
            },
            false
        )
    }

    /**
     * Carries a server desc, so addOrAnswerFaq's error handler shows that text instead of
     * publish_error.
     */
    class QuestionInputThrow(desc: String) : Throwable(desc)

    /**
     * 添加提问或回答
     */
    internal fun addOrAnswerFaq() {
        val inputBean = view.getViewModel().mInputData.value as QuestionInputBean
        //拼接提醒人员id，以逗号隔开
        var reminders = ""
        if (!inputBean.users.isNullOrEmpty()) {
            // Each uid gets a trailing comma, then the last one is removed: uids 3 and 7 give
            // "3,7".
            reminders = inputBean.users!!.joinToString(separator = "") { "${it.uid}," }.removeSuffix(",")
        }
        //拼接上传完成的图片path，以||隔开
        var imgUrls = ""
        if (!inputBean.imgCloud.isNullOrEmpty()) {
            // URLs are joined with ||: ["a","b"] gives "a||b", while ["a",""] gives "a||" because
            // the empty slot is kept.
            inputBean.imgCloud?.forEach { imgUrls += "$it||" }
            imgUrls = imgUrls.removeSuffix("||")
        }
        val observable = getObservable(inputBean, imgUrls, reminders)
        request(
            observable,
            Consumer {
                view.getContext()?.let { context ->
                    context.showToast(it.desc)
                }
                view.publishOK(it.data)
            },
            Consumer {
                // Any other throwable falls back to the localized publish_error; without a context
                // nothing is reported.
                val message = if (it is QuestionInputThrow) {
                    it.message
                } else {
                    view.getContext()?.getString(R.string.publish_error)
                }
                message?.let { str ->
                    view.publishError(str)
                }
            }
        )
    }

    private fun getObservable(
        inputBean: QuestionInputBean,
        imgStr: String,
        userStr: String
    ): Observable<CommonServerResponse<QuestionPublish>> {
        // Asking asserts title and vehicleType with !!. The URL string goes to the image argument
        // for type 1 and to the last argument for type 2.
        if (view.getViewModel().mInputType.value == QuestionInputActivity.TYPE_INPUT_ASK) {
            return MomentApiSource.addQuestionAsk(
                inputBean.type,
                inputBean.title!!,
                inputBean.content?.trim() ?: "",
                inputBean.vehicleType!!.categoryId,
                if (inputBean.type == 1) imgStr else "",
                userStr,
                inputBean.videoCloud,
                if (inputBean.type == 2) imgStr else ""
            )
        }
        // An answer prefers the trimmed content and falls back to contentText's text.
        val realText = if (!inputBean.content.isNullOrEmpty()) {
            inputBean.content?.trim() ?: ""
        } else {
            inputBean.contentText?.text
        }
        // With empty text, request only sees completion, so the loading state ends but neither
        // publishOK nor publishError runs.
        if (realText.isNullOrEmpty()) {
            return Observable.empty()
        }
        return MomentApiSource.addQuestionAnswer(
            inputBean.faqId!!,
            realText.trim(),
            inputBean.faqInfoType.toString(),
            inputBean.type,
            if (inputBean.type == 1) imgStr else "",
            userStr,
            inputBean.videoCloud,
            if (inputBean.type == 2) imgStr else ""
        )
    }

    private fun <T> request(
        observable: Observable<CommonServerResponse<T>>,
        onNext: Consumer<CommonServerResponse<T>>,
        onError: Consumer<Throwable>,
        showLoading: Boolean = true
    ) {
        val onStart = {
            if (showLoading) {
                view.onRequestStart()
            }
        }
        val onComplete = {
            if (showLoading) {
                view.onReqeustComplete()
            }
        }
        val disposable =
            observable.compose(NBSchedulers.IOToMainThreadSchedulers())
                .doOnSubscribe { onStart() }
                .doOnComplete { onComplete() }
                .doOnError { onComplete() }
                .subscribe(
                    {
                        // A delivered response with a non-success code reaches onError as
                        // QuestionInputThrow with the server desc. Callers then handle server and
                        // transport failures in one consumer.
                        if (NbResponseCode.SUCCESS == it.code) {
                            onNext.accept(it)
                        } else {
                            onError.accept(QuestionInputThrow(it.desc))
                        }
                    },
                    onError
                )
        // Registered so the lifecycle hook in init can dispose it.
        mCompositeDisposable.add(disposable)
    }
}
