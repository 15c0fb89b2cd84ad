package cn.valsaro.library.album.viewmodel

/**
 * Log tag for this file; private, so visible only here.
 */
private const val TAG = "AlbumActivityVM"
