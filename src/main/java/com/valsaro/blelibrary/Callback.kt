/*
 * Joins the error and success callbacks into one interface type.
 */
package com.valsaro.blelibrary

interface Callback : OnErrorCallback, OnSuccessCallback
