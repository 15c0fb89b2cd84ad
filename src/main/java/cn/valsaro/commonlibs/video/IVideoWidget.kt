/*
 * Contract for a widget that is configured with a VideoSource and toggles play or pause.
 */
package cn.valsaro.commonlibs.video

interface IVideoWidget {
    fun config(videoSource: VideoSource)
    fun playVideo(isPlay: Boolean) //控制播放暂停
}
