package cn.valsaro.moment.collection
