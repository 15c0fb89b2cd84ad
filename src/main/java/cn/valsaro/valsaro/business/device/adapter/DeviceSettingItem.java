/*
 * Holds one settings menu row: icon and label resource ids fixed at construction, plus a new-item
 * flag and an optional second line that can be changed later.
 */
package cn.valsaro.valsaro.business.device.adapter;

/**
 * Description: 设备设置列表项
 */


public class DeviceSettingItem {

    private int iconRes;
    private int nameRes;
    private boolean newFlag;
    /**
     * Null means DeviceSettingMenuAdapter hides the second line for this row.
     */
    private String secondInfo;

    public DeviceSettingItem(int iconRes, int nameRes) {
        this.iconRes = iconRes;
        this.nameRes = nameRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getNameRes() {
        return nameRes;
    }

    public boolean isNewFlag() {
        return newFlag;
    }

    public String getSecondInfo() {
        return secondInfo;
    }

    public void setSecondInfo(String secondInfo) {
        this.secondInfo = secondInfo;
    }


    public void setNewFlag(boolean newFlag) {
        this.newFlag = newFlag;
    }
}
