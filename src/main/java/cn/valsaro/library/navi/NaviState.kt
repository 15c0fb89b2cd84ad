package cn.valsaro.library.navi

/**
 * Each state carries an explicit numeric value instead of relying on ordinal. Values run from 0 to
 * 54 without gaps, in declaration order, so value and ordinal currently match. Inserting or
 * reordering entries breaks that match, so look states up by value. Values also fall into ranges:
 * turns 0–20, roundabouts 21–29, pedestrian 30–54.
 */
enum class NaviState(val value: Int) {
    // 0-20
    NONE(0), // 无

    DEFAULT(1), // 默认
    LEFT(2), // 左转
    RIGHT(3), // 右转
    LEFT_FRONT(4), // 左前拐
    RIGHT_FRONT(5), // 右前拐
    LEFT_BACK(6), // 左后拐
    RIGHT_BACK(7), // 右后拐
    LEFT_TURN_AROUND(8), // 左拐掉头
    STRAIGHT(9), // 直行
    ARRIVED_WAYPOINT(10), // 即将到达途经点
    ENTER_ROUNDABOUT(11), // 进入环岛
    OUT_ROUNDABOUT(12), // 退出环岛
    ARRIVED_SERVICE_AREA(13), // 即将到达服务区
    ARRIVED_TOLLGATE(14), // 即将到达收费站
    ARRIVED_DESTINATION(15), // 即将到达目的地
    ARRIVED_TUNNEL(16), // 即将进入隧道
    ENTRY_LEFT_RING(17), // 进入左侧化环岛
    LEAVE_LEFT_RING(18), // 离开左侧化环岛
    U_TURN_RIGHT(19), // 右拐掉头
    SPECIAL_CONTINUE(20), // 特殊直行

    // 21-29
    ENTRY_RING_LEFT(21), // 进入环岛，左转
    ENTRY_RING_RIGHT(22), // 进入环岛，右转
    ENTRY_RING_CONTINUE(23), // 进入环岛，直行
    ENTRY_RING_UTURN(24), // 进入环岛，掉头
    ENTRY_LEFT_RING_LEFT(25), // 进入左侧化环岛，左转
    ENTRY_LEFT_RING_RIGHT(26), // 进入左侧化环岛，右转
    ENTRY_LEFT_RING_CONTINUE(27), // 进入左侧化环岛，直行
    ENTRY_LEFTRINGU_TURN(28), // 进入左侧化环岛，掉头
    CROSSWALK(29), // 通过人行横道

    // 行人导航场景 30-54
    OVERPASS(30), // 通过天桥
    UNDERPASS(31), // 通过地下通道
    SQUARE(32), // 经过广场
    PARK(33), // 经过公园
    STAIRCASE(34), // 经过楼梯
    LIFT(35), // 经过电梯
    CABLEWAY(36), // 经过索道
    SKY_CHANNEL(37), // 经过天桥
    CHANNEL(38), // 经过通道
    WALK_ROAD(39), // 经过人行道路
    CRUISE_ROUTE(40), // 经过游船路线
    SIGHTSEEING_BUSLINE(41), // 经过观光车路线
    SLIDEWAY(42), // 经过滑道
    LADDER(43), // 经过梯
    SLOPE(44), // 经过坡
    BRIDGE(45), // 经过桥
    FERRY(46), // 经过轮渡
    SUBWAY(47), // 经过地铁
    ENTER_BUILDING(48), // 进入楼栋
    LEAVE_BUILDING(49), // 离开楼栋
    BY_ELEVATOR(50), // 乘坐电梯
    BY_STAIR(51), // 乘坐楼梯
    BY_ESCALATOR(52), // 乘坐自动扶梯
    LOW_TRAFFIC_CROSS(53), // 通过低交叉路口
    LOW_CROSS(54); // 通过低路段
}
