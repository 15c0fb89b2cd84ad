/*
 * One reason entry: Gson fills id from reason_id and reason from the key of the same name, while
 * isSelect holds selection state on the client.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import com.google.gson.annotations.SerializedName;

public class NbReasonInfo {
    @SerializedName("reason_id")
    private int id;
    private String reason;
    private boolean isSelect;

    public int getId() {
        return id;
    }

    public String getReason() {
        return reason;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

}
