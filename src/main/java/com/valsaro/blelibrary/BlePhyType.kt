package com.valsaro.blelibrary

object BlePhyType {
    const val PHY_LE_1M_MASK: Int = 1
    const val PHY_LE_2M_MASK: Int = 1 shl 1
    /**
     * Separate bit for the LE Coded PHY, distinct from the 1M and 2M masks.
     */
    const val PHY_LE_CODE_MASK: Int = 1 shl 2
}
