package cn.valsaro.nbvapp.api.service

import cn.valsaro.nbvapp.api.core.IVAppService

/**
 * 消息模块
 */
interface NBMessageService: IVAppService
