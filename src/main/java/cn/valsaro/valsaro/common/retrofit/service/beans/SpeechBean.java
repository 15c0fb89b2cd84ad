/*
 * Response wrapper whose data is a JSON array of NbSpeechFile entries; Gson builds each entry
 * without calling its constructor.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import java.util.List;

public class SpeechBean extends CommonResponse {

    private List<NbSpeechFile> data;

    public List<NbSpeechFile> getData() {
        return data;
    }

    public void setData(List<NbSpeechFile> data) {
        this.data = data;
    }
}
