package cn.valsaro.lib.network.core;

/**
 * The body every server of the app answers with: a code (NbResponseCode.SUCCESS on success), a
 * description, an optional tip and the payload.
 */
public class CommonServerResponse<T> implements ServerResponse<T> {

    private String code;

    private String desc;

    private String tip;

    private T data;

    @Override
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    @Override
    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * "1" is the servers' success code (NbResponseCode.SUCCESS).
     */
    public boolean getSuccess() {
        return "1".equals(code);
    }

    @Override
    public String toString() {
        return "CommonServerResponse{code='" + code + "', desc='" + desc + "', tip='" + tip + "', data=" + data + '}';
    }
}
