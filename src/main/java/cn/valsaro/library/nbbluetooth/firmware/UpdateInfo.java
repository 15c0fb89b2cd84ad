/*
 * Holds per-board transfer state: resume index, packet interval, response timeout and
 * acknowledgement batching. applyNewProtocolData switches to the new protocol from a reply frame,
 * isNeedResponse says which packets await an acknowledgement, and reset restores the defaults but
 * leaves currentBoard and supportResumeBreakpoint as they are.
 */
package cn.valsaro.library.nbbluetooth.firmware;

import android.util.Log;

import cn.valsaro.library.nbbluetooth.FormatUtilsKt;
import cn.valsaro.library.nbbluetooth.Utils;
import cn.valsaro.library.nbbluetooth.board.IBoard;

class UpdateInfo {
    private static final String TAG = "UpdateInfo";
    IBoard currentBoard;
    
    boolean supportResumeBreakpoint;
    
    int mSuccessIndex = 0;
    
    /**
     * 包间隔
     */
    int interval;
    
    int responseTimeout;
    
    /**
     * 新协议， 板子需要按照一定的序来响应， 此条后面的所有帧ACK顺延
     */
    boolean newProtocol;
    
    /**
     * 新协议， 几个包返回一次
     */
    int responsePackCount;
    
    void applyNewProtocolData(byte[] data) {
        if (data == null || data.length < 3) {
            return;
        }
        newProtocol = true;
        supportResumeBreakpoint = false;
        // The batch size comes from the short at offset 1.
        responsePackCount = FormatUtilsKt.getShortAt(data, 1);
        if (data.length >= 7) {
            // In frames of 7 bytes or more, a set top bit in byte 6 restarts from index 0;
            // otherwise the int at offset 3 gives the index to resume from. Shorter frames keep
            // mSuccessIndex.
            if ((data[6] & 0x80) == 0x80) {
                mSuccessIndex = 0;
            } else {
                mSuccessIndex = FormatUtilsKt.getIntAt(data, 3);
            }
        }
        interval = 0;
        responseTimeout = 0;
        Log.d(TAG, "applyNewProtocolData: responsePackCount = " + responsePackCount + ", mSuccessIndex = " + mSuccessIndex + ", data = " + Utils.toHex(data, " "));
    }
    
    boolean isNeedResponse(int packageIndex) {
        if (responsePackCount == 0) {
            return true;
        }
        // With responsePackCount 4, packet indices 3, 7 and 11 need a response; 0 means every
        // packet does.
        return (packageIndex + 1) % responsePackCount == 0;
    }
    
    void reset() {
        newProtocol = false;
        responsePackCount = 0;
        mSuccessIndex = 0;
        interval = 0;
        responseTimeout = 0;
    }
}
