/*
 * Carries one advert's title, content, image URL, link URL, sort order and type, and can be
 * written to and rebuilt from a Parcel. CREATOR rebuilds it through the protected Parcel
 * constructor, which must read the fields in exactly the order writeToParcel writes them.
 */
package cn.valsaro.libraries.advert;

import android.os.Parcel;
import android.os.Parcelable;

public class AdsBean implements Parcelable {


	public static final Creator<AdsBean> CREATOR = new Creator<AdsBean>() {

		@Override
		public AdsBean createFromParcel(Parcel source) {
			return new AdsBean(source);
		}

		@Override
		public AdsBean[] newArray(int size) {
			return new AdsBean[size];
		}
	};
	@Override
	public int describeContents() {
		// Returns 0 because only strings and an int are written and no file descriptors are
		// included.
		return 0;
	}


    private String title;
    private String content;
    private String imageUrl;
    private String linkUrl;
    /**
     * Defaults to -1, and because it is written with writeInt, the value survives a parcel round
     * trip.
     */
    private int sortOrder = -1;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public AdsBean() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getType() {
        return type;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    private String type;

    public void setType(String type) {
        this.type = type;
    }

    @Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor must read in this same sequence; adding or moving a field here
		// without the matching change there shifts every later value. Parcel writes a null string
		// as null and reads it back as null.
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(imageUrl);
		dest.writeString(linkUrl);
		dest.writeInt(sortOrder);
		dest.writeString(type);
	}

	protected AdsBean(Parcel in) {
		// same order as writeToParcel
		title = in.readString();
		content = in.readString();
		imageUrl = in.readString();
		linkUrl = in.readString();
		sortOrder = in.readInt();
		type = in.readString();
	}

}
