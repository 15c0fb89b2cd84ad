/*
 * Media session helpers: log dumps of a controller and its metadata, a labelled text report of the
 * current track, a name for each playback state code, and packInfo, which serializes a MusicInfo
 * into a byte frame. packInfo writes five id/length/data fields and, when they would pass 220
 * bytes, trims the three text fields to per-field caps with cutBytes, which cuts on character
 * boundaries.
 */
package cn.valsaro.device.motor.media;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.text.TextUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class MediaUtils {

    private static final String TAG = "MediaUtils";

    private static final String END_STR = "...";
    /**
     * Caps are in encoded bytes and include the "..." suffix. With them the capped frame fits
     * exactly: 5 × 2 header bytes + 100 + 50 + 44 + 8 + 8 = 220.
     */
    private static final int MAX_ALBUM_LENGTH = 50;
    private static final int MAX_ARTIST_LENGTH = 44;
    private static final int MAX_TITLE_LENGTH = 100;
    private static final int MAX_DATA_LENGTH = 220;

    public static void printMediaMetadata(MediaMetadata metadata) {
        if (metadata != null) {
            String title = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
            String artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
            String albumArtist = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST);
            String album = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM);
            long duration = metadata.getLong(MediaMetadata.METADATA_KEY_DURATION);

            Log.d(TAG, "printMediaMetadata: title=" + title + ", artist=" + artist + ", " +
                    "albumArtist=" + albumArtist + ", album=" + album + ", duration=" + duration);
        } else {
            Log.w(TAG, "printMediaMetadata: null");
        }
    }

    public static void printMediaController(MediaController controller) {
        if (controller != null) {
            Log.d(TAG, "printMediaController: " + controller.getPackageName());
            Log.d(TAG, "printMediaController: " + controller.getPlaybackState());
            Log.d(TAG, "printMediaController: " + controller.getMetadata());
        } else {
            Log.w(TAG, "printMediaController: null");
        }
    }

    /**
     * An instance method, unlike the others. Position stays 0 when there is no playback state, so
     * the percentage then reads 0.
     */
    public String getMetadataText(MediaController controller) {
        StringBuilder builder = new StringBuilder();
        long currentPos = 0;
        builder.append("应用：" + controller.getPackageName() + "\n");
        PlaybackState playbackState = controller.getPlaybackState();
        if (playbackState != null) {
            builder.append("播放状态：" + getPlayState(playbackState.getState()) + "\n");
            currentPos = controller.getPlaybackState().getPosition();
            builder.append("播放位置(ms)：" + currentPos + "\n");
        } else {
            builder.append("播放状态：获取失败！！！\n" +
                    "播放位置(ms)：获取失败！！！\n");
        }

        MediaMetadata metadata = controller.getMetadata();
        if (metadata != null) {
            String title = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
            String artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
            String album = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM);
            long totalPos = metadata.getLong(MediaMetadata.METADATA_KEY_DURATION);
            builder.append("歌曲名：" + title + "\n");
            builder.append("歌手：" + artist + "\n");
            builder.append("专辑：" + album + "\n");
            builder.append("总时长（ms）：" + totalPos + "\n");
            // Zero duration, which getLong returns for a missing key, would divide by zero.
            // Multiplying before dividing keeps the long division from dropping to 0, e.g. 45000
            // ms of 180000 gives 100 × 45000 / 180000 = 25.
            if (totalPos != 0) {
                builder.append("播放进度百分比：" + 100 * currentPos / totalPos + "%\n");
            } else {
                builder.append("播放进度百分比：获取总时长失败！！！\n");
            }
        } else {
            builder.append("基本信息：获取失败！！！\n");
        }

        return builder.toString();
    }

    /**
     * Codes not listed fall through to the same "STATE_NONE" name as STATE_NONE itself.
     */
    public static String getPlayState(int state) {
        switch (state) {
            case PlaybackState.STATE_NONE:
                return "STATE_NONE";
            case PlaybackState.STATE_STOPPED:
                return "STATE_STOPPED";
            case PlaybackState.STATE_PAUSED:
                return "STATE_PAUSED";
            case PlaybackState.STATE_PLAYING:
                return "STATE_PLAYING";
            case PlaybackState.STATE_FAST_FORWARDING:
                return "STATE_FAST_FORWARDING";
            case PlaybackState.STATE_REWINDING:
                return "STATE_REWINDING";
            case PlaybackState.STATE_BUFFERING:
                return "STATE_BUFFERING";
            case PlaybackState.STATE_ERROR:
                return "STATE_ERROR";
            case PlaybackState.STATE_CONNECTING:
                return "STATE_CONNECTING";
            case PlaybackState.STATE_SKIPPING_TO_PREVIOUS:
                return "STATE_SKIPPING_TO_PREVIOUS";
            case PlaybackState.STATE_SKIPPING_TO_NEXT:
                return "STATE_SKIPPING_TO_NEXT";
            case PlaybackState.STATE_SKIPPING_TO_QUEUE_ITEM:
                return "STATE_SKIPPING_TO_QUEUE_ITEM";
        }
        return "STATE_NONE";
    }

    /**
     * 打包数据
     * 每个字段：id（字段ID） + data_len（数据长度） + data（字段数据）
     */
    public static byte[] packInfo(MusicInfo info) {
        String title = info.getTitle();
        // Null or empty fields become one space, so each text field carries at least one byte.
        // getBytes uses the platform charset, UTF-8 on Android, so lengths count encoded bytes,
        // not chars.
        if (TextUtils.isEmpty(title)) {
            title = " ";
        }
        int titleLength = title.getBytes().length;
        String album = info.getAlbum();
        if (TextUtils.isEmpty(album)) {
            album = " ";
        }
        int albumLength = album.getBytes().length;
        String artist = info.getArtist();
        if (TextUtils.isEmpty(artist)) {
            artist = " ";
        }
        int artistLength = artist.getBytes().length;
        long duration = info.getDuration();
        long position = info.getPosition();

        // field id + data length, for each of the five fields
        int fieldHeaderLength = 1 * 2;
        int lengthDuration = 8;
        int lengthPosition = 8;

        // E.g. title 10 bytes, album 6, artist 5: 10 + 10 + 6 + 5 + 8 + 8 = 47, under the cap, so
        // the buffer is sized exactly.
        int length = fieldHeaderLength * 5 + titleLength + albumLength + artistLength
                + lengthDuration + lengthPosition;
        byte header = 0x01;
        byte headerAlbum = 0x02;
        byte headerArtist = 0x03;
        byte headerDuration = 0x04;
        byte headerPosition = 0x05;
        ByteBuffer buffer;

        if (length <= MAX_DATA_LENGTH) {
            buffer = ByteBuffer.allocate(length);

            buffer.put(header);
            // Only the low 8 bits are kept, so lengths 128–255 become negative Java bytes; in this
            // path one text field can reach 192 bytes (220 - 10 - 16 - 1 - 1).
            buffer.put((byte) titleLength);
            buffer.put(title.getBytes());

            buffer.put(headerAlbum);
            buffer.put((byte) albumLength);
            buffer.put(album.getBytes());

            buffer.put(headerArtist);
            buffer.put((byte) artistLength);
            buffer.put(artist.getBytes());

            buffer.put(headerDuration);
            // Each long field is declared as 8 bytes; putLong writes it big-endian, the ByteBuffer
            // default order.
            buffer.put(Byte.valueOf("8"));
            buffer.putLong(duration);

            buffer.put(headerPosition);
            buffer.put(Byte.valueOf("8"));
            buffer.putLong(position);
        } else {
            // Each text field is copied whole when within its cap, else cut, so the total stays at
            // or below 220. E.g. title 200 bytes, album 10, artist 5 gives 241 first, then a title
            // of at most 100 and at most 141 bytes used.
            buffer = ByteBuffer.allocate(MAX_DATA_LENGTH);
            buffer.put(header);

            if (titleLength > MAX_TITLE_LENGTH) {
                // Cut on a character boundary to at most the cap minus 3 bytes, then "..." is
                // appended, so the field is at most the cap, e.g. 97 + 3 = 100.
                byte[] titleCut = cutBytes(title, MAX_TITLE_LENGTH - END_STR.length());
                buffer.put((byte) (titleCut.length + END_STR.length()));
                buffer.put(titleCut);
                buffer.put(END_STR.getBytes());
            } else {
                buffer.put((byte) titleLength);
                buffer.put(title.getBytes());
            }

            buffer.put(headerAlbum);
            if (albumLength > MAX_ALBUM_LENGTH) {
                // Same cut as the title: at most 47 bytes plus "..." gives at most 50.
                byte[] albumCut = cutBytes(album, MAX_ALBUM_LENGTH - END_STR.length());
                buffer.put((byte) (albumCut.length + END_STR.length()));
                buffer.put(albumCut);
                buffer.put(END_STR.getBytes());
            } else {
                buffer.put((byte) albumLength);
                buffer.put(album.getBytes());
            }

            buffer.put(headerArtist);
            if (artistLength > MAX_ARTIST_LENGTH) {
                // At most 41 bytes plus "..." gives at most 44.
                byte[] artistCut = cutBytes(artist, MAX_ARTIST_LENGTH - END_STR.length());
                buffer.put((byte) (artistCut.length + END_STR.length()));
                buffer.put(artistCut);
                buffer.put(END_STR.getBytes());
            } else {
                buffer.put((byte) artistLength);
                buffer.put(artist.getBytes());
            }

            buffer.put(headerDuration);
            buffer.put(Byte.valueOf("8"));
            buffer.putLong(duration);

            buffer.put(headerPosition);
            buffer.put(Byte.valueOf("8"));
            buffer.putLong(position);
        }
        // Returns the whole backing array: in the capped path any unused tail stays zero, so the
        // result there is always 220 bytes long.
        return buffer.array();

    }

    /**
     * Drops chars from the end and re-encodes until the bytes fit; if the char left last is a high
     * surrogate it goes too, so a surrogate pair is never split. E.g. 40 three-byte chars (120
     * bytes) with maxBytes 97 end at 32 chars, 96 bytes, since 33 would be 99.
     */
    private static byte[] cutBytes(String text, int maxBytes) {
        int end = text.length();
        byte[] bytes = text.getBytes();
        while (bytes.length > maxBytes) {
            end--;
            if (end > 0 && Character.isHighSurrogate(text.charAt(end - 1))) {
                end--;
            }
            bytes = text.substring(0, end).getBytes();
        }
        return bytes;
    }
}
