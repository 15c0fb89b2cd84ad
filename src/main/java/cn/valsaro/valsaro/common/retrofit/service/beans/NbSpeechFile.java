/*
 * Describes one voice file from the server, along with local download and playback state. Gson
 * fills the annotated fields from the response keys, and the constructor builds the same object by
 * hand. The server reports the default choice as an int, and the class converts it to and from a
 * boolean. The three status flags and localPath have no JSON mapping and are changed only through
 * their setters.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import com.google.gson.annotations.SerializedName;

public class NbSpeechFile {
    /**
     * Path of the local copy; it is filled only through setLocalPath, and the constructor leaves
     * it null.
     */
    protected String localPath;

    /**
     * The key is spelled pactage_size in the JSON, so the annotation must keep that exact spelling
     * or the size stays null.
     */
    @SerializedName("pactage_size")
    private String size;
    @SerializedName("title_image")
    private String imageUrl;
    @SerializedName("play_url")
    private String playUrl;
    @SerializedName("download_url")
    private String downloadUrl;
    @SerializedName("last_update")
    private String time;
    @SerializedName("title")
    private String name;
    private boolean isDownloading;
    private boolean isDownloaded;
    private boolean isPlaying;
    @SerializedName("voice_id")
    private int id;
    /**
     * Unannotated, so Gson reads it from a key named createTime; the constructor also sets it, but
     * no getter exposes it.
     */
    private String createTime;
    /**
     * Kept as the server's int flag; only isDefault and setDefault translate it.
     */
    @SerializedName("is_default")
    private int isDefault;

    /**
     * Leaves isDefault at 0 and every flag false, so an object built here reports isDefault() as
     * false until setDefault(true) is called.
     */
    public NbSpeechFile(int id, String name, String size, String imageUrl, String playUrl,
                        String downloadUrl, String time, String createTime) {
        this.id = id;
        this.name = name;
        this.size = size;
        this.imageUrl = imageUrl;
        this.playUrl = playUrl;
        this.downloadUrl = downloadUrl;
        this.time = time;
        this.createTime = createTime;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getName() {
        return name;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getSize() {
        return size;
    }

    public String getTime() {
        return time;
    }

    /**
     * Only the value 1 counts as default; 0, 2 or -1 all give false.
     */
    public boolean isDefault() {
        return isDefault == 1;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Writes 1 for true and 0 for false, so a later isDefault() returns the same boolean.
     */
    public void setDefault(boolean aDefault) {
        isDefault = aDefault ? 1 : 0;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
