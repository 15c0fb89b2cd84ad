package cn.valsaro.commonlibs.route

/**
 * 动态功能接口
 */
interface IDynamicAction {

}
