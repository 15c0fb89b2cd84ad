/*
 * Constants for the media exchange: a command code and index, playback state codes (pause 1, play
 * 2, exit 3), control codes 1–5 from play/pause to volume down, and the names of the commands that
 * write state, control acknowledgements and track info.
 */
package cn.valsaro.device.motor.media;

public class MediaCommandConst {

    public static final int MEDIA_COMMAND = 0x90;
    public static final int MEDIA_INDEX = 0;

    /**
     * 媒体状态
     */
    public static final int MEDIA_STATE_PAUSE = 1;
    public static final int MEDIA_STATE_PLAY = 2;
    public static final int MEDIA_STATE_EXIT = 3;

    /**
     * 媒体控制
     */
    public static final int MEDIA_CONTROL_PLAY_PAUSE = 1;
    public static final int MEDIA_CONTROL_PREVIOUS = 2;
    public static final int MEDIA_CONTROL_NEXT = 3;
    public static final int MEDIA_CONTROL_VOLUME_INCREASE = 4;
    public static final int MEDIA_CONTROL_VOLUME_DECREASE = 5;

    public static final String CMD_WRITE_MEDIA_STATE = "wMediaState"; // 媒体状态
    public static final String CMD_WRITE_MEDIA_CONTROL_ACK = "wMediaControlAck"; // 控制音乐
    public static final String CMD_WRITE_MEDIA_INFO = "wMediaInfo";// 歌曲信息
}
