/*
 * Declares an empty class with no fields or methods, so its instances hold no data.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

public class AreaJson {}
