/*
 * A full-width dialog anchored to the bottom of the screen, holding a list of string choices above
 * a single button. The constructor inflates the layout and sizes the window. Callers then chain
 * setSingleChoiceItems, setButton and cancelable, each of which returns the same dialog. Tapping
 * an item reports its position to the caller's listener and then closes the dialog.
 */
package com.valsaro.lib.dialog.list;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.valsaro.lib.dialog.R;

public class ListDialog extends Dialog {
    TextView tvButton;
    ListView listView;
    /**
     * Anonymous listeners use this to pass the dialog itself as the DialogInterface, because
     * inside them this refers to the listener.
     */
    ListDialog mDialog = this;

    public ListDialog(Context context) {
        super(context, R.style.V6_AlertDialog);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_single_choice);
        listView = findViewById(R.id.listView);
        tvButton = findViewById(R.id.tvButton);

        // Clearing the default window background and its decor padding lets the content span the
        // full width set below.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
    }

    public ListDialog setButton(CharSequence text) {
        return setButton(text, null);
    }

    public ListDialog setButton(CharSequence text, View.OnClickListener listener) {
        tvButton.setText(text);
        // A null listener gets a default that only dismisses, while a given listener replaces it
        // and does not dismiss on its own.
        if (listener != null) {
            tvButton.setOnClickListener(listener);
        } else {
            tvButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    dismiss();
                }
            });
        }

        return this;
    }

    public ListDialog setSingleChoiceItems(String[] items, final DialogInterface.OnClickListener listener) {
        // -1 fails the range check in the overload, so no item starts checked.
        return setSingleChoiceItems(items, -1, listener);
    }

    public ListDialog setSingleChoiceItems(String[] items, int checkedItem, final DialogInterface.OnClickListener listener) {

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.dialog_single_choice_item, R.id.text, items);

        // With a null listener no item-click listener is installed, so a tap only moves the
        // single-choice check and the dialog stays open.
        if (listener != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Tracker.onItemClick(parent, view, position, id);
                    // The caller is told the position before the dialog is dismissed.
                    listener.onClick(mDialog, position);
                    mDialog.dismiss();
                }
            });
        }
        listView.setAdapter(adapter);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        // The adapter and choice mode must be set before checking an item. With 3 items, a
        // checkedItem of 0 to 2 is checked and scrolled into view, while 3 or -1 is ignored.
        if (checkedItem >= 0 && checkedItem < items.length) {
            listView.setItemChecked(checkedItem, true);
            listView.setSelection(checkedItem);
        }

        return this;
    }


    /**
     * One flag controls both cancelling with the back key and cancelling by a touch outside the
     * dialog.
     */
    public ListDialog cancelable(boolean canCancel) {
        setCancelable(canCancel);
        setCanceledOnTouchOutside(canCancel);
        return this;
    }

}
