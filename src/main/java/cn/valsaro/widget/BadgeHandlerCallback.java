package cn.valsaro.widget;

import android.os.Handler;
import android.os.Message;

/**
 * The delayed message 100 that BadgeImageView sends itself after construction: by then the view
 * is laid out, so the tip can be placed at its top-right corner.
 */
class BadgeHandlerCallback implements Handler.Callback {
    private final BadgeImageView view;

    BadgeHandlerCallback(BadgeImageView view) {
        this.view = view;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 100) return false;
        view.updateTipPosition();
        return true;
    }
}
