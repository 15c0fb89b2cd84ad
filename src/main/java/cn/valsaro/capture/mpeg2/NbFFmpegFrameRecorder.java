package cn.valsaro.capture.mpeg2;

import static org.bytedeco.ffmpeg.global.avcodec.*;
import static org.bytedeco.ffmpeg.global.avutil.*;
import static org.bytedeco.ffmpeg.global.swscale.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bytedeco.ffmpeg.avcodec.AVCodec;
import org.bytedeco.ffmpeg.avcodec.AVCodecContext;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.ffmpeg.avutil.AVDictionary;
import org.bytedeco.ffmpeg.avutil.AVFrame;
import org.bytedeco.ffmpeg.avutil.AVRational;
import org.bytedeco.ffmpeg.swscale.SwsContext;
import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.DoublePointer;
import org.bytedeco.javacpp.IntPointer;
import org.bytedeco.javacpp.PointerPointer;
import org.bytedeco.javacv.Frame;

/**
 * Encodes frames with an FFmpeg video encoder and hands each encoded packet to an
 * {@link EncodeDataListener} as it leaves the encoder (frame type 1 = AV_PKT_FLAG_KEY), so that a
 * caller can send it on at once; the packets are also written in order to the output file or
 * stream.
 */
public class NbFFmpegFrameRecorder {

    public static class Exception extends java.lang.Exception {
        public Exception(String message) {
            super(message);
        }

