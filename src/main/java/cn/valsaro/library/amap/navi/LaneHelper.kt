/*
 * Maps a pair of lane codes from navigation data to a drawable resource id that draws one lane.
 * laneRes is the entry point. A background code in the complex set goes through complexBitmap,
 * which picks a combined image for known background/front pairs. Otherwise, a front code other
 * than 255 indexes the foreground table, and a front code of 255 indexes the background table.
 * Both tables are indexed directly by code, so any code used as an index must lie in 0..25.
 */
package cn.valsaro.library.amap.navi

import com.amap.api.navi.R

/**
 * Plain lane images indexed by background code. The table has 26 entries, so only codes 0..25 are
 * valid; any other index throws ArrayIndexOutOfBoundsException. complexBitmap also uses this table
 * as its last resort.
 */
private val driveWayBackgroundId =
    intArrayOf(
        R.drawable.landback_0,
        R.drawable.landback_1,
        R.drawable.landback_2,
        R.drawable.landback_3,
        R.drawable.landback_4,
        R.drawable.landback_5,
        R.drawable.landback_6,
        R.drawable.landback_7,
        R.drawable.landback_8,
        R.drawable.landback_9,
        R.drawable.landback_a,
        R.drawable.landback_b,
        R.drawable.landback_c,
        R.drawable.landback_d,
        R.drawable.landback_e,
        R.drawable.landback_f,
        R.drawable.landback_f,
        R.drawable.landback_g,
        R.drawable.landback_h,
        R.drawable.landback_i,
        R.drawable.landback_j,
        R.drawable.landback_k,
        R.drawable.landback_l,
        R.drawable.landback_l,
        R.drawable.landfront_mm,
        R.drawable.landfront_nn
    )

/**
 * Highlighted images indexed by front code; this table has the same length as the background
 * table. At several indices (2, 4, 6, 7 and others) it holds the background drawable, so for those
 * codes a highlighted lane looks the same as a plain one.
 */
private val driveWayForegroundId =
    intArrayOf(
        R.drawable.landfront_00,
        R.drawable.landfront_11,
        R.drawable.landback_2,
        R.drawable.landfront_33,
        R.drawable.landback_4,
        R.drawable.landfront_55,
        R.drawable.landback_6,
        R.drawable.landback_7,
        R.drawable.landfront_88,
        R.drawable.landback_9,
        R.drawable.landback_a,
        R.drawable.landback_b,
        R.drawable.landback_c,
        R.drawable.landfront_dd,
        R.drawable.landback_e,
        R.drawable.landback_f,
        R.drawable.landback_f,
        R.drawable.landback_g,
        R.drawable.landback_h,
        R.drawable.landback_i,
        R.drawable.landback_j,
        R.drawable.landfront_kk,
        R.drawable.landfront_ll,
        R.drawable.landfront_ll,
        R.drawable.landfront_mm,
        R.drawable.landfront_nn
    )

/**
 * Example: laneRes(1, 1) is not complex and 1 != 255, so it returns driveWayForegroundId[1].
 * laneRes(1, 255) returns driveWayBackgroundId[1]. laneRes(10, 8) goes to complexBitmap and
 * returns landfront_a8.
 */
fun laneRes(backgroundIndex: Int, frontIndex: Int): Int {
    // Complexity is checked first, so for a complex background code the front code never indexes
    // the foreground table.
    return if (isComplexLane(backgroundIndex)) complexBitmap(
        backgroundIndex,
        frontIndex
    ) else if (isThisLaneRecommended(frontIndex)) {
        // Here the front code itself is the index, so a front code above 25, other than 255,
        // throws.
        driveWayForegroundId[frontIndex]
    } else driveWayBackgroundId[backgroundIndex]
}

/**
 * True for the 14 background codes 2, 4, 6, 7, 9, 10, 11, 12, 14, 16, 17, 18, 19 and 20, whose
 * image depends on the front code as well.
 */
private fun isComplexLane(laneType: Int): Boolean {
    return laneType == 14 || laneType == 2 || laneType == 4 || laneType == 9
            || laneType == 10 || laneType == 11 || laneType == 12 || laneType == 6 || laneType == 7
            || laneType == 16 || laneType == 17 || laneType == 18 || (laneType == 19) || laneType == 20
}

