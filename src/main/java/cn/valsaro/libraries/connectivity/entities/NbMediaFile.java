/*
 * Describes one file or folder listed on the camera and can be carried between Android components
 * as a Parcelable. The static parse turns one listing entry of the form "name:info" into an
 * instance. It works out a numeric type from the name's ending and extension, and a size and date
 * from the info part. An optional thumbnail object and a free-form extra string can be attached
 * after creation.
 */
package cn.valsaro.libraries.connectivity.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class NbMediaFile implements Parcelable {

    protected String folder;
    protected String name;
    protected String date;
    protected String extra;
    protected int type;
    protected long size;
    protected boolean selected;
    protected NbMediaThumbFile thumbFile;

    public NbMediaFile(String folder, String name, String date, long size, int type) {
        this(folder, name, date, size, type, false);
    }


    public NbMediaFile(String folder, String name, String date, long size, int type, boolean selected) {
        this(folder, name, date, size, type, selected, null, null);
    }


    /**
     * A trailing slash is appended to a non-empty folder that lacks one, so getFullPath can join
     * folder and name directly. Example: "DCIM" gives "DCIM/". A null or empty folder is kept as
     * it is.
     */
    public NbMediaFile(String folder, String name, String date, long size, int type, boolean selected, NbMediaThumbFile thumb, byte[] data) {
        this.folder = !TextUtils.isEmpty(folder) && !folder.endsWith("/") ? folder + "/" : folder;
        this.name = name;
        this.date = date;
        this.type = type;
        this.size = size;
        this.selected = selected;
        this.thumbFile = thumb;
    }


    /**
     * The input must contain a colon, and the name is everything before the first one once braces
     * and quotes are removed. An empty name returns null.
     */
    public static NbMediaFile parse(String string, String folder) {
        String s = string.replaceAll("[{}\"]", "");
        int index = s.indexOf(":");
        String name = s.substring(0, index).trim();
        int type = 0;
        String date = null;
        long size = 0;
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Type codes: 1 for a name ending in "/", 2 for jpg/png/bmp/webp, 3 for 3gp/mp4/mkv/webm,
        // 4 for such a video whose base name ends in "_THM", and 0 for anything else, including a
        // name with no extension.
        if (name.endsWith("/")) {
            type = 1;
        } else {
            String ext = name.substring(name.lastIndexOf(".") + 1, name.length());
            if (ext != null && !TextUtils.isEmpty(ext)) {
                if (ext.equalsIgnoreCase("jpg")
                    || ext.equalsIgnoreCase("png")
                    || ext.equalsIgnoreCase("bmp")
                    || ext.equalsIgnoreCase("webp")) {
                    type = 2;
                } else if (ext.equalsIgnoreCase("3gp")
                    || ext.equalsIgnoreCase("mp4")
                    || ext.equalsIgnoreCase("mkv")
                    || ext.equalsIgnoreCase("webm")) {
                    String nameWithoutExt = name.substring(0, name.lastIndexOf("."));
                    if (nameWithoutExt.endsWith("_THM")) {
                        type = 4;
                    } else {
                        type = 3;
                    }
                }
            }
        }
        // Example: "clip.mp4":"2048 bytes|X" gives size 2048 and date X. Info with "bytes" but no
        // "|" gives only a size, and any other info is taken whole as the date. In both size cases
        // a space must follow the number.
        if (s.contains("|")) {
            String info = s.substring(index + 1).trim();
            size = Long.parseLong(info.substring(0, info.indexOf(" ")));
            date = info.substring(info.indexOf("|") + 1).trim();
        } else if (s.contains("bytes")) {
            String info = s.substring(index + 1).trim();
            size = Long.parseLong(info.substring(0, info.indexOf(" ")));
        } else {
            date = s.substring(index + 1).trim();
        }
        return new NbMediaFile(folder, name, date, size, type);
    }


    public NbMediaThumbFile getThumb() {
        return thumbFile;
    }


    public void setThumb(NbMediaThumbFile thumbFile) {
        this.thumbFile = thumbFile;
    }


    public void setExtra(String extra) {
        this.extra = extra;
    }


    public void setSelected(boolean s) {
        selected = s;
    }


    /**
     * Built from a fixed base path and the name only; folder is not used.
     */
    public String getUrl() {
        return "http://192.168.40.1/DCIM/100MEDIA/" + name;
    }


    public String getFullPath() {
        return folder + name;
    }


    public String getName() {
        return name;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    public String getExtra() {
        return extra;
    }


    public String getFolder() {
        return folder;
    }


    public String getDate() {
        return date;
    }


    /**
     * Returns the date text up to its first space, so the date must be non-null and contain a
     * space.
     */
    public String getDateOnly() {
        return date.substring(0, date.indexOf(" "));
    }


    public int getType() {
        return type;
    }


    public long getSize() {
        return size;
    }


    public boolean isSelected() {
        return selected;
    }


    @Override
    public String toString() {
        return name + ":" + size + " bytes, " + date + ", " + type + ", " + selected;
    }


    /**
     * Fields are written in a fixed order that the Parcel constructor below reads back in the same
     * sequence. Changing one without the other corrupts every field that follows.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(thumbFile, flags);
        dest.writeString(this.folder);
        dest.writeString(this.name);
        dest.writeString(this.date);
        dest.writeLong(this.size);
        dest.writeInt(this.type);
        dest.writeByte((byte) (this.selected ? 1 : 0));
        dest.writeString(this.extra);
    }


    /**
     * Reads in exactly the order writeToParcel writes. The thumbnail comes first, loaded with its
     * own class loader.
     */
    protected NbMediaFile(Parcel in) {
        this.thumbFile = in.readParcelable(NbMediaThumbFile.class.getClassLoader());
        this.folder = in.readString();
        this.name = in.readString();
        this.date = in.readString();
        this.size = in.readLong();
        this.type = in.readInt();
        this.selected = in.readByte() != 0;
        this.extra = in.readString();
    }


    public static final Parcelable.Creator<NbMediaFile> CREATOR = new Parcelable.Creator<NbMediaFile>() {
        public NbMediaFile createFromParcel(Parcel source) {
            return new NbMediaFile(source);
        }


        public NbMediaFile[] newArray(int size) {
            return new NbMediaFile[size];
        }
    };
}
