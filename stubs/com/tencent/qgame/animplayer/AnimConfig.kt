// Stand-in for com.tencent.qgame.animplayer.AnimConfig of Tencent's VAP animation player (not
// served by Maven Central): the description of an animation file.
package com.tencent.qgame.animplayer

class AnimConfig {
    var width = 0
    var height = 0
    var fps = 0
    var totalFrames = 0
}
