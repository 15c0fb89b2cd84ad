package cn.valsaro.moment.question.detail
