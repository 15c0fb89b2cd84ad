/*
 * Declares an empty class with no fields, constructor arguments or methods.
 */
package cn.valsaro.moment.detail

class RefreshMessage