        public Exception(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public interface EncodeDataListener {
        void onEncodeData(int frameType, byte[] data);
    }

    private final File file;
    private OutputStream outputStream;
    private final int imageWidth;
    private final int imageHeight;
    private String format;
    private int videoCodec = AV_CODEC_ID_MPEG2VIDEO;
    private String videoCodecName;
    private int pixelFormat = AV_PIX_FMT_YUV420P;
    private int videoBitrate = 400000;
    private int gopSize = -1;
    private int maxBFrames = -1;
    private double frameRate = 30;
    private boolean forceLowDelay;
    private final Map<String, String> videoOptions = new LinkedHashMap<>();
    private EncodeDataListener encodeDataListener;

    private AVCodecContext codecContext;
    private AVFrame picture;
    private AVPacket packet;
    private SwsContext swsContext;
    private long frameNumber;

    public NbFFmpegFrameRecorder(File file, int imageWidth, int imageHeight) {
        this.file = file;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public NbFFmpegFrameRecorder(OutputStream outputStream, int imageWidth, int imageHeight) {
        this.file = null;
        this.outputStream = outputStream;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getVideoCodec() {
        return videoCodec;
    }

    public void setVideoCodec(int videoCodec) {
        this.videoCodec = videoCodec;
    }

    public String getVideoCodecName() {
        return videoCodecName;
    }

    public void setVideoCodecName(String videoCodecName) {
        this.videoCodecName = videoCodecName;
    }

    public int getPixelFormat() {
        return pixelFormat;
    }

    public void setPixelFormat(int pixelFormat) {
        this.pixelFormat = pixelFormat;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public int getGopSize() {
        return gopSize;
    }

    public void setGopSize(int gopSize) {
        this.gopSize = gopSize;
    }

    public int getMaxBFrames() {
        return maxBFrames;
    }

    public void setMaxBFrames(int maxBFrames) {
        this.maxBFrames = maxBFrames;
    }

    public double getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(double frameRate) {
        this.frameRate = frameRate;
    }

    public void setForceLowDelay(boolean forceLowDelay) {
        this.forceLowDelay = forceLowDelay;
    }

    public void setVideoOption(String key, String value) {
        videoOptions.put(key, value);
    }

    public void setEncodeDataListener(EncodeDataListener listener) {
        this.encodeDataListener = listener;
    }

    /** Opens the encoder; the codec name, when set, is looked up before the codec id. */
    public synchronized void start() throws Exception {
        AVCodec codec = videoCodecName != null ? avcodec_find_encoder_by_name(videoCodecName) : null;
        if (codec == null) {
            codec = avcodec_find_encoder(videoCodec);
        }
        if (codec == null) {
            throw new Exception("avcodec_find_encoder() error: Video codec not found.");
        }
        codecContext = avcodec_alloc_context3(codec);
        if (codecContext == null) {
            throw new Exception("avcodec_alloc_context3() error: Could not allocate video encoding context.");
        }
        AVRational frameRational = av_d2q(frameRate, 1001000);
        codecContext.width(imageWidth);
        codecContext.height(imageHeight);
        codecContext.bit_rate(videoBitrate);
        codecContext.framerate(frameRational);
        codecContext.time_base(av_inv_q(frameRational));
        if (gopSize >= 0) {
            codecContext.gop_size(gopSize);
        }
        if (maxBFrames >= 0) {
            codecContext.max_b_frames(maxBFrames);
        }
        codecContext.pix_fmt(pixelFormat);
        if (forceLowDelay) {
            codecContext.flags(codecContext.flags() | AV_CODEC_FLAG_LOW_DELAY);
        }
        AVDictionary options = new AVDictionary(null);
        for (Map.Entry<String, String> e : videoOptions.entrySet()) {
            av_dict_set(options, e.getKey(), e.getValue(), 0);
        }
        int ret = avcodec_open2(codecContext, codec, options);
        av_dict_free(options);
        if (ret < 0) {
            release();
            throw new Exception("avcodec_open2() error " + ret + ": Could not open video codec.");
        }
        picture = av_frame_alloc();
        picture.format(codecContext.pix_fmt());
        picture.width(imageWidth);
        picture.height(imageHeight);
        if (av_frame_get_buffer(picture, 0) < 0) {
            release();
            throw new Exception("av_frame_get_buffer() error: Could not allocate picture.");
        }
        packet = av_packet_alloc();
        frameNumber = 0;
        if (file != null) {
            try {
                outputStream = new FileOutputStream(file);
            } catch (IOException e) {
                release();
                throw new Exception("Could not open file " + file, e);
            }
        }
    }

    /** Encodes one image frame (8-bit, 1, 3 or 4 channels); a frame without image is skipped. */
    public synchronized void record(Frame frame) throws Exception {
        if (codecContext == null) {
            throw new Exception("start() was not called successfully!");
        }
        if (frame == null || frame.image == null) {
            return;
        }
        int srcFormat;
        switch (frame.imageChannels) {
            case 1: srcFormat = AV_PIX_FMT_GRAY8; break;
            case 3: srcFormat = AV_PIX_FMT_BGR24; break;
            case 4: srcFormat = AV_PIX_FMT_RGBA; break;
            default: throw new Exception("Could not guess pixel format of image with "
                    + frame.imageChannels + " channels.");
        }
        swsContext = sws_getCachedContext(swsContext, frame.imageWidth, frame.imageHeight, srcFormat,
                imageWidth, imageHeight, codecContext.pix_fmt(), SWS_BILINEAR, null, null, (DoublePointer) null);
        if (swsContext == null) {
            throw new Exception("sws_getCachedContext() error: Cannot initialize the conversion context.");
        }
        ByteBuffer buffer = (ByteBuffer) frame.image[0];
        BytePointer data = new BytePointer(buffer);
        PointerPointer<BytePointer> srcData = new PointerPointer<>(data, null, null, null);
        IntPointer srcStride = new IntPointer(frame.imageStride, 0, 0, 0);
        av_frame_make_writable(picture);
        sws_scale(swsContext, srcData, srcStride, 0, frame.imageHeight, picture.data(), picture.linesize());
        picture.pts(frameNumber++);
        encode(picture);
        srcStride.close();
        srcData.close();
        data.close();
    }

    /** Drains the encoder, closes the output and frees the encoder. */
    public synchronized void stop() throws Exception {
        try {
            if (codecContext != null) {
                encode(null);
            }
        } finally {
            release();
        }
    }

    private void encode(AVFrame frame) throws Exception {
        int ret = avcodec_send_frame(codecContext, frame);
        if (ret < 0 && frame != null) {
            throw new Exception("avcodec_send_frame() error " + ret + ": Could not encode video packet.");
        }
        while (avcodec_receive_packet(codecContext, packet) >= 0) {
            byte[] bytes = new byte[packet.size()];
            packet.data().get(bytes);
            int frameType = packet.flags() & AV_PKT_FLAG_KEY;
            av_packet_unref(packet);
            if (outputStream != null) {
                try {
                    outputStream.write(bytes);
                } catch (IOException e) {
                    throw new Exception("Could not write video packet.", e);
                }
            }
            if (encodeDataListener != null) {
                encodeDataListener.onEncodeData(frameType, bytes);
            }
        }
    }

    private void release() {
        if (packet != null) {
            av_packet_free(packet);
            packet = null;
        }
        if (picture != null) {
            av_frame_free(picture);
            picture = null;
        }
        if (codecContext != null) {
            avcodec_free_context(codecContext);
            codecContext = null;
        }
        if (swsContext != null) {
            sws_freeContext(swsContext);
            swsContext = null;
        }
        if (outputStream != null && file != null) {
            try {
                outputStream.close();
            } catch (IOException ignored) {
            }
            outputStream = null;
        }
    }
}
