/*
 * Shows download progress as a percentage label plus a StepView3 bar. The builder inflates the
 * layout into CustomAlertDialog.Builder with zero padding and can write a first progress value
 * straight into the inflated views. create builds the CustomAlertDialog and calls attach, which
 * finds the same two ids in the content view so that setProgress can update them later. show and
 * dismiss do nothing until a dialog is attached.
 */
package cn.valsaro.valsaro.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.valsaro.libraries.dialog.CustomAlertDialog;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.teachview.StepView3;

public class GuideDownloadDialog {
    TextView progressText;
    StepView3 progressBar;
    protected CustomAlertDialog dialog;
    protected Context context;

    public GuideDownloadDialog(Context context) {
        this.context = context;
    }

    /**
     * Stores the dialog and caches the label and bar that setProgress writes to, then returns the
     * same dialog.
     */
    public CustomAlertDialog attach(CustomAlertDialog dialog) {
        this.dialog = dialog;
        View view = dialog.getContentView();
        progressText = (TextView) view.findViewById(R.id.tvProgress);
        progressBar = (StepView3) view.findViewById(R.id.progress);
        return dialog;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Shows the value as text followed by a percent sign, so 45 becomes "45%", and passes the same
     * int to the bar without clamping. This needs attach to have run first.
     */
    public void setProgress(int s) {
        progressText.setText(s + "%");
        progressBar.setProgress(s);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Implements DialogInterface with empty cancel and dismiss, so calling either on the builder
     * has no effect.
     */
    public static class GuideDownloadDialogBuilder implements DialogInterface {

        private Context context;
        private View view;
        private DialogInterface dialog = this;
        private CustomAlertDialog.Builder dialogBuilder;

        public GuideDownloadDialogBuilder(Context context) {
            this.context = context;
            this.dialogBuilder = new CustomAlertDialog.Builder(context);
        }

        public GuideDownloadDialogBuilder inflateView() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.view = inflater.inflate(R.layout.dialog_guide_download, null);
            dialogBuilder.setView(view, 0, 0, 0, 0);
            return this;
        }

        public GuideDownloadDialogBuilder setCancelable(boolean cancelable) {
            dialogBuilder.setCancelable(cancelable);
            return this;
        }

        /**
         * Writes to the inflated view, so inflateView must come first; otherwise view is null.
         */
        public GuideDownloadDialogBuilder setProgress(int progress) {
            TextView tvProgress = (TextView) view.findViewById(R.id.tvProgress);
            StepView3 progressBar = (StepView3) view.findViewById(R.id.progress);
            tvProgress.setText(progress + "%");
            progressBar.setProgress(progress);
            return this;
        }

        public GuideDownloadDialog create() {
            GuideDownloadDialog guideDialog = new GuideDownloadDialog(context);
            // Builds with the builder's plain create, which takes no style or gravity.
            CustomAlertDialog dialog = dialogBuilder.create();
            guideDialog.attach(dialog);
            return guideDialog;
        }

        @Override
        public void cancel() {

        }

        @Override
        public void dismiss() {

        }
    }
}
