// Stand-in for com.tencent.qgame.animplayer.util.ScaleType of Tencent's VAP animation player.
package com.tencent.qgame.animplayer.util

enum class ScaleType { FIT_XY, FIT_CENTER, CENTER_CROP }
