package cn.valsaro.valsaro.common.retrofit.service.beans;

/**
 * One picture of a moment: its URL and, as text, its pixel size.
 */
public class ImageBean {
    private String imgUrl;
    private String width;
    private String height;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
