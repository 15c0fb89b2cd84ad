/*
 * Joins response and error callbacks so one listener receives both data and failures.
 */
package com.valsaro.blelibrary

interface NotifyCallback:OnResponseCallback, OnErrorCallback
