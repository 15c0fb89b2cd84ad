package cn.valsaro.moment.flow

private const val TAG = "MomentsFollowFragment"
