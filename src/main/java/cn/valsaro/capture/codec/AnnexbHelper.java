package cn.valsaro.capture.codec;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

import cn.valsaro.capture.VideoFrameHelperKtKt;
import cn.valsaro.capture.encoder.EncodeListener;

/**
 * Hands the H.264 output of a MediaCodec encoder (Annex B: each NAL unit behind a start code) on to
 * an {@link EncodeListener}: the SPS and PPS from the output format as one key packet, then each
 * encoded frame, typed as key or predicted frame by its buffer flags.
 */
public class AnnexbHelper {
    private static final byte[] START_CODE = {0x00, 0x00, 0x00, 0x01};

    private EncodeListener mListener;
    private byte[] mSpsPps;
    private volatile boolean mStopped;

    public void setMListener(EncodeListener listener) {
        mListener = listener;
    }

    /** SPS and PPS as the codec gives them (csd-0, csd-1); a missing start code is added. */
    public void onGetSpsAndPps(byte[] sps, byte[] pps) {
        if (sps == null || pps == null) {
            return;
        }
        byte[] s = withStartCode(sps);
        byte[] p = withStartCode(pps);
        mSpsPps = new byte[s.length + p.length];
        System.arraycopy(s, 0, mSpsPps, 0, s.length);
        System.arraycopy(p, 0, mSpsPps, s.length, p.length);
        if (!mStopped && mListener != null) {
            mListener.onEncode(VideoFrameHelperKtKt.I_Frame, mSpsPps);
        }
    }

    /** One encoded buffer; codec config buffers carry the SPS and PPS. */
    public void analyseVideoDataonlyH264(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if (mStopped || info.size <= 0) {
            return;
        }
        buffer.position(info.offset);
        buffer.limit(info.offset + info.size);
        byte[] data = new byte[info.size];
        buffer.get(data);
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            mSpsPps = data;
            return;
        }
        boolean keyFrame = (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
        if (keyFrame && mSpsPps != null) {
            byte[] frame = new byte[mSpsPps.length + data.length];
            System.arraycopy(mSpsPps, 0, frame, 0, mSpsPps.length);
            System.arraycopy(data, 0, frame, mSpsPps.length, data.length);
            data = frame;
        }
        if (mListener != null) {
            mListener.onEncode(keyFrame ? VideoFrameHelperKtKt.I_Frame : VideoFrameHelperKtKt.P_Frame, data);
        }
    }

    public void stop() {
        mStopped = true;
        mSpsPps = null;
    }

    private static byte[] withStartCode(byte[] nal) {
        if (nal.length >= 4 && nal[0] == 0 && nal[1] == 0 && (nal[2] == 1 || (nal[2] == 0 && nal[3] == 1))) {
            return nal;
        }
        byte[] out = new byte[START_CODE.length + nal.length];
        System.arraycopy(START_CODE, 0, out, 0, START_CODE.length);
        System.arraycopy(nal, 0, out, START_CODE.length, nal.length);
        return out;
    }
}
