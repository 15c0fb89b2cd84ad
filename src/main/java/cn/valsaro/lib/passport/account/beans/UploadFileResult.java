package cn.valsaro.lib.passport.account.beans;

import java.io.Serializable;

/**
 * Uploaded file.
 */
public class UploadFileResult implements Serializable {

    private String fileUrl;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

}
