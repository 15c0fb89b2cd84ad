/*
 * Maps turn indices to drawable resource ids through two lookup tables, a default one and one for
 * the type 3 style, and forwards lane icon requests to LaneResources. Both tables are plain arrays
 * read directly by the caller's number, so an index outside 0 to 66 throws instead of falling back
 * to a default icon. Because both are var, a caller can swap a whole table at runtime and every
 * later lookup reads the new array.
 */
package cn.valsaro.library.map

/**
 * A singleton, so the tables are shared process-wide; reassigning either property in one place
 * changes the icons every other caller gets.
 */
object NaviResources {
    /**
     * Each table has 67 entries, positions 0 through 66, and the two share one layout. Position 0
     * repeats position 1, position 19 reuses the drawable at 7, and 9 plus every position from 21
     * to 64 resolve to the same sou9 drawable; only 65 and 66 follow with their own entries. The
     * one layout difference is position 20: here it has a dedicated drawable, while in type3Icons
     * it falls back to that table's sou3_9, so index 20 is the only slot where the two styles
     * diverge in pattern.
     */
    var defaultIconTypes = intArrayOf(
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,   //1
            R.drawable.navi_lbs_sou2,
            R.drawable.navi_lbs_sou3,
            R.drawable.navi_lbs_sou4,
            R.drawable.navi_lbs_sou5,   //5
            R.drawable.navi_lbs_sou6,
            R.drawable.navi_lbs_sou7,
            R.drawable.navi_lbs_sou8,
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou10,  //10
            R.drawable.navi_lbs_sou11,
            R.drawable.navi_lbs_sou12,
            R.drawable.navi_lbs_sou13,
            R.drawable.navi_lbs_sou14,
            R.drawable.navi_lbs_sou15,  //15
            R.drawable.navi_lbs_sou16,
            R.drawable.navi_lbs_sou17,
            R.drawable.navi_lbs_sou18,
            R.drawable.navi_lbs_sou7,
            R.drawable.navi_lbs_sou20,  //20
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,   //25
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,   //30
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,   //35
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,   //40
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,   //45
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,   //50
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,   //55
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,   //60
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou9,
            R.drawable.navi_lbs_sou65,  //65
            R.drawable.navi_lbs_sou66
    )

    /**
     * type 3 样式的转向图标
     */
    var type3Icons = intArrayOf(
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,   //1
            R.drawable.navi_lbs_sou3_2,
            R.drawable.navi_lbs_sou3_3,
            R.drawable.navi_lbs_sou3_4,
            R.drawable.navi_lbs_sou3_5,   //5
            R.drawable.navi_lbs_sou3_6,
            R.drawable.navi_lbs_sou3_7,
            R.drawable.navi_lbs_sou3_8,
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_10,  //10
            R.drawable.navi_lbs_sou3_11,
            R.drawable.navi_lbs_sou3_12,
            R.drawable.navi_lbs_sou3_13,
            R.drawable.navi_lbs_sou3_14,
            R.drawable.navi_lbs_sou3_15,  //15
            R.drawable.navi_lbs_sou3_16,
            R.drawable.navi_lbs_sou3_17,
            R.drawable.navi_lbs_sou3_18,
            R.drawable.navi_lbs_sou3_7,
            R.drawable.navi_lbs_sou3_9,   //20
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,   //25
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,   //30
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,   //35
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,   //40
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,   //45
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,   //50
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,   //55
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,   //60
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_9,
            R.drawable.navi_lbs_sou3_65,  //65
            R.drawable.navi_lbs_sou3_66
    )

    /**
     * 车道集中处理
     */
    fun customLaneRes(backgroundIndex: Int, frontIndex: Int): Int {
        // Passes both indices through unchanged and returns whatever LaneResources.laneRes yields;
        // it adds no bounds check or fallback of its own, so an invalid pair behaves however that
        // method handles it.
        return LaneResources.laneRes(backgroundIndex, frontIndex)
    }


}
