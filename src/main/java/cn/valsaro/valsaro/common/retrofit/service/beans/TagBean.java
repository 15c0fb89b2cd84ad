package cn.valsaro.valsaro.common.retrofit.service.beans;

/**
 * A topic tag of a moment (tagId is numeric text).
 */
public class TagBean {
    private String tagId;
    private String tagName;

    public String getTagId() { return tagId; }
    public void setTagId(String tagId) { this.tagId = tagId; }
    public String getTagName() { return tagName; }
    public void setTagName(String tagName) { this.tagName = tagName; }
}
