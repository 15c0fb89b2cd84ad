/*
 * Reacts to network broadcasts by passing the received intent to TrackUploadService when a network
 * is available. Otherwise it drops the intent and queues no work.
 */
package com.valsaro.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.valsaro.lib.network.utils.NetworkUtil;

import com.valsaro.track.service.TrackUploadService;

public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            TrackUploadService.enqueueWork(context, intent);
        }

    }
}
