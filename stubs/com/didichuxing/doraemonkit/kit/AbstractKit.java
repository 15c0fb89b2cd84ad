// Stand-in for DoKit's tool entry (io.github.didi.dokit, not served by Maven Central here): a kit
// the debug panel would list; there is no panel here.
package com.didichuxing.doraemonkit.kit;

import android.content.Context;

public abstract class AbstractKit {
    public abstract int getName();

    public abstract int getIcon();

    public abstract void onAppInit(Context context);
}
