package com.valsaro.blelibrary

/**
 * 升级回调
 * @see Callback
 * @see OnProcessCallback
 */
interface IapCallback: Callback, OnProcessCallback
