package cn.valsaro.moment.translate
