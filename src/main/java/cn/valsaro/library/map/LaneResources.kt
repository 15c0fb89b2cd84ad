/*
 * Maps a lane's background code and recommended-direction code to a drawable resource id for a
 * lane guidance icon. laneRes chooses among three sources. For background codes listed in
 * isComplexLane, complexBitmap looks up a drawable that combines both codes. Otherwise a
 * recommended lane, with a front code other than 255, takes its drawable from the foreground
 * table, and an unrecommended lane takes it from the background table. Both tables are indexed
 * directly by code, so any code used as an index must lie in 0..25.
 */
package cn.valsaro.library.map

object LaneResources {
    /**
     * Background drawables indexed by background code, 26 entries in all. Codes 15 and 16 share
     * one drawable, as do 22 and 23.
     */
    private val driveWayBackgroundId = intArrayOf(
        R.drawable.nb_landback_0,
        R.drawable.nb_landback_1, R.drawable.nb_landback_2,
        R.drawable.nb_landback_3, R.drawable.nb_landback_4, R.drawable.nb_landback_5,
        R.drawable.nb_landback_6, R.drawable.nb_landback_7, R.drawable.nb_landback_8,
        R.drawable.nb_landback_9, R.drawable.nb_landback_a, R.drawable.nb_landback_b,
        R.drawable.nb_landback_c, R.drawable.nb_landback_d, R.drawable.nb_landback_e,
        R.drawable.nb_landback_f, R.drawable.nb_landback_f, R.drawable.nb_landback_g,
        R.drawable.nb_landback_h, R.drawable.nb_landback_i, R.drawable.nb_landback_j,
        R.drawable.nb_landback_k, R.drawable.nb_landback_l, R.drawable.nb_landback_l,
        R.drawable.nb_landfront_mm, R.drawable.nb_landfront_nn
    )
    /**
     * Foreground drawables indexed by front code, also 26 entries. Several slots reuse the
     * background drawable, so for those codes a recommended lane looks like an unrecommended one;
     * for example, index 2 gives nb_landback_2 in both tables.
     */
    private val driveWayForegroundId = intArrayOf(
        R.drawable.nb_landfront_00,
        R.drawable.nb_landfront_11, R.drawable.nb_landback_2,
        R.drawable.nb_landfront_33, R.drawable.nb_landback_4, R.drawable.nb_landfront_55,
        R.drawable.nb_landback_6, R.drawable.nb_landback_7, R.drawable.nb_landfront_88,
        R.drawable.nb_landback_9, R.drawable.nb_landback_a, R.drawable.nb_landback_b,
        R.drawable.nb_landback_c, R.drawable.nb_landfront_dd, R.drawable.nb_landback_e,
        R.drawable.nb_landback_f, R.drawable.nb_landback_f, R.drawable.nb_landback_g,
        R.drawable.nb_landback_h, R.drawable.nb_landback_i, R.drawable.nb_landback_j,
        R.drawable.nb_landfront_kk, R.drawable.nb_landfront_ll, R.drawable.nb_landfront_ll,
        R.drawable.nb_landfront_mm, R.drawable.nb_landfront_nn,
    )

