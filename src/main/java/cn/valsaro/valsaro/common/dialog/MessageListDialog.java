/*
 * Shows a titled list of messages in a RecyclerView. The builder inflates the layout into
 * CustomAlertDialog.Builder with zero padding, setItems fills rvInfo with a MessageListAdapter,
 * and the title and buttons are passed on to the builder. create wraps the built CustomAlertDialog
 * in MessageListDialog, which only passes on show, dismiss and isShowing.
 */
package cn.valsaro.valsaro.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import cn.valsaro.libraries.dialog.CustomAlertDialog;
import cn.valsaro.valsaro.R;

import java.util.List;

public class MessageListDialog {
    protected CustomAlertDialog dialog;
    protected Context context;
    public MessageListDialog(Context context) {
        this.context = context;
    }
    /**
     * Stores the dialog used by show, dismiss and isShowing, and returns it unchanged.
     */
    public CustomAlertDialog attach(CustomAlertDialog dialog) {
        this.dialog = dialog;
        View view = dialog.getContentView();
        return dialog;
    }
    /**
     * Unlike show and dismiss, this has no null check and needs attach to have run.
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    /**
     * Implements DialogInterface with empty cancel and dismiss, and its dialog field points to
     * itself.
     */
    public static class MessageListDialogBuilder implements DialogInterface {

        private Context context;
        private View view;
        private DialogInterface dialog = this;
        private CustomAlertDialog.Builder dialogBuilder;

        public MessageListDialogBuilder(Context context) {
            this.context = context;
            this.dialogBuilder = new CustomAlertDialog.Builder(context);
        }

        public MessageListDialogBuilder inflateView() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.view = inflater.inflate(R.layout.dialog_message_list, null);
            dialogBuilder.setView(view, 0, 0, 0, 0);
            return this;
        }

        public MessageListDialogBuilder setTitle(CharSequence title) {
            dialogBuilder.setTitle(title);
            return this;
        }

        public MessageListDialogBuilder setPositiveButton(CharSequence text,  DialogInterface.OnClickListener onClickListener) {
            dialogBuilder.setPositiveButton(text, onClickListener);
            return this;
        }

        /**
         * Needs inflateView first, or view is null. Each call installs a new layout manager and
         * adapter, so a later call replaces the earlier list instead of appending to it.
         */
        public MessageListDialogBuilder setItems(List<String> messages) {
            RecyclerView recyclerView = view.findViewById(R.id.rvInfo);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            MessageListAdapter adapter = new MessageListAdapter(context, messages);
            recyclerView.setAdapter(adapter);
            adapter.refresh();
            return this;
        }

        public MessageListDialogBuilder setCancelable(boolean cancelable) {
            dialogBuilder.setCancelable(cancelable);
            return this;
        }

        public MessageListDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
            dialogBuilder.setNegativeButton(text, onClickListener);
            return this;
        }

        public MessageListDialog create() {
            MessageListDialog messageListDialog = new MessageListDialog(context);
            // Built with the plain create, with no style or gravity argument.
            CustomAlertDialog dialog = dialogBuilder.create();
            messageListDialog.attach(dialog);
            return messageListDialog;
        }

        @Override
        public void cancel() {

        }

        @Override
        public void dismiss() {
        }
    }
}
