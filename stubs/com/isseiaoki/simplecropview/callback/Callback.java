// Stand-in for SimpleCropView's callbacks (com.isseiaoki:simplecropview, no longer served).
package com.isseiaoki.simplecropview.callback;

public interface Callback {
    void onError(Throwable e);
}
