/*
 * Opens an album picker or resource viewer through ARouter and suspends the caller until that
 * activity returns. pickFiles and viewResource store the continuation and register this helper as
 * activity listener before navigating. onActivityResult unregisters it and resumes with file
 * paths. A cancelled result, missing data or missing parameter yields an empty array.
 */
package cn.valsaro.react.modules.helper

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.route.AlbumProvider
import cn.valsaro.react.bean.SelectAlbumParameter

import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.ReactApplicationContext

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.isActive

class AlbumHelper(
  val context: ReactApplicationContext,
  private val parameter: SelectAlbumParameter? = null,
  val resParams: String? = null
) : ActivityEventListener {

  /**
   * Shared by pickFiles and viewResource; onActivityResult ignores requestCode, so whichever call
   * is pending gets the result.
   */
  private var continuation: Continuation<Array<String>>? = null

  override fun onNewIntent(intent: Intent?) {}

  override fun onActivityResult(
    activity: Activity?,
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  ) {
    context.removeActivityEventListener(this)
    // A cancelled or failed pick resumes the caller with no files.
    if (resultCode != Activity.RESULT_OK) {
      // Resumes only while the caller's Job is still active, skipping cancelled callers.
      if (continuation?.context?.isActive == true) {
        continuation?.resume(arrayOf())
      }
      return
    }
    if (data == null) {
      if (continuation?.context?.isActive == true) {
        continuation?.resume(arrayOf())
      }
      return
    }
    var srcPaths: Array<String>? = data.getStringArrayExtra("extra_files")
    if (srcPaths == null) {
      srcPaths = data.getStringExtra("extra_url")?.let { arrayOf("file://$it") } ?: arrayOf()
    }
    if (continuation?.context?.isActive == true) {
      continuation?.resume(srcPaths)
    }
  }

  suspend fun pickFiles(): Array<String> {
    return suspendCoroutine { continuation ->
      this@AlbumHelper.continuation = continuation
      context.addActivityEventListener(this@AlbumHelper)
      navigation()
    }
  }

  private fun navigation() {
    val fileCount: Int
    val selectType: AlbumProvider.Companion.EMediaSelectType?
    val parameter = parameter ?: run {
      context.removeActivityEventListener(this@AlbumHelper)
      continuation?.resume(arrayOf())
      return
    }
    // "img" and "img/gif" both map to multiple images and "" to image and video; any other type
    // leaves the select type null. The count is always parameter.count.
    selectType = when (parameter.type) {
      "img" -> {
        fileCount = parameter.count
        AlbumProvider.Companion.EMediaSelectType.MULTIPLE_IMAGES
      }
      "img/gif" -> {
        fileCount = parameter.count
        AlbumProvider.Companion.EMediaSelectType.MULTIPLE_IMAGES
      }
      "video" -> {
        fileCount = parameter.count
        AlbumProvider.Companion.EMediaSelectType.VIDEO
      }
      "" -> {
        fileCount = parameter.count
        AlbumProvider.Companion.EMediaSelectType.IMAGE_AND_VIDEO
      }
      else -> {
        fileCount = parameter.count
        null
      }
    }
    val bundle = Bundle()
    var arouterPath = "/album/album_activity"
    // Only the pick-media route also receives the camera and record flags; both routes allow
    // finishing with nothing selected.
    if (NbPermission.isPickerMediaAvailable()) {
      arouterPath = "/album/pick_media_activity"
      bundle.run {
        putSerializable("extra_select_type", selectType)
        putInt("extra_select_count", fileCount)
        putBoolean("key_can_select_nothing", true)
        putBoolean("extra_can_take_photo", parameter.canTakePhoto)
        putBoolean("extra_can_record", parameter.canRecord)
      }
    } else {
      bundle.run {
        putSerializable("extra_select_type", selectType)
        putInt("extra_select_count", fileCount)
        putBoolean("key_can_select_nothing", true)
      }
    }
    ARouter.getInstance().build(arouterPath).with(bundle)
      .navigation(context.currentActivity, REQUEST_CODE_SELECT_PHOTO)
  }

  /**
   * The viewer's result is parsed by the same onActivityResult, so it returns paths just as
   * pickFiles does.
   */
  suspend fun viewResource() = suspendCoroutine<Array<String>> { continuation ->
    resParams?.let {
      this@AlbumHelper.continuation = continuation
      context.addActivityEventListener(this@AlbumHelper)
      ARouter.getInstance().build("/album/album_view_res_activity")
        .withString("key_res", it)
        .navigation(context.currentActivity, REQUEST_CODE_VIEW_RES)
    }
  }

  companion object {
    /**
     * Both codes go to the launched activity, but results are handled alike regardless of code.
     */
    private const val REQUEST_CODE_SELECT_PHOTO = 0x01
    private const val REQUEST_CODE_VIEW_RES = 0x02
  }
}
