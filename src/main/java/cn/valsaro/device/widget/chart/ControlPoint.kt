package cn.valsaro.device.widget.chart

import android.graphics.Path
import android.graphics.PointF

/**
 * 三阶贝塞尔曲线一段（两个相邻数据点之间）的两个控制点。
 * 控制点取相邻点连线方向（Catmull-Rom 切线）乘以平滑系数，使曲线平滑经过每个数据点。
 */
class ControlPoint(val conPoint1: PointF, val conPoint2: PointF) {

    companion object {
        /** 平滑系数，越大曲线越圆 */
        private const val SMOOTHNESS = 0.16f

        /**
         * n 个点得到 n - 1 段的控制点；少于两个点时为空。首尾点以自身作为缺少的邻点。
         */
        @JvmStatic
        fun getControlPointList(points: List<PointF?>): List<ControlPoint> {
            val list = ArrayList<ControlPoint>()
            if (points.size < 2) return list
            for (i in 0 until points.size - 1) {
                val p0 = points[maxOf(i - 1, 0)]!!
                val p1 = points[i]!!
                val p2 = points[i + 1]!!
                val p3 = points[minOf(i + 2, points.size - 1)]!!
                list.add(
                    ControlPoint(
                        PointF(p1.x + (p2.x - p0.x) * SMOOTHNESS, p1.y + (p2.y - p0.y) * SMOOTHNESS),
                        PointF(p2.x - (p3.x - p1.x) * SMOOTHNESS, p2.y - (p3.y - p1.y) * SMOOTHNESS)
                    )
                )
            }
            return list
        }

        /**
         * 经过全部点的平滑曲线路径。
         */
        @JvmStatic
        fun measurePath(points: List<PointF>): Path {
            val path = Path()
            if (points.isEmpty()) return path
            path.moveTo(points[0].x, points[0].y)
            getControlPointList(points).forEachIndexed { i, cp ->
                val end = points[i + 1]
                path.cubicTo(cp.conPoint1.x, cp.conPoint1.y, cp.conPoint2.x, cp.conPoint2.y, end.x, end.y)
            }
            return path
        }
    }
}
