/*
 * Adapts a view click to the binding's Listener. Each click is first reported to Tracker.onClick
 * and then forwarded with the fixed source id given at construction, so one Listener can serve
 * several clickable views.
 */
package cn.valsaro.library.album.generated.callback;

import com.bytedance.applog.tracker.Tracker;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener;
    final int mSourceId;
    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }
    @Override
    public void onClick(android.view.View view) {
        Tracker.onClick(view);
        mListener._internalCallbackOnClick(mSourceId, view);
    }
    public interface Listener {
        public void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0);
    }
}
