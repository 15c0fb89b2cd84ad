/*
 * Callback that receives a captured map image, which may be null.
 */
package cn.valsaro.library.map.view

import android.graphics.Bitmap

interface NBOnMapScreenShotListener {
    fun onMapScreenShot(bitmap: Bitmap?)
}
