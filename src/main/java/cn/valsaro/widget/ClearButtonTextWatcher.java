package cn.valsaro.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows or hides EditTextWithDel's clear icon as its text changes.
 */
class ClearButtonTextWatcher implements TextWatcher {
    private final EditTextWithDel editText;

    ClearButtonTextWatcher(EditTextWithDel editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        editText.updateClearIcon();
    }
}
