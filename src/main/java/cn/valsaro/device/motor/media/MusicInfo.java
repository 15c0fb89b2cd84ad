package cn.valsaro.device.motor.media;

/**
 * The playing track as the media session reports it; NBMediaSessionManager updates one instance in
 * place.
 */
public class MusicInfo {
    public String title;
    public String artist;
    public String album;
    public long position;
    public long duration;
    public int playState;

    public MusicInfo(String title, String artist, String album, long position, long duration, int playState) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.position = position;
        this.duration = duration;
        this.playState = playState;
    }

    public String getTitle() { return title; }
    public String getArtist() { return artist; }
    public String getAlbum() { return album; }
    public long getPosition() { return position; }
    public long getDuration() { return duration; }
    public int getPlayState() { return playState; }
}
