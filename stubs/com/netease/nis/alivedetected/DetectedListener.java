// Stand-in for the NetEase liveness-detection SDK (com.netease.nis.alivedetected), which no public registry
// serves. No camera or detection service is available here: detection reports not ready and an error, and never
// passes, so no liveness check succeeds.
package com.netease.nis.alivedetected;

public interface DetectedListener {
    void onReady(boolean isInitSuccess);

    void onActionCommands(ActionType[] actionTypes);

    void onStateTipChanged(ActionType actionType, String stateTip, int code);

    void onPassed(boolean isPassed, String token);

    void onCheck();

    void onError(int code, String msg, String token);

    void onOverTime();
}
