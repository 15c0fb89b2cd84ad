package cn.valsaro.thirdparty.core;

import java.util.HashMap;

/**
 * 分享操作结果的回调接口
 *
 */
public interface PlatformActionListener {

    /**
     * 操作成功的回调
     */
    void onComplete(IPlatform platform, int action,
                    HashMap<String, Object> data);

    /**
     * 操作失败的回调
     */
    void onError(IPlatform platform, int action, Throwable t);

    /**
     * 操作取消的回调
     */
    void onCancel(IPlatform platform, int action);
}
