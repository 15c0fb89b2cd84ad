/*
 * Adapts View clicks to one shared Listener and passes along a fixed source id, so a single
 * handler can tell which view was clicked. Tracker.onClick receives the view before the handler
 * does.
 */
package cn.valsaro.moment.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener{
    final OnClickListener.Listener mListener;
    final int mSourceId;
    public OnClickListener(OnClickListener.Listener listener, int sourceId)  {
        mListener = listener;
        mSourceId = sourceId;
    }
    @Override
    public void onClick(android.view.View callbackArg_0) {
          com.bytedance.applog.tracker.Tracker.onClick(callbackArg_0);
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }
    public static interface Listener {
        public void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0);
    }
}
