package cn.valsaro.device.scooter.password

/**
 * Password length bounds are inclusive, so 4 to 8 characters. Eight digits pack into four bytes.
 */
const val MIN_PWD_LEN = 4
const val MAX_PWD_LEN = 8
