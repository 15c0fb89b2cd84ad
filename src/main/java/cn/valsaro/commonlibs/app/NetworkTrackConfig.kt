/*
 * Groups the SDK and log strategies, each built from its own defaults.
 */
package cn.valsaro.commonlibs.app

data class NetworkTrackConfig (
    // sdk策略
    var sdkStrategy: SdkStrategyConfig = SdkStrategyConfig(),
    // 日志追踪策略
    var logStrategy: LogStrategyConfig = LogStrategyConfig()
)
