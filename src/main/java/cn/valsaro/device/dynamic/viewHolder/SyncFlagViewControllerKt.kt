package cn.valsaro.device.dynamic.viewHolder
