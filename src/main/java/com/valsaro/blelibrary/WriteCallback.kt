/*
 * Joins Callback and OnResponseCallback so one object implements both interfaces' methods.
 */
package com.valsaro.blelibrary

interface WriteCallback : Callback, OnResponseCallback
