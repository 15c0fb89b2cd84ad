package cn.valsaro.moment.widget
