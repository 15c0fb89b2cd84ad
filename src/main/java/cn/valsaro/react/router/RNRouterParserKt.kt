/*
 * Lookup table that rewrites route names into React Native module names.
 */
@file:JvmName("RNRouterParserKt")

package cn.valsaro.react.router

val rnMap = mapOf(
    "ClubModule" to "ClubActivityModule",
    "afterService" to "AfterService.motorcycle"
)
