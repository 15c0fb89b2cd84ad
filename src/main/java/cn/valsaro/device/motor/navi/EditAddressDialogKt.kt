package cn.valsaro.device.motor.navi
