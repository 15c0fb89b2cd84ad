/*
 * Handles voice-pack features: writes and reads a value at device index 0xA4 over the current
 * protocol, and fetches the voice-pack list from the server, merging it with a local
 * SpeechFileCache. setVolume writes the value and re-queries it, onStart2 sends the first query,
 * and onPacket passes each successful 0xA4 reply to the listener as the speech count.
 * fetchSpeechFiles splits the server list into default and custom files and hands both lists to
 * the listener. The view given to the constructor is cast to SpeechFileListener for these
 * callbacks and to Context for toasts.
 */
package cn.valsaro.valsaro.business.device.control3;

import android.content.Context;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.control.SpeechFileListener;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.database.SpeechFileCache;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.VehicleService;
import cn.valsaro.valsaro.common.retrofit.service.beans.NbSpeechFile;
import cn.valsaro.valsaro.common.retrofit.service.beans.SpeechBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音功能 controller
 */

public class SpeechController extends BluetoothPresenter {
    /**
     * Application context, used for every cache lookup.
     */
    Context context;
    /**
     * Filled from the cache once, at construction.
     */
    ArrayList<NbSpeechFile> speechFiles;
    /**
     * This list and customFiles are rebuilt on each successful fetch.
     */
    List<NbSpeechFile> defaultFiles;
    List<NbSpeechFile> customFiles;

    public SpeechController(BaseDeviceListener view) {
        super(view);
        context = BaseApplication.getInstance().getApplicationContext();
        speechFiles = SpeechFileCache.getInstance(context).queryAllFiles();

    }


    // 设置音量
    public void setVolume(final int value) {
        final DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null) {
            // Masked to 16 bits, so 70000 is sent as 4464; the query after it makes onPacket
            // report the stored value.
            commander.sendShort((byte)0xA4, (short)(0xFFFF&value));
            commander.sendByteValue((byte)0xA4, 2);
        }
    }

    //获取语音列表
    public void fetchSpeechFiles(final int model, String language) {
        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        retrofitManager.enqueueCall(retrofitManager.getRetrofit().create(VehicleService.class).getVoicePacket(model, language),
                new NbSubscriber<SpeechBean>() {
            @Override
            public void onUnhandled(SpeechBean speechBean) {
                super.onUnhandled(speechBean);
                // Any code other than 1 counts as a failure: the description is toasted when
                // present, and the lists keep their previous contents.
                if(speechBean.getCode()!=1){
                    if (!StringUtils.isEmpty(speechBean.getDescription())) {
                        ToastUtils.showToast((Context)view, speechBean.getDescription());
                    }
                    return;
                }
                // New lists on each successful response, so the listener receives only this
                // response's files.
                defaultFiles = new ArrayList<>();
                customFiles = new ArrayList<>();
                if (speechBean.getData() != null) {
                    for(int i=0;i<speechBean.getData().size();i++){
                        NbSpeechFile file = speechBean.getData().get(i);
                        // When insertFile returns true, the cached record is listed with its size
                        // replaced by the server's size; otherwise the server object itself is
                        // listed.
                        if(SpeechFileCache.getInstance(context).insertFile(file)){
                            NbSpeechFile file_a = SpeechFileCache.getInstance(context).queryFileById(file.getId());
                            file_a.setSize(file.getSize());
                            if(file.isDefault()){

                                defaultFiles.add(file_a);
                            }else{

                                customFiles.add(file_a);
                            }

                        }else{
                            if(file.isDefault()){
                                defaultFiles.add(file);
                            }else{

                                customFiles.add(file);
                            }

                        }


                    }
                    ((SpeechFileListener)view).onSpeechFilesLoaded(defaultFiles, customFiles);
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }
        });
    }

    @Override
    protected void onPacket(Response2 p) {
        final DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander == null) {
            return;
        }
        // query again when no valid answer came
        if(null==p || p.getCode()!=0) { commander.sendByteValue((byte)0xA4, 2); return; }
        if((byte)0xA4==p.getIndex()) {
            // Masked to 0..65535 before being reported.
            int number = p.readShort((byte)0xA4)&0xFFFF;
            ((SpeechFileListener)view).setSpeechCount(number);
        }
    }

    @Override
    public void onStart2() {
        super.onStart2();
        final DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null) {
            // First query when the screen starts; its reply sets the speech count.
            commander.sendByteValue((byte)0xA4, 2);
        }
    }

    @Override
    public void onResume2() {
        super.onResume2();
    }

}
