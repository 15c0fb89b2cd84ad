/*
 * Describes a media thumbnail by type, MD5 and size, as read from a JSON object, plus an optional
 * path to a local copy. It is Parcelable so it can travel inside NbMediaFile. The local path is
 * checked against the file system each time it is read and is cleared once it no longer names a
 * regular file.
 */
package cn.valsaro.libraries.connectivity.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class NbMediaThumbFile implements Parcelable {

    private String type;
    private String md5;
    private int size;
    private String localPath;

    /**
     * Reads fields in the same order writeToParcel writes them: localPath, type, md5, size.
     */
    protected NbMediaThumbFile(Parcel in) {
        this.localPath = in.readString();
        this.type = in.readString();
        this.md5 = in.readString();
        this.size = in.readInt();
    }

    public NbMediaThumbFile(String type, String md5, int size) {
        this.type = type;
        this.md5 = md5;
        this.size = size;
    }

    /**
     * Needs the keys "size", "type" and "md5sum", and throws JSONException if any is missing. The
     * local path stays unset until setLocalPath is called.
     */
    public static NbMediaThumbFile fromJson(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        int size = json.getInt("size");
        String type = json.getString("type");
        String md5 = json.getString("md5sum");
        return new NbMediaThumbFile(type, md5, size);
    }

    public String getType() {
        return type;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getMd5() {
        return md5;
    }

    public int getSize() {
        return size;
    }

    /**
     * Has a side effect: an empty path, or one that is not an existing regular file, is set to
     * null, and it stays null until setLocalPath is called again.
     */
    public String getLocalPath() {
        File f;
        if (TextUtils.isEmpty(localPath) || (f = new File(localPath)) == null || !f.isFile()) {
            localPath = null;
        }
        return localPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return true if the local file exists, otherwise false.
     */
    public boolean hasLocalFile() {
        // Relies on getLocalPath, which already drops paths that are not regular files, so a
        // directory path also yields false.
        String path = getLocalPath();
        if (!TextUtils.isEmpty(path)) {
            return new File(path).exists();
        }
        return false;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.localPath);
        dest.writeString(this.type);
        dest.writeString(this.md5);
        dest.writeInt(this.size);
    }

    public static final Parcelable.Creator<NbMediaThumbFile> CREATOR = new Parcelable.Creator<NbMediaThumbFile>() {
        @Override
        public NbMediaThumbFile createFromParcel(Parcel source) {
            return new NbMediaThumbFile(source);
        }

        @Override
        public NbMediaThumbFile[] newArray(int size) {
            return new NbMediaThumbFile[size];
        }
    };
}
