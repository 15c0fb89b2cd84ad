/*
 * Callback that VivoCarManager.processDeepLink invokes to open the app.
 */
package com.valsaro.libvivocar

interface VivoNavigateListener{
    fun launchApp()
}
