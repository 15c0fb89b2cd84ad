/*
 * Converts an MPEG-TS file into an MP4 by remuxing: packets are copied into the new container
 * without decoding or re-encoding. The steps run in a fixed order: open and probe the input, build
 * one output stream per usable input stream, open the output file, write the header, copy packets
 * with rescaled timestamps, then write the trailer. Any failed step logs the FFmpeg return code
 * and returns false. The finally block releases both format contexts on every path.
 */
package com.alnerio.utils;

import android.util.Log;

import com.valsaro.logger.NBlog;

import org.bytedeco.ffmpeg.avcodec.AVCodecParameters;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.ffmpeg.avformat.AVFormatContext;
import org.bytedeco.ffmpeg.avformat.AVIOContext;
import org.bytedeco.ffmpeg.avformat.AVStream;
import org.bytedeco.ffmpeg.avutil.AVDictionary;
import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avformat;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameRecorder;

public class ConvertUtils {

    /**
     * Log tag shared by every message from this class, so conversion output appears under the same
     * tag as the downloader that calls it.
     */
    private static final String TAG = "RNBackgroundDownloader";

    /**
     * Sends every message at info level through the shared logger, not through android.util.Log.
     */
    private static void log(String msg) {
        NBlog.i(TAG, msg);
    }

