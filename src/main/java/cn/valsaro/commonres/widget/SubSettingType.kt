/*
 * Int constants for the row types that SubSettingItem.setSettingType handles; 1 to 3 match
 * SettingType's values.
 */
package cn.valsaro.commonres.widget

@Retention(AnnotationRetention.RUNTIME)
annotation class SubSettingType {
    companion object {
        const val ENTRANCE = 1
        const val SWITCH = 2
        const val INFO = 3
        const val SEEK_BAR = 4

        const val HANDLEBAR = 5
        const val BUTTON_ENTER = 6
    }
}
