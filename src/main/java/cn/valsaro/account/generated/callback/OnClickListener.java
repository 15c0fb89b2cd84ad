/*
 * Forwards View clicks to a shared Listener, passing along the source id fixed at construction, so
 * one listener can serve many views and tell them apart by that id. Each click is first reported
 * to Tracker.onClick with the clicked view and only then forwarded.
 */
package cn.valsaro.account.generated.callback;

import com.bytedance.applog.tracker.Tracker;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener;
    final int mSourceId;
    public OnClickListener(Listener listener, int sourceId) {
        this.mListener = listener;
        this.mSourceId = sourceId;
    }
    @Override
    public void onClick(android.view.View v) {
        Tracker.onClick(v);
        mListener._internalCallbackOnClick(mSourceId, v);
    }

    public static abstract interface Listener {
        public abstract void _internalCallbackOnClick(int viewId, android.view.View v);
    }
}
