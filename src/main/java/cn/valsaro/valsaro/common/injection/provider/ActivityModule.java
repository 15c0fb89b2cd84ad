package cn.valsaro.valsaro.common.injection.provider;

import android.app.Activity;

import dagger.Module;

/**
 * Module bound to the single Activity passed in when it is constructed.
 */
@Module
public class ActivityModule {

    private Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }
}
