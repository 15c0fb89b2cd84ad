package cn.valsaro.moment.flow
