package cn.valsaro.widget;

import android.os.Handler;
import android.os.Message;

/**
 * The delayed message 100 that EditTextWithDel sends itself after init: by then the field has a
 * height, so the clear icon can be sized.
 */
class ClearButtonHandlerCallback implements Handler.Callback {
    private final EditTextWithDel editText;

    ClearButtonHandlerCallback(EditTextWithDel editText) {
        this.editText = editText;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 100) return false;
        editText.updateClearIcon();
        return true;
    }
}
