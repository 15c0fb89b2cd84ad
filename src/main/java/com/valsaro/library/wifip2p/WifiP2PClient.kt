package com.valsaro.library.wifip2p

/**
 * File-private log tag, separate from the receiver's own TAG.
 */
private const val TAG = "WifiP2PClient"
