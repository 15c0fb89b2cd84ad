// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.mapapi.bikenavi/walknavi, com.baidu.platform),
// which no public registry serves: the members this app calls. No navigation engine: licence/key checks
// always refuse, so the engine never starts and route plans fail.
package com.baidu.navisdk.adapter.struct;

import android.os.Bundle;

public class BNGuideConfig {
    private final Bundle params;

    private BNGuideConfig(Bundle params) {
        this.params = params;
    }

    public Bundle getParams() {
        return params;
    }

    public static class Builder {
        private Bundle params = new Bundle();

        public Builder params(Bundle params) {
            this.params = params;
            return this;
        }

        public BNGuideConfig build() {
            return new BNGuideConfig(params);
        }
    }
}
