package cn.valsaro.valsaro.cap
