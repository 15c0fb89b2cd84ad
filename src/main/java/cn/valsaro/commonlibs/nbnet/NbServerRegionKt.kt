/*
 * Shared fallback gateway addresses that NbServerRegion uses for cn and non-cn regions.
 */
package cn.valsaro.commonlibs.nbnet

const val CNNX = "https://cnnx-omsgw.vendor.example/"

const val EU = "https://eu-oms-gateway.vendor.example/"
