/*
 * Carries an integer event type and an optional Bundle of extra values, both set by setters and
 * returned unchanged by getters.
 */
package cn.valsaro.valsaro.business.nfans.mvp;

import android.os.Bundle;

public class NFansEvent {

    // 事件类型
    private int mType;

    private Bundle mBundle;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    public Bundle getBundle() {
        return mBundle;
    }
}