/**
 * Only 255 counts as not recommended; every other value, including 0 and negatives, counts as
 * recommended.
 */
private fun isThisLaneRecommended(frontIndex: Int): Boolean {
    return frontIndex != 255
}

private fun complexBitmap(backgroundIndex: Int, frontIndex: Int): Int {
    // 0 means no combined image was found, and the check at the end uses it as the fallback
    // signal.
    var resId = 0
    // Each branch accepts only the front codes listed for its background code; any other front
    // code, including 255, leaves resId at 0. Example: background 7 with front 1 gives
    // landfront_71, while background 7 with front 5 gives nothing.
    if (backgroundIndex == 10) {
        if (frontIndex.toInt() == 0) {
            resId = R.drawable.landfront_a0
        } else if (frontIndex.toInt() == 8) {
            resId = R.drawable.landfront_a8
        }
    } else if (backgroundIndex == 9) {
        if (frontIndex.toInt() == 0) {
            resId = R.drawable.landfront_90
        } else if (frontIndex.toInt() == 5) {
            resId = R.drawable.landfront_95
        }
    } else if (backgroundIndex == 2) {
        if (frontIndex.toInt() == 0) {
            resId = R.drawable.landfront_20
        } else if (frontIndex.toInt() == 1) {
            resId = R.drawable.landfront_21
        }
    } else if (backgroundIndex == 4) {
        if (frontIndex.toInt() == 0) {
            resId = R.drawable.landfront_40
        } else if (frontIndex.toInt() == 3) {
            resId = R.drawable.landfront_43
        }
    } else if (backgroundIndex == 6) {
        if (frontIndex.toInt() == 1) {
            resId = R.drawable.landfront_61
        } else if (frontIndex.toInt() == 3) {
            resId = R.drawable.landfront_63
        }
    } else if (backgroundIndex == 7) {
        if (frontIndex.toInt() == 0) {
            resId = R.drawable.landfront_70
        } else if (frontIndex.toInt() == 1) {
            resId = R.drawable.landfront_71
        } else if (frontIndex.toInt() == 3) {
            resId = R.drawable.landfront_73
        }
    } else if (backgroundIndex == 11
        || backgroundIndex == 14
    ) {
        if (frontIndex.toInt() == 1) {
            resId = R.drawable.landfront_b1
        } else if (frontIndex.toInt() == 5) {
            resId = R.drawable.landfront_b5
        }
    } else if (backgroundIndex == 12) {
        if (frontIndex.toInt() == 3) {
            resId = R.drawable.landfront_c3
        } else if (frontIndex.toInt() == 8) {
            resId = R.drawable.landfront_c8
        }
    } else when (backgroundIndex) {
        16 -> if (frontIndex.toInt() == 0)
            resId = R.drawable.landfront_f0
        else if (frontIndex.toInt() == 1)
            resId = R.drawable.landfront_f1
        else if (frontIndex.toInt() == 5)
            resId = R.drawable.landfront_f5
        17 -> if (frontIndex.toInt() == 3)
            resId = R.drawable.landfront_g3
        else if (frontIndex.toInt() == 5)
            resId = R.drawable.landfront_g5
        18 -> if (frontIndex.toInt() == 1)
            resId = R.drawable.landfront_h1
        else if (frontIndex.toInt() == 3)
            resId = R.drawable.landfront_h3
        else if (frontIndex.toInt() == 5)
            resId = R.drawable.landfront_h5
        19 -> if (frontIndex.toInt() == 0)
            resId = R.drawable.landfront_i0
        else if (frontIndex.toInt() == 3)
            resId = R.drawable.landfront_i3
        else if (frontIndex.toInt() == 5)
            resId = R.drawable.landfront_i5
    }
    // These checks run after the chain above and ignore the front code, so they overwrite any
    // earlier result.
    if (backgroundIndex == 21) {
        resId = R.drawable.landfront_kk
    } else if (backgroundIndex == 23) {
        resId = R.drawable.landfront_ll
    }
    // An unmatched pair falls back to the plain background image; for example, complexBitmap(9, 3)
    // returns driveWayBackgroundId[9].
    return if (resId == 0) {
        driveWayBackgroundId[backgroundIndex]
    } else resId
}
