/*
 * Holds four route-calculation preference flags, passed as the optional last argument of
 * IValsaroNavi.calculateRoute, whose default implementation ignores it. Equality, hashing and the
 * text form are written by hand over all four flags, so two strategies with the same flags compare
 * equal.
 */
package cn.valsaro.library.navi

class CalRouteStrategy(
    /**
     * 躲避拥堵路段
     */
    var avoidCongestion: Boolean,
    /**
     * 不走高速
     */
    var avoidHighway: Boolean,
    /**
     * 避免收费
     */
    var avoidCost: Boolean,
    /**
     * 高速优先
     */
    var prioritiseHighway: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CalRouteStrategy
        if (avoidCongestion != other.avoidCongestion) return false
        if (avoidHighway != other.avoidHighway) return false
        if (avoidCost != other.avoidCost) return false
        return prioritiseHighway == other.prioritiseHighway
    }

    /**
     * The flags are mutable vars, so the hash changes when one is reassigned; a strategy kept as a
     * map key or set element must not be modified.
     */
    override fun hashCode(): Int {
        var result = avoidCongestion.hashCode()
        result = 31 * result + avoidHighway.hashCode()
        result = 31 * result + avoidCost.hashCode()
        result = 31 * result + prioritiseHighway.hashCode()
        return result
    }

    override fun toString(): String {
        return "CalRouteStrategy(avoidCongestion=$avoidCongestion, avoidHighway=$avoidHighway, avoidCost=$avoidCost, prioritiseHighway=$prioritiseHighway)"
    }
}
