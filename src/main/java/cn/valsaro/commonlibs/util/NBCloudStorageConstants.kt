/*
 * Holds relative endpoint paths for fetching upload tokens or pre-signed URLs, plus data scene
 * identifier strings.
 */
package cn.valsaro.commonlibs.util

class NBCloudStorageConstants {

    companion object {
        /**
         * qiniu 获取token的url
         */
        const val QINIU_TOKEN_URL = "circle/upload/get-token-new"
        /**
         * qiniu 获取token的url
         */
        const val QINIU_TOKEN_URL_DEV_PLATFORM = "/app-api/common/v1/get-upload-token"

        /**
         * aws 获取token的url
         */
        const val AWS_TOKEN_URL = "circle/upload/get-pre-signed-url"

        const val DATA_SCENE_SYS = "sys"

        const val DATA_SCENE_VEHICLE = "vehicle"

        /**
         * 圈子
         */
        const val DATA_SCENE_CIRCLE = "circle"
        /**
         * FAQ
         */
        const val DATA_SCENE_FAQ = "faq"

        /**
         * Unlike the other scene values, this one is a numeric string.
         */
        const val DATA_SCENE_DEV_PLATFORM = "1"
    }
}
