/*
 * Marker interface that NBSuccess and NBFailure both implement.
 */
package cn.valsaro.commonlibs.nbnet

interface NBResult
