/*
 * Process-wide holder for album options. The upload flag, crop flag, crop ratio and maximum output
 * size are read-only LiveData backed by private mutable ones, starting at false, false, 1 and 0.
 * The mask-crop flag and its Bundle are plain fields. clear resets only the upload flag.
 */
package cn.valsaro.library.album.data

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

object LiveDataHelper {

  private val upload: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>(false) }
  val needUpload: LiveData<Boolean> = this.upload

  private val _needCrop: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>(false) }
  val needCrop: LiveData<Boolean> = this._needCrop

  private val _cropRatio: MutableLiveData<Float> by lazy { MutableLiveData(1F) }
  val cropRatio: LiveData<Float> = this._cropRatio

  private val _maxOutputSize: MutableLiveData<Int> by lazy { MutableLiveData(0) }
  val maxOutputSize: LiveData<Int> = this._maxOutputSize

  /**
   * 是否需要上传的标记
   */
  fun setNeedUpload(needUpload: Boolean) {
    // This assigns value rather than using postValue, so each of these setters must run on the
    // main thread.
    this.upload.value = needUpload
  }

  /**
   * 是否需要跳转裁剪页标记
   */
  fun setNeedCrop(needCrop: Boolean) {
    this._needCrop.value = needCrop
  }

  /**
   * 外部定义裁剪页面需要的矩形框宽比例
   */
  fun setCropRatio(ratio: Float) {
    this._cropRatio.value = ratio
  }

  /**
   * 外部定义裁剪页面输出图片的目标大小
   */
  fun setMaxOutputSize(value: Int) {
    this._maxOutputSize.value = value
  }

  private var maskCrop: Boolean = false
  private var maskCropExtras: Bundle? = null

  fun getMaskCrop(): Boolean = maskCrop
  fun getMaskCropExtras(): Bundle? = maskCropExtras

  /**
   * Both fields are replaced together, so calling this without extras also drops any earlier
   * Bundle.
   */
  fun setMaskCrop(isMask: Boolean, extras: Bundle? = null) {
    this.maskCrop = isMask
    this.maskCropExtras = extras
  }

  /**
   * 清除上传标记
   */
  fun clear() {
    upload.value = false
  }
}