    fun laneRes(backgroundIndex: Int, frontIndex: Int): Int {
        // The complex check runs first, so a complex background never reaches the foreground
        // table, even when the front code is 255. For example, laneRes(3, 3) is not complex and
        // its front code is not 255, so it gives driveWayForegroundId[3] = nb_landfront_33;
        // laneRes(3, 255) gives nb_landback_3.
        return when {
            isComplexLane(backgroundIndex) -> complexBitmap(backgroundIndex, frontIndex)
            // Here frontIndex is used as an array index, so any front code other than 255 must lie
            // in 0..25, or the access throws ArrayIndexOutOfBoundsException.
            isThisLaneRecommended(frontIndex) -> driveWayForegroundId[frontIndex]
            else -> driveWayBackgroundId[backgroundIndex]
        }
    }
    // Picks the combined lane drawable; falls back to the plain background when none matches.
    private fun complexBitmap(backgroundIndex: Int, frontIndex: Int): Int {
        // 0 means that no combined drawable was found. Android never assigns 0 as a resource id,
        // so it cannot clash with a real drawable.
        var drawableRes: Int
        // Each background has combined drawables for particular front codes only. For example,
        // background 10 with front 8 gives nb_landfront_a8, while background 10 with front 3 or
        // 255 falls into the else branch.
        when (backgroundIndex) {
            0 -> drawableRes = 0
            1 -> drawableRes = 0
            10 -> when (frontIndex) {
                0 -> drawableRes = R.drawable.nb_landfront_a0
                8 -> drawableRes = R.drawable.nb_landfront_a8
                else -> drawableRes = 0
            }
            11 -> when (frontIndex) {
                1 -> drawableRes = R.drawable.nb_landfront_b1
                5 -> drawableRes = R.drawable.nb_landfront_b5
                else -> drawableRes = 0
            }
            12 -> when (frontIndex) {
                3 -> drawableRes = R.drawable.nb_landfront_c3
                8 -> drawableRes = R.drawable.nb_landfront_c8
                else -> drawableRes = 0
            }
            13 -> drawableRes = 0
            14 -> when (frontIndex) {
                1 -> drawableRes = R.drawable.nb_landfront_b1
                5 -> drawableRes = R.drawable.nb_landfront_b5
                else -> drawableRes = 0
            }
            15 -> drawableRes = 0
            16 -> when (frontIndex) {
                0 -> drawableRes = R.drawable.nb_landfront_f0
                1 -> drawableRes = R.drawable.nb_landfront_f1
                5 -> drawableRes = R.drawable.nb_landfront_f5
                else -> drawableRes = 0
            }
            17 -> when (frontIndex) {
                3 -> drawableRes = R.drawable.nb_landfront_g3
                5 -> drawableRes = R.drawable.nb_landfront_g5
                else -> drawableRes = 0
            }
            18 -> when (frontIndex) {
                1 -> drawableRes = R.drawable.nb_landfront_h1
                3 -> drawableRes = R.drawable.nb_landfront_h3
                5 -> drawableRes = R.drawable.nb_landfront_h5
                else -> drawableRes = 0
            }
            19 -> when (frontIndex) {
                0 -> drawableRes = R.drawable.nb_landfront_i0
                3 -> drawableRes = R.drawable.nb_landfront_i3
                5 -> drawableRes = R.drawable.nb_landfront_i5
                else -> drawableRes = 0
            }
            2 -> when (frontIndex) {
                0 -> drawableRes = R.drawable.nb_landfront_20
                1 -> drawableRes = R.drawable.nb_landfront_21
                else -> drawableRes = 0
            }
            20 -> drawableRes = 0
            // Backgrounds 21 and 23 map to a fixed drawable whatever the front code is.
            21 -> drawableRes = R.drawable.nb_landfront_kk
            22 -> drawableRes = 0
            23 -> drawableRes = R.drawable.nb_landfront_ll
            3 -> drawableRes = 0
            4 -> when (frontIndex) {
                0 -> drawableRes = R.drawable.nb_landfront_40
                3 -> drawableRes = R.drawable.nb_landfront_43
                else -> drawableRes = 0
            }
            5 -> drawableRes = 0
            6 -> when (frontIndex) {
                1 -> drawableRes = R.drawable.nb_landfront_61
                3 -> drawableRes = R.drawable.nb_landfront_63
                else -> drawableRes = 0
            }
            7 -> when (frontIndex) {
                0 -> drawableRes = R.drawable.nb_landfront_70
                1 -> drawableRes = R.drawable.nb_landfront_71
                3 -> drawableRes = R.drawable.nb_landfront_73
                else -> drawableRes = 0
            }
            8 -> drawableRes = 0
            9 -> when (frontIndex) {
                0 -> drawableRes = R.drawable.nb_landfront_90
                5 -> drawableRes = R.drawable.nb_landfront_95
                else -> drawableRes = 0
            }
            else -> drawableRes = 0
        }
        // For example, laneRes(10, 255) finds no combined drawable, so it ends with
        // driveWayBackgroundId[10], which is nb_landback_a.
        if (drawableRes == 0) {
            drawableRes = driveWayBackgroundId[backgroundIndex]
        }
        return drawableRes
    }

    /**
     * Lists the 14 background codes that laneRes sends to complexBitmap: 2, 4, 6, 7, 9, 10, 11,
     * 12, 14, 16, 17, 18, 19 and 20.
     */
    private fun isComplexLane(backgroundIndex: Int): Boolean {
        return backgroundIndex == 14 || backgroundIndex == 2 || backgroundIndex == 4 || backgroundIndex == 9 || backgroundIndex == 10 || backgroundIndex == 11 || backgroundIndex == 12 || backgroundIndex == 6 || backgroundIndex == 7 || backgroundIndex == 16 || backgroundIndex == 17 || backgroundIndex == 18 || backgroundIndex == 19 || backgroundIndex == 20
    }

    // 255 marks a lane without a recommended direction.
    private fun isThisLaneRecommended(frontIndex: Int): Boolean {
        // Any other value, such as 0, counts as recommended.
        return frontIndex != 255
    }
}
