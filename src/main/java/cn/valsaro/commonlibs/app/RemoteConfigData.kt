package cn.valsaro.commonlibs.app

/**
 * Raw strings keep their leading indentation and newlines, which JSON parsing ignores as
 * whitespace.
 */
const val NETWORK_CONFIG_DEBUG = """
    [
    {
        "name": "custom_sslsocket",
        "apply_servers": [
            "motor",
            "common"
        ],
        "switch": true,
        "start_time": "10:00",
        "end_time": "23:59"
    },
    {
        "name": "net_error_event",
        "switch": true,
        "start_time": "00:00",
        "end_time": "23:59"
    }
]
"""

const val AIRLOCK_CONFIG_DEBUG = """
       {
    "4001_work_with_1": true,
    "hid_work_with_1": true,
    "hfp_work_with_1": true
}
"""

const val BLE_SDK_CONFIG_DEBUG = """
    {"enable": true}
"""

/**
 * 5242880 bytes is 5 MiB, 86400000 ms is 24 hours, and 1073741824 bytes is 1 GiB.
 */
const val NETWORK_TRACK_CONFIG_DEBUG = """
        {
            "okhttp3Strategy": {
                "enable": true,
                "halfwayThreshold": 5242880
            },
            "urlConnectionStrategy": {
                "enable": true,
                "halfwayThreshold": 5242880
            },
            "socketChannelStrategy": {
                "enable": true,
                "halfwayThreshold": 5242880,
                "interceptEnable": true,
                "interceptPeriod": 86400000,
                "interceptThreshold": 1073741824
            },
            "logStrategy": {
                "uploadThreshold": 10
            },
            "sdkStrategy": {
                "umengEnable": true,
                "jpushEnable": true,
                "bugsnagEnable": false
            }
        }
    """
