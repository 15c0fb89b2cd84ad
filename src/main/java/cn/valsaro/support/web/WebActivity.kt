package cn.valsaro.support.web

const val JSInterfaceString = "AndroidAndJs" // jsbridge 名称 跟JS协商
const val INTENT_WEB_URL = "web_url"
