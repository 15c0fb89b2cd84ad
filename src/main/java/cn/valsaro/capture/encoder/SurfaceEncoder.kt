/*
 * An encoder that exposes an input Surface, which may be null.
 */
package cn.valsaro.capture.encoder

import android.view.Surface

interface SurfaceEncoder : Encoder {
    val surface: Surface?
}
