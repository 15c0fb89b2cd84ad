/*
 * Holds one share target, made of a platform name, a display title and a drawable resource id;
 * only title and icon have getters, which ShareItemAdapter reads.
 */
package cn.valsaro.valsaro.common.dialog;

/**
 * model for share dialog
 */
public class ShareItem {
    private String name;

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    private String title;
    private int icon;

    public ShareItem(String name, String title, int icon) {
        this.name = name;
        this.title = title;
        this.icon = icon;
    }
}
