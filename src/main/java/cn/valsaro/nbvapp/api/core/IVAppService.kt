package cn.valsaro.nbvapp.api.core

/**
 * 服务接口的标记接口
 */
interface IVAppService
