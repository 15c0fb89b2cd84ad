/*
 * Holds only a file-private log tag string for this package.
 */
package com.valsaro.pay

private const val TAG = "UniPayService"
