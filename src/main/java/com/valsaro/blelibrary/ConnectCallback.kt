/*
 * Extends Callback with process callbacks for connect listeners.
 */
package com.valsaro.blelibrary

interface ConnectCallback : Callback, OnProcessCallback
