package cn.valsaro.valsaro.common.base;

/**
 * Root of the older MVP view interfaces.
 */
public interface BaseView {
}
