// Stand-in for SimpleCropView's load callback (com.isseiaoki:simplecropview, no longer served).
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback extends Callback {
    void onSuccess();
}
