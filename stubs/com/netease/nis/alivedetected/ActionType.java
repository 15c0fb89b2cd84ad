// Stand-in for the NetEase liveness-detection SDK (com.netease.nis.alivedetected), which no public registry
// serves. No camera or detection service is available here: detection reports not ready and an error, and never
// passes, so no liveness check succeeds.
package com.netease.nis.alivedetected;

public enum ActionType {
    ACTION_STRAIGHT_AHEAD("0", "正视前方"),
    ACTION_TURN_HEAD_TO_RIGHT("1", "向右转头"),
    ACTION_TURN_HEAD_TO_LEFT("2", "向左转头"),
    ACTION_OPEN_MOUTH("3", "张嘴"),
    ACTION_BLINK_EYES("4", "眨眼"),
    ACTION_ERROR("5", "动作错误"),
    ACTION_PASSED("6", "通过");

    private final String actionID;
    private final String actionTip;

    ActionType(String actionID, String actionTip) {
        this.actionID = actionID;
        this.actionTip = actionTip;
    }

    public String getActionID() {
        return actionID;
    }

    public String getActionTip() {
        return actionTip;
    }
}
