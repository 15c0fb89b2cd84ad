package cn.valsaro.account.login
