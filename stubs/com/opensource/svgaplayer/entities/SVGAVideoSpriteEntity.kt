// Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android, served only by JitPack).
package com.opensource.svgaplayer.entities

import com.opensource.svgaplayer.proto.SpriteEntity
import org.json.JSONObject

class SVGAVideoSpriteFrameEntity(val alpha: Double)

/** One sprite: its image key and the alpha of each frame. */
class SVGAVideoSpriteEntity {
    val imageKey: String?
    val frames: List<SVGAVideoSpriteFrameEntity>

    constructor(obj: JSONObject) {
        imageKey = obj.optString("imageKey").takeIf { it.isNotEmpty() }
        val framesArray = obj.optJSONArray("frames")
        frames = (0 until (framesArray?.length() ?: 0)).map {
            SVGAVideoSpriteFrameEntity(framesArray!!.optJSONObject(it)?.optDouble("alpha", 0.0) ?: 0.0)
        }
    }

    constructor(obj: SpriteEntity) {
        imageKey = obj.imageKey
        frames = obj.frames.map { SVGAVideoSpriteFrameEntity((it.alpha ?: 0f).toDouble()) }
    }
}