    /**
     * Returns false when opening, reading, header, packet or trailer writing fails. Exceptions are
     * logged and also become false.
     */
    public static boolean convertTs2Mp4(String inputPath, String outputPath) {
        log("convertTs2Mp4: inputPath: " + inputPath);
        log("convertTs2Mp4: outputPath: " + outputPath);

        AVFormatContext ifmt_ctx = null;
        AVFormatContext ofmt_ctx = null;

        try {
            Class.forName(FFmpegFrameRecorder.class.getName()); // 确保库加载

            // Both contexts are empty wrappers that the open and alloc calls fill in; they are
            // declared outside the try so the finally block can release them even after an early
            // return.
            ifmt_ctx = new AVFormatContext(null);
            ofmt_ctx = new AVFormatContext(null);
            // 打开输入文件
            int ret = avformat.avformat_open_input(ifmt_ctx, inputPath, avformat.av_find_input_format("mpegts"), null);
            if (ret < 0) {
                log("convertTs2Mp4: Error opening input file: " + ret);
                return false;
            }

            // Probing reads some packets to fill in codec parameters that the TS headers alone may
            // not give, such as sample rate or resolution; the stream checks below depend on these
            // values.
            ret = avformat.avformat_find_stream_info(ifmt_ctx, (AVDictionary) null);
            if (ret < 0) {
                log("convertTs2Mp4: Failed to retrieve input stream information: " + ret);
                return false;
            }


            // 创建输出 MP4 文件
            ret = avformat.avformat_alloc_output_context2(ofmt_ctx, null, "mp4", outputPath);
            if (ret < 0) {
                log("convertTs2Mp4: Could not create output context: " + ret);
                return false;
            }



            // 遍历输入流并创建对应的输出流
            int streamCount = ifmt_ctx.nb_streams();
            // Maps each input stream index to its output stream index, with -1 marking a dropped
            // stream. For input streams [video, data, audio] the result is [0, -1, 1].
            int[] streamMapping = new int[streamCount]; // 保存流的映射关系
            int outStreamIndex = 0;
            for (int i = 0; i < streamCount; i++) {
                AVStream inStream = ifmt_ctx.streams(i);
                AVCodecParameters codecpar = inStream.codecpar();

                if (inStream == null || codecpar == null || codecpar.codec_id() == 0) {
                    log("convertTs2Mp4: Stream or codecpar is NULL or invalid for stream index" + i);
                    // 如果 codecpar 无效，可以选择忽略这个流
                    streamMapping[i] = -1;
                    continue;
                }

                if (codecpar.codec_type() == avutil.AVMEDIA_TYPE_AUDIO || codecpar.codec_type() == avutil.AVMEDIA_TYPE_VIDEO || codecpar.codec_type() == avutil.AVMEDIA_TYPE_SUBTITLE) {
                    // 进一步检查是否为有效音频流
                    if (codecpar.codec_type() == avutil.AVMEDIA_TYPE_AUDIO && (codecpar.sample_rate() <= 0 || codecpar.ch_layout().nb_channels() <= 0 || codecpar.format() == avutil.AV_SAMPLE_FMT_NONE)) {
                        log("Skipping invalid audio stream at index " + i + " (invalid codecpar)");
                        streamMapping[i] = -1;
                        continue;
                    }

                    // The counter is incremented in step with avformat_new_stream, which appends
                    // streams in order, so the stored index matches the new stream's position in
                    // the output context.
                    streamMapping[i] = outStreamIndex++;
                    AVStream outStream = avformat.avformat_new_stream(ofmt_ctx, null);
                    if (outStream == null) {
                        log("convertTs2Mp4: Failed to allocate output stream");
                        return false;
                    }

                    // 复制编解码参数
                    ret = avcodec.avcodec_parameters_copy(outStream.codecpar(), codecpar);
                    if (ret < 0) {
                        log("convertTs2Mp4: Failed to copy codec parameters: " + ret);
                        return false;
                    }
                    // Clearing the TS codec tag lets the MP4 muxer pick a tag that is valid for
                    // the codec id; a tag carried over from TS can be rejected by the MP4 muxer.
                    outStream.codecpar().codec_tag(0);

                    // 对于 HEVC 视频流，显式设置 codec_tag 为 hvc1
                    if (codecpar.codec_type() == avutil.AVMEDIA_TYPE_VIDEO && codecpar.codec_id() == avcodec.AV_CODEC_ID_HEVC) {
                        // Without an explicit hvc1 tag the muxer writes its default HEVC tag,
                        // which some players do not accept.
                        outStream.codecpar().codec_tag(avutil.MKTAG((byte) 'h', (byte) 'v', (byte) 'c', (byte) '1'));
                    }
                } else {
                    streamMapping[i] = -1;
                }

            }

            // 打开输出文件
            if ((ofmt_ctx.oformat().flags() & avformat.AVFMT_NOFILE) == 0) {
                AVIOContext pb = new AVIOContext(null);
                ret = avformat.avio_open(pb, outputPath, avformat.AVIO_FLAG_WRITE);
                if (ret < 0) {
                    log("convertTs2Mp4: Could not open output file: " + ret);
                    return false;
                }
                ofmt_ctx.pb(pb);
            }

            // 写入头部信息
            ret = avformat.avformat_write_header(ofmt_ctx, (AVDictionary) null);
            if (ret < 0) {
                log("convertTs2Mp4: Error occurred when writing output file header: " + ret);
                return false;
            }

            // 复制数据包
            AVPacket pkt = new AVPacket();
            while (true) {
                ret = avformat.av_read_frame(ifmt_ctx, pkt);
                // End of file is the only normal way out of the loop; any other negative code
                // aborts without writing a trailer.
                if (ret == avutil.AVERROR_EOF) {
                    log("End of file reached");
                    break;
                }
                if (ret < 0) {
                    log("Error reading frame: " + ret);
                    return false;
                }

                AVStream inStream = ifmt_ctx.streams(pkt.stream_index());

                // Packets from streams mapped to -1 are released and skipped.
                if (pkt.stream_index() < streamCount && streamMapping[pkt.stream_index()] >= 0) {
                    pkt.stream_index(streamMapping[pkt.stream_index()]);
                    AVStream outStream = ofmt_ctx.streams(pkt.stream_index());

                    // 转换时间基准
                    pkt.pts(avutil.av_rescale_q_rnd(pkt.pts(), inStream.time_base(), outStream.time_base(), avutil.AV_ROUND_NEAR_INF | avutil.AV_ROUND_PASS_MINMAX));
                    pkt.dts(avutil.av_rescale_q_rnd(pkt.dts(), inStream.time_base(), outStream.time_base(), avutil.AV_ROUND_NEAR_INF | avutil.AV_ROUND_PASS_MINMAX));
                    pkt.duration(avutil.av_rescale_q(pkt.duration(), inStream.time_base(), outStream.time_base()));
                    // A position of -1 means unknown, because byte offsets in the TS input do not
                    // apply to the MP4 output.
                    pkt.pos(-1);

                    // 写入数据包
                    ret = avformat.av_interleaved_write_frame(ofmt_ctx, pkt);
                    if (ret < 0) {
                        log("Error muxing packet:" + ret);
                        return false;
                    }
                    // Unreferencing frees the payload so the same packet object can be reused by
                    // the next av_read_frame.
                    avcodec.av_packet_unref(pkt);
                } else {
                    avcodec.av_packet_unref(pkt);
                }
            }

            // 写入尾部信息
            ret = avformat.av_write_trailer(ofmt_ctx);
            if (ret < 0) {
                log("Error writing trailer: " + ret);
                return false;
            }

            return true;
        } catch (Exception e) {
            log("convertTs2Mp4 exception:\n" + Log.getStackTraceString(e));
            return false;
        } finally {
            // Exceptions thrown during cleanup are swallowed so they cannot override the boolean
            // already being returned.
            try {
                if (ifmt_ctx != null) {
                    avformat.avformat_close_input(ifmt_ctx);
                }
                if (ofmt_ctx != null) {
                    if (ofmt_ctx != null && (ofmt_ctx.oformat().flags() & avformat.AVFMT_NOFILE) == 0) {
                        avformat.avio_closep(ofmt_ctx.pb());
                    }
                    avformat.avformat_free_context(ofmt_ctx);
                }
            } catch (Exception ignored) {
            }
        }
    }

}
