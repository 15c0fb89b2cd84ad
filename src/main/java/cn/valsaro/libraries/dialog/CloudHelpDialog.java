/*
 * Shows a translucent dialog listing help strings, each rendered as HTML, and reports its showing
 * and dismissal to a HelpCallback. show() and the close and cancel handlers act on an inner Dialog
 * built once in the constructor, not on this Dialog itself. The RecyclerView is bound to the item
 * list at construction.
 */
package cn.valsaro.libraries.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import cn.valsaro.libraries.R;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CloudHelpDialog extends Dialog {

	private RecyclerView recyclerView;
	private Context context;
	private HelpAdapter adapter;
	private Dialog dialog;
	private HelpCallback callback;
	private List<String> items = new ArrayList<>();
	public interface HelpCallback{
		void onShow();
		void onDismiss();
	}

	public CloudHelpDialog(@NonNull Context context, List<String> items, HelpCallback callback) {
		super(context);
		this.context = context;
		this.items = items;
		this.callback = callback;
		createDialog();
	}

	@Override
	public void show(){
		// onShow fires only when the inner dialog goes from hidden to shown, so repeated show()
		// calls do not repeat the callback.
		if(this.dialog!=null){
			if(!this.dialog.isShowing()){
				this.dialog.show();
				callback.onShow();
			}
		}
	}

	private void createDialog() {
		if (dialog == null) {
			this.dialog = new Dialog(this.context, R.style.dialog_translucent);
			this.dialog.setContentView(R.layout.nb_cloud_help_dialog);
			this.dialog.setCanceledOnTouchOutside(true);
			this.dialog.setCancelable(true);
			// Cancel by back press or an outside touch dismisses explicitly and reports onDismiss;
			// callback must be non-null here.
			this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (CloudHelpDialog.this.dialog != null) {
						CloudHelpDialog.this.dialog.dismiss();
						callback.onDismiss();
					}
				}
			});
			adapter = new HelpAdapter(context,items);
			recyclerView = this.dialog.findViewById(R.id.recycleView);
			recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
			// Item animations are turned off for the list.
			recyclerView.setItemAnimator(null);
			recyclerView.setAdapter(adapter);
			((ImageView)this.dialog.getWindow().findViewById(R.id.imgClose)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CloudHelpDialog.this.dialog != null) {
						CloudHelpDialog.this.dialog.dismiss();
						callback.onDismiss();
					}
				}
			});
		}
	}

	public class HelpAdapter extends BaseRecyclerAdapter<String> {
		public HelpAdapter(Context context, List<String> holderClass) {
			super(context, R.layout.list_cloud_help_item, holderClass);
		}

		@Override
		protected void convert(RecyclerViewHolder holder, String value, int position) {
			// Each string is parsed as HTML, so markup in the items shows as styled text.
			holder.setText(R.id.tvText, Html
					.fromHtml(value));
		}
	}


}
