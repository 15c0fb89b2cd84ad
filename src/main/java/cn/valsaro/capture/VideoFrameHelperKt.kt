package cn.valsaro.capture

/** NAL type: SPS. 7 */
const val SPS_ID = 7
/** NAL type: PPS. 8 */
const val PPS_ID = 8
/** NAL type: Coded slice of an IDR picture. 5 */
const val IDR_ID = 5

// ---------------------- 以下为帧类型 ----------------------

/** Keyframe. */
const val I_Frame = 1
/** P-frame: forward predicted frame. */
const val P_Frame = 2
/** B-frame: bidirectional predicted frame. */
const val B_Frame = 3
