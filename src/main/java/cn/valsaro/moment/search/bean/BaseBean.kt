/*
 * Gives every bean class here an open, Java-serializable common base.
 */
package cn.valsaro.moment.search.bean

import java.io.Serializable

open class BaseBean : Serializable
