/*
 * Translates Baidu SDK guidance data into NaviState integer values, and offers two small helpers
 * for bitmaps and coordinates. Icon file names and RouteGuideKind constants are each matched to
 * one NaviState, and the name path falls back to STRAIGHT when it finds no match.
 * createColoredBitmap and toLatLng are separate from the mapping functions and share no state with
 * them.
 */
package cn.valsaro.library.baidu.navi

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint

import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.navi.NaviState

import com.baidu.mapapi.bikenavi.model.IBRouteIconInfo
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.walknavi.model.RouteGuideKind

/**
 * Public top-level val. getIconType strips it from icon names before matching, so a name with or
 * without it resolves the same way.
 */
val prefix = "bsdk_drawable_rg_ic_"

/**
 * A null info gives a null name, which reaches the else branch, so the result is STRAIGHT.
 */
fun getIconType(info: IBRouteIconInfo?): Int {
    return getIconType(info?.iconName)
}

fun getIconType(name: String?): Int {
    // removePrefix changes the name only when it starts with prefix, and matching on the rest is
    // exact and case-sensitive. Example: bsdk_drawable_rg_ic_turn_left.png becomes turn_left.png
    // and gives LEFT. A null name, or any name not listed, gives STRAIGHT.
    return when (name?.removePrefix(prefix)) {
        "dest.png" -> {
            NaviState.ARRIVED_DESTINATION.value
        }
        "turn_left_front.png" -> {
            NaviState.LEFT_FRONT.value
        }
        "turn_right_front.png" -> {
            NaviState.RIGHT_FRONT.value
        }
        "turn_left_back.png" -> {
            NaviState.LEFT_BACK.value
        }
        "turn_right_back.png" -> {
            NaviState.RIGHT_BACK.value
        }
        "turn_left_side_ic.png" -> {
            // Side icons have no state of their own and reuse the front diagonals, as the
            // right-side icon below does.
            NaviState.LEFT_FRONT.value
        }
        "turn_right_side_ic.png" -> {
            NaviState.RIGHT_FRONT.value
        }
        "turn_left.png" -> {
            NaviState.LEFT.value
        }
        "turn_right.png" -> {
            NaviState.RIGHT.value
        }
        "right_left_side_ic.png" -> {
            // right_left_side_ic.png is matched as it stands and mapped the same way as the
            // right-side icon.
            NaviState.RIGHT_FRONT.value
        }
        "turn_right_passroad_front.png" -> {
            NaviState.RIGHT_FRONT.value
        }
        "turn_right_passroad_uturn.png" -> {
            // The right pass-road U-turn icon is reported as RIGHT_BACK, not as a turn-around
            // state.
            NaviState.RIGHT_BACK.value
        }
        "uturn.png" -> {
            // Both uturn.png and turn_back.png give LEFT_TURN_AROUND, so the name path never
            // yields U_TURN_RIGHT.
            NaviState.LEFT_TURN_AROUND.value
        }
        "turn_back.png" -> {
            NaviState.LEFT_TURN_AROUND.value
        }
        else -> NaviState.STRAIGHT.value
    }
}


/**
 * Maps each RouteGuideKind to a NaviState value. The when has no else branch, so it compiles only
 * while every constant of the enum is listed, and a constant added to the SDK enum needs a branch
 * here. Many kinds with no turn, such as bridges, stairs and transit steps, collapse to STRAIGHT.
 */
