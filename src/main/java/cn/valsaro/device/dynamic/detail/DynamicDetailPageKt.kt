/*
 * Tag string for the hidden container that holds connect cache views.
 */
package cn.valsaro.device.dynamic.detail

private const val TAG_CONNECT_CACHE_VIEW = "connectCacheView"
