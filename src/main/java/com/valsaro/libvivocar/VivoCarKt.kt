/*
 * Holds the car type code that VivoCar writes into each BleConfig.
 */
@file:JvmName("VivoCarKt")

package com.valsaro.libvivocar

const val CAR_TYPE = "ValsaroSteeldust"
