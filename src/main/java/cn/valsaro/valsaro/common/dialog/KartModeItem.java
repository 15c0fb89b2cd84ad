package cn.valsaro.valsaro.common.dialog;

import android.graphics.drawable.Drawable;

/**
 * One kart mode row of KartModeAdapter: icon, name, second line and whether it is locked.
 */
public class KartModeItem {

    private final Drawable icon;
    private final String info;
    private String secondInfo;
    private final boolean locked;

    public KartModeItem(Drawable icon, String info, String secondInfo, boolean locked) {
        this.icon = icon;
        this.info = info;
        this.secondInfo = secondInfo;
        this.locked = locked;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getInfo() {
        return info;
    }

    public String getSecondInfo() {
        return secondInfo;
    }

    public void setSecondInfo(String secondInfo) {
        this.secondInfo = secondInfo;
    }

    public boolean isLocked() {
        return locked;
    }
}
