// Stand-in for the Volcengine/ByteDance AppLog analytics SDK (com.bytedance.applog, served only by
// ByteDance's own repository): there is no analytics service here, so events are dropped.
package com.bytedance.applog.picker;

import android.app.Application;

import com.bytedance.applog.InitConfig;

public class Picker {
    public Picker(Application application, InitConfig config) {
    }
}
