/*
 * Empty class with no members, body or constructor parameters.
 */
package com.valsaro.blelibrary

class BleConstant
