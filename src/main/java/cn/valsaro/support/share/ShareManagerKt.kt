package cn.valsaro.support.share

/**
 * 微信聊天界面
 * */
const val WXSceneSession = 0

/**
 * 微信朋友圈
 * */
const val WXSceneTimeline = 1