fun convertToNBIconType(kind: RouteGuideKind): Int {
    return when (kind) {
        // Invalid is not treated as an error: it shows the same STRAIGHT state as the start.
        RouteGuideKind.NE_Maneuver_Kind_Invalid -> NaviState.STRAIGHT.value
        RouteGuideKind.NE_Maneuver_Kind_Start -> NaviState.STRAIGHT.value//起点
        RouteGuideKind.NE_Maneuver_Kind_Front -> NaviState.STRAIGHT.value//直行
        RouteGuideKind.NE_Maneuver_Kind_Right_Front -> NaviState.RIGHT_FRONT.value//右前方
        RouteGuideKind.NE_Maneuver_Kind_Right -> NaviState.RIGHT.value//右转
        RouteGuideKind.NE_Maneuver_Kind_Right_Back -> NaviState.RIGHT_BACK.value//右后方
        RouteGuideKind.NE_Maneuver_Kind_Left_Back -> NaviState.LEFT_BACK.value//左后方
        RouteGuideKind.NE_Maneuver_Kind_Left -> NaviState.LEFT.value//左转
        RouteGuideKind.NE_Maneuver_Kind_Left_Front -> NaviState.LEFT_FRONT.value//左前方
        RouteGuideKind.NE_Maneuver_Kind_Right_Front_Straight -> NaviState.RIGHT_FRONT.value//右前方直行
        RouteGuideKind.NE_Maneuver_Kind_Left_Front_Straight -> NaviState.LEFT_FRONT.value//左前方直行
        RouteGuideKind.NE_Maneuver_Kind_Left_PassRoad_Front -> NaviState.LEFT_FRONT.value//第*街道左前方
        RouteGuideKind.NE_Maneuver_Kind_Right_PassRoad_Front -> NaviState.RIGHT_FRONT.value//第*街道右前方
        // Left and right pass-road U-turns differ: the left one gives LEFT_TURN_AROUND, the right
        // one gives RIGHT_BACK.
        RouteGuideKind.NE_Maneuver_Kind_Left_PassRoad_UTurn -> NaviState.LEFT_TURN_AROUND.value//第*街道左调头
        RouteGuideKind.NE_Maneuver_Kind_Right_PassRoad_UTurn -> NaviState.RIGHT_BACK.value//第*街道右调头
        RouteGuideKind.NE_Maneuver_Kind_LeftDiagonal_PassRoad_Right -> NaviState.RIGHT.value//左对角第*街道右侧
        RouteGuideKind.NE_Maneuver_Kind_LeftDiagonal_PassRoad_Right_Front -> NaviState.RIGHT_FRONT.value//左对角第*街道右前方
        // LeftDiagonal front gives LEFT_FRONT, while RightDiagonal front gives STRAIGHT, so the
        // two are not mirror images.
        RouteGuideKind.NE_Maneuver_Kind_LeftDiagonal_PassRoad_Front -> NaviState.LEFT_FRONT.value//左对角第*街道前方
        RouteGuideKind.NE_Maneuver_Kind_LeftDiagonal_PassRoad_Left_Front -> NaviState.LEFT_FRONT.value//左对角第*街道左前方
        RouteGuideKind.NE_Maneuver_Kind_LeftDiagonal_PassRoad_Left -> NaviState.LEFT.value//左对角第*街道左侧
        RouteGuideKind.NE_Maneuver_Kind_LeftDiagonal_PassRoad_Left_Back -> NaviState.LEFT_BACK.value//左对角第*街道左后方
        RouteGuideKind.NE_Maneuver_Kind_RightDiagonal_PassRoad_Left -> NaviState.LEFT.value //右对角第*街道左侧
        RouteGuideKind.NE_Maneuver_Kind_RightDiagonal_PassRoad_Left_Front -> NaviState.LEFT_FRONT.value//右对角第*街道左前方
        RouteGuideKind.NE_Maneuver_Kind_RightDiagonal_PassRoad_Front -> NaviState.STRAIGHT.value//右对角第*街道前方
        RouteGuideKind.NE_Maneuver_Kind_RightDiagonal_PassRoad_Right_Front -> NaviState.RIGHT_FRONT.value//右对角第*街道右前方
        RouteGuideKind.NE_Maneuver_Kind_RightDiagonal_PassRoad_Right -> NaviState.RIGHT.value//右对第*街道右侧
        RouteGuideKind.NE_Maneuver_Kind_RightDiagonal_PassRoad_Right_Back -> NaviState.RIGHT_BACK.value//右对角第*街道右侧后方
        RouteGuideKind.NE_Maneuver_Kind_PassRoad_Left -> NaviState.LEFT.value//有第*条道路像又左转
        RouteGuideKind.NE_Maneuver_Kind_PassRoad_Right -> NaviState.RIGHT.value//有第*条道路像右转
        RouteGuideKind.NE_Maneuver_Kind_Goto_Left_Road -> NaviState.LEFT_FRONT.value//进入左侧辅路
        RouteGuideKind.NE_Maneuver_Kind_Goto_Right_Road -> NaviState.RIGHT_FRONT.value//进入右侧辅路
        RouteGuideKind.NE_Maneuver_Kind_Goto_Left_Road_UTurn -> NaviState.LEFT_TURN_AROUND.value//进入左侧辅路调头
        // This is the only branch of either mapping function that yields U_TURN_RIGHT. The left
        // side-road U-turn above gives LEFT_TURN_AROUND.
        RouteGuideKind.NE_Maneuver_Kind_Goto_Right_Road_UTurn -> NaviState.U_TURN_RIGHT.value//进入右侧辅路调头
        // Only this kind yields ARRIVED_DESTINATION; IndoorDest further down gives STRAIGHT.
        RouteGuideKind.NE_Maneuver_Kind_Dest -> NaviState.ARRIVED_DESTINATION.value//目的地，结束点
        RouteGuideKind.NE_Maneuver_Kind_OverlineBridge -> NaviState.STRAIGHT.value//立交桥
        RouteGuideKind.NE_Maneuver_Kind_UndergroundPassage -> NaviState.STRAIGHT.value//地下通道
        // The single ring kind always gives ENTRY_LEFT_RING, whatever the exit.
        RouteGuideKind.NE_Maneuver_Kind_Ring -> NaviState.ENTRY_LEFT_RING.value//环岛
        RouteGuideKind.NE_Maneuver_Kind_Park -> NaviState.STRAIGHT.value//停车场
        RouteGuideKind.NE_Maneuver_Kind_Square -> NaviState.STRAIGHT.value//广场
        RouteGuideKind.NE_Maneuver_Kind_Ladder -> NaviState.STRAIGHT.value//扶梯
        RouteGuideKind.NE_Maneuver_Kind_Waypoint -> NaviState.STRAIGHT.value//途经点
        // These fork kinds follow the branch taken, not only the turn side, e.g.
        // TURN_LEFT_TWO_RIGHT gives LEFT_FRONT.
        RouteGuideKind.NE_WTT_NAV_TURN_LEFT_THREE_LEFT -> NaviState.LEFT.value//左转，三条道路的，往左
        RouteGuideKind.NE_WTT_NAV_TURN_LEFT_THREE_MID -> NaviState.LEFT_FRONT.value//左转，三条道路的，往中
        RouteGuideKind.NE_WTT_NAV_TURN_LEFT_THREE_RIGHT -> NaviState.LEFT_FRONT.value//左转，三条道路的，往右
        RouteGuideKind.NE_WTT_NAV_TURN_LEFT_TWO_LEFT -> NaviState.LEFT.value//左转，两条道路的，往左
        RouteGuideKind.NE_WTT_NAV_TURN_LEFT_TWO_RIGHT -> NaviState.LEFT_FRONT.value//左转，两条道路的，往右
        // Unlike the left forks, where MID gives LEFT_FRONT, the right-turn MID branch gives plain
        // RIGHT. Only the left branch is softened to RIGHT_FRONT.
        RouteGuideKind.NE_WTT_NAV_TURN_RIGHT_THREE_LEFT -> NaviState.RIGHT_FRONT.value//右转，三条道路的，往左
        RouteGuideKind.NE_WTT_NAV_TURN_RIGHT_THREE_MID -> NaviState.RIGHT.value//右转，三条道路的，往中
        RouteGuideKind.NE_WTT_NAV_TURN_RIGHT_THREE_RIGHT -> NaviState.RIGHT.value//有转，三条道路的，往右
        RouteGuideKind.NE_WTT_NAV_TURN_RIGHT_TWO_LEFT -> NaviState.RIGHT_FRONT.value//有转，两条道路的，往左
        RouteGuideKind.NE_WTT_NAV_TURN_RIGHT_TWO_RIGHT -> NaviState.RIGHT.value//有转，两条道路的，往右
        // Straight forks lean toward the branch taken: the left and right branches give the front
        // diagonals, and only MID stays STRAIGHT.
        RouteGuideKind.NE_WTT_NAV_STRAIGHT_THREE_LEFT -> NaviState.LEFT_FRONT.value//直行，三条道路的，往左
        RouteGuideKind.NE_WTT_NAV_STRAIGHT_THREE_MID -> NaviState.STRAIGHT.value//直行，三条道路的，往中
        RouteGuideKind.NE_WTT_NAV_STRAIGHT_THREE_RIGHT -> NaviState.RIGHT_FRONT.value//直行，三条道路的，往右
        RouteGuideKind.NE_WTT_NAV_STRAIGHT_TWO_LEFT -> NaviState.LEFT_FRONT.value//直行，两条道路的，往左
        RouteGuideKind.NE_WTT_NAV_STRAIGHT_TWO_RIGHT -> NaviState.RIGHT_FRONT.value//直行，两条道路的，往右
        // From here on, every kind, indoor and transit steps included, gives STRAIGHT.
        RouteGuideKind.NE_Maneuver_Kind_Ferry -> NaviState.STRAIGHT.value//轮渡
        RouteGuideKind.NE_Maneuver_Kind_out_Door -> NaviState.STRAIGHT.value//出门
        RouteGuideKind.NE_Maneuver_Kind_in_Door -> NaviState.STRAIGHT.value//进大门
        RouteGuideKind.NE_Maneuver_Kind_Elevator -> NaviState.STRAIGHT.value//乘坐电梯到1楼
        RouteGuideKind.NE_Maneuver_Kind_Stair -> NaviState.STRAIGHT.value//上1楼的楼梯
        RouteGuideKind.NE_Maneuver_Kind_Escalator -> NaviState.STRAIGHT.value//乘坐扶梯到2楼
        RouteGuideKind.NE_Maneuver_Kind_Security_Check -> NaviState.STRAIGHT.value//经过安检
        RouteGuideKind.NE_Maneuver_Kind_IndoorStart -> NaviState.STRAIGHT.value//从())0出发
        RouteGuideKind.NE_Maneuver_Kind_IndoorDest -> NaviState.STRAIGHT.value//到点()0
        RouteGuideKind.NE_Maneuver_Kind_Bridge -> NaviState.STRAIGHT.value//走天桥到1楼
        RouteGuideKind.NE_Maneuver_Kind_SideWalk -> NaviState.STRAIGHT.value//步行
        RouteGuideKind.NE_Maneuver_Kind_Sightseeing_Bus -> NaviState.STRAIGHT.value//观光巴士
        RouteGuideKind.NE_Maneuver_Kind_Telpher -> NaviState.STRAIGHT.value//缆车
        RouteGuideKind.NE_Maneuver_Kind_PassOverlineBridge -> NaviState.STRAIGHT.value//经过立交桥
        RouteGuideKind.NE_Maneuver_Kind_OutOverlineBridge -> NaviState.STRAIGHT.value//走天桥
        RouteGuideKind.NE_Maneuver_Kind_PassUndergroundPassage -> NaviState.STRAIGHT.value//经过地下通道
        RouteGuideKind.NE_Maneuver_Kind_OutUndergroundPassage -> NaviState.STRAIGHT.value//走地下通道
        RouteGuideKind.NE_Maneuver_Kind_IndoorWalking -> NaviState.STRAIGHT.value//室内步行，1楼
        RouteGuideKind.NE_MANEUVER_KIND_SUBWAYSTATION -> NaviState.STRAIGHT.value//从xxx进入地铁站
        RouteGuideKind.NE_MANEUVER_KIND_PASSSUBWAYSTATION -> NaviState.STRAIGHT.value//经过地铁xxx站
        RouteGuideKind.NE_MANEUVER_KIND_OUTSUBWAYSTATION -> NaviState.STRAIGHT.value//从xxx出口进到地铁换乘点
    }
}

/**
 * Returns a new width-by-height ARGB_8888 bitmap filled with one color. Bitmap.createBitmap throws
 * IllegalArgumentException when width or height is zero or negative. The caller owns the returned
 * bitmap.
 */
fun createColoredBitmap(width: Int, height: Int, color: Int): Bitmap {
    // 创建一个 Bitmap
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    // 创建一个 Canvas 对象，并将其绑定到 Bitmap 上
    val canvas = Canvas(bitmap)
    // 创建一个 Paint 对象，设置颜色
    val paint = Paint().apply {
        this.color = color
    }
    // 绘制一张彩色图
    canvas.drawColor(color)
    return bitmap
}

/**
 * Copies latitude and longitude into the LatLng in that order; no coordinate conversion is
 * applied.
 */
fun NBLocation.toLatLng(): LatLng {
    return LatLng(latitude, longitude)
}
