package cn.valsaro.moment.detail
