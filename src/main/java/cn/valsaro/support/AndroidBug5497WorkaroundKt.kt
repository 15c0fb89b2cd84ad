package cn.valsaro.support
