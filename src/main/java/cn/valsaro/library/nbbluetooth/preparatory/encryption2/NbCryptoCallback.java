package cn.valsaro.library.nbbluetooth.preparatory.encryption2;

/**
 * NbCrypto state callback
 */
public interface NbCryptoCallback {
    /**
     * 某一步开始前的回调
     *
     * @param state 当前阶段
     *              PreComm: 获取前置信息
     *              SetPwd: 设置密码
     *              Auth: 认证过程
     *              Comm: 认证成功阶段
     */
    void onCryptoStepBefore(NbCrypto.NbCryptoSteps state);

    /**
     * 某一步操作成功
     *
     * @param state 当前阶段
     *              PreComm: 获取前置信息
     *              SetPwd: 设置密码
     *              Auth: 认证过程
     */
    void onCryptoStepSuccess(NbCrypto.NbCryptoSteps state);

    /**
     * 某一步操作失败
     *
     * @param state    当前阶段
     *                 PreComm: 获取前置信息
     *                 SetPwd: 设置密码
     *                 Auth: 认证过程
     * @param throwable 失败原因，可为空
     */
    void onCryptoStepFailed(NbCrypto.NbCryptoSteps state, Throwable throwable);

    /**
     * 上一步结束、下一步操作开始之前的回调
     *
     * @param state 上一步阶段
     *              PreComm: 获取前置信息
     *              SetPwd: 设置密码
     *              Auth: 认证过程
     */
    void onCryptoStepAfter(NbCrypto.NbCryptoSteps state);

    /**
     * 认证流程失败最终回调
     *
     * @param state 当前操作步骤
     * @param exception 失败原因
     */
    void onCryptoFailed(NbCrypto.NbCryptoSteps state, Throwable exception);

    /**
     * 等待用户手动配对完成
     */
    void onWaitInteraction();

    /**
     * 认证成功的完成回调
     *
     * @param sn 车辆 SN
     *           注意本回调表示前置信息获取成功，密码设置成功，认证成功
     */
    void onCryptoSuccess(String sn);
}
