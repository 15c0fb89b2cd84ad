/*
 * Adapts View long-clicks to one shared Listener tagged with a fixed source id. The handler's
 * boolean is returned unchanged, so the handler decides whether the long-click is consumed.
 */
package cn.valsaro.moment.generated.callback;

public final class OnLongClickListener implements android.view.View.OnLongClickListener{
    final OnLongClickListener.Listener mListener;
    final int mSourceId;
    public OnLongClickListener(OnLongClickListener.Listener listener, int sourceId)  {
        mListener = listener;
        mSourceId = sourceId;
    }
    @Override
    public boolean onLongClick(android.view.View callbackArg_0) {
        return mListener._internalCallbackOnLongClick(mSourceId, callbackArg_0);
    }
    public static interface Listener {
        public boolean _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0);
    }
}
