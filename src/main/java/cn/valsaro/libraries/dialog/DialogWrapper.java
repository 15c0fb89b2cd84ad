/*
 * Holds a CustomAlertDialog and exposes show and dismiss2, both of which do nothing until a dialog
 * is set. Builder forwards to CustomAlertDialog.Builder and can install a single-choice list with
 * an info line as the custom view. create() then wraps the built dialog in a new DialogWrapper.
 */
package cn.valsaro.libraries.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valsaro.libraries.R;
import cn.valsaro.libraries.util.StringUtils;

public class DialogWrapper {
	protected CustomAlertDialog dialog;
	protected Context context;

	public DialogWrapper(Context context) {
		this.context = context;
	}

	public CustomAlertDialog setDialog(CustomAlertDialog dialog){
		this.dialog = dialog;
		return dialog;
	}

	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}

	public void dismiss2() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Implements DialogInterface only so it can be passed as the dialog argument to the item
	 * listener; its cancel and dismiss bodies are empty.
	 */
	public static class Builder implements DialogInterface {
		private CustomAlertDialog.Builder builder;
		private Context context;
		private DialogInterface self = this;

		public Builder(Context context) {
			this.context = context;
			this.builder = new CustomAlertDialog.Builder(context);
		}

		/**
		 * The text is passed to the builder's title, not a message.
		 */
		public Builder setMessage(CharSequence title) {
			builder.setTitle(title);
			return this;
		}

		/**
		 * Inflates a list with an info line and sizes it by item count. Example: 6 items give a
		 * fixed 200dp height, while 5 or fewer wrap their content. The listener receives this
		 * builder rather than the built dialog as its DialogInterface.
		 */
		public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
				CharSequence info, final DialogInterface.OnClickListener listener) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			
			View view = inflater
					.inflate(R.layout.nb_select_dialog_with_info, null);
			
			final ListView listView = view
					.findViewById(R.id.select_dialog_listview);
			
			((LinearLayout)view.findViewById(R.id.llInfo)).setVisibility(View.VISIBLE);
			((TextView)view.findViewById(R.id.list_info)).setText(info);

			
			int layout = R.layout.ml_select_dialog_singlechoice;
			
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
					context, layout, R.id.text1, items);
			
			if (items.length > 5) {
				listView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, (int) StringUtils.dpToPx(context,200)));
			} else {
				listView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			
			if(listener!=null){
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
						listener.onClick(self, which);
					}
				});
				// Choice mode is set only when a listener is given. ListView ignores
				// setItemChecked in the default no-choice mode, so without a listener checkedItem
				// shows no check.
				listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			}
			listView.setAdapter(adapter);
			if(checkedItem > -1){
				listView.setItemChecked(checkedItem, true);
				listView.setSelection(checkedItem);
			}
			// The list view is installed with explicit zero padding.
			builder.setView(view, 0, 0, 0, 0);
			return this;
		}
		
		
		public DialogWrapper create(){
			DialogWrapper wrapper = new DialogWrapper(context);
			wrapper.setDialog(builder.create());
			return wrapper;
		}

		@Override
		public void cancel() {

		}

		@Override
		public void dismiss() {

		}
	}
}
