/*
 * Base device listener for speech files: an int count, an int index, and a callback delivering two
 * lists of NbSpeechFile at once.
 */
package cn.valsaro.valsaro.business.device.control;

import cn.valsaro.valsaro.common.retrofit.service.beans.NbSpeechFile;

import java.util.List;

public interface SpeechFileListener extends BaseDeviceListener {

    void setSpeechCount(int percent);

    void setSpeechIndex(int index);

    void onSpeechFilesLoaded(List<NbSpeechFile> text, List<NbSpeechFile> text2);

}
