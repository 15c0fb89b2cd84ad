/*
 * Holds the preview image URL, exposing a read-only LiveData view of a private mutable one.
 */
package cn.valsaro.me.myspace

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class AvatarPreviewViewModel : ViewModel() {

    private val mMutableImageUrl = MutableLiveData<String?>()
    val mImageUrl = mMutableImageUrl as LiveData<String?>

    fun setImageUrl(url: String?) {
        if (url == null) return
        mMutableImageUrl.postValue(url)
    }
}
