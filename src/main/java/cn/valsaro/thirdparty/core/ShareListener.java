package cn.valsaro.thirdparty.core;

/**
 * 分享的外部接口，提供回调
 * <p/>
 * Implements ShareListener to know it shares successfully or not
 * or you can pass the listener instance into the NBShare instance directly
 *
 */
public interface ShareListener {

    void onComplete(NBShare nbShare);

    /**
     * Douyin can call this on its worker thread when the share throws.
     */
    void onError(NBShare nbShare, Throwable t);

    void onCancel(NBShare nbShare);
}
