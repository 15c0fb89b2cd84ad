/*
 * List adapter that shows firmware update progress, one row per FwUpdateItem, each with an id, an
 * icon, text, a percent and a status from 0 to 3. Callers locate a row with findPositionById and
 * pass that position to updateItem, which validates the index and changes the item in place.
 * getView then maps each status to a waiting, progress, success or failed display. Some image
 * changes go through a(), which forwards to the hosting context when it implements a_2.
 */
package cn.valsaro.valsaro.business.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.widget.nbprogressbar.NbFwCircleProgress;
import solid.ren.skinlibrary.a_2;

import java.util.ArrayList;
import java.util.List;

public class FwUpdateListAdapter extends BaseAdapter implements a_2 {
	public static class FwUpdateItem {

		/**
		 * Caller-chosen key used by findPositionById. Ids are not checked for uniqueness, and the
		 * first match wins.
		 */
		private int id;

		private int iconRes;
		private String text;
		private int progress = 0;

		private int status = 0;

		public FwUpdateItem(int id, int iconRes, String text, int progress, int status) {
			this.id = id;
			this.iconRes = iconRes;
			this.text = text;
			this.progress = progress;
			this.status = status;
		}

		public int getId() {
			return this.id;
		}

		/**
		 * Clamps to 0..100: -5 stores 0 and 150 stores 100.
		 */
		public void setProgress(int percent) {
			if (percent < 0) {
				percent = 0;
			} else if (percent >= 100) {
				percent = 100;
			}

			this.progress = percent;
		}

		public int getIconRes() {
			return this.iconRes;
		}

		public void setStatus(int status) {
			// Values outside 0..3 are ignored, keeping the previous status.
			if (status < 0 || status > 3) {
				return;
			}

			this.status = status;
		}

		public String getText() {
			return  this.text;
		}

		public int getProgress() {
			return this.progress;
		}

		public int getStatus() {
			return this.status;
		}
	}

	private class ViewHolder {
		public ImageView iconView;
		public NbFwCircleProgress progressView;
		public ImageView idleView;
		public TextView textView;
	}

	private Context context;
	private a_2 skinListener;
	private List<FwUpdateItem> items;
	private LayoutInflater inflater;

	public FwUpdateListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		try {
			// Succeeds only when the context implements a_2; otherwise the exception is caught,
			// and a() falls back to setting images directly.
			this.skinListener = (a_2) context;
		} catch (ClassCastException ex) {
			this.skinListener = null;
		}

		items = new ArrayList<>();
	}

	@Override
	final public void a(View view, String attrName, int drawableId) {
		if (skinListener != null) {
			skinListener.a(view, attrName, drawableId);
		} else if (view instanceof ImageView && "src".equals(attrName)) {
			((ImageView) view).setImageResource(drawableId);
		}
	}

	public int findPositionById(int id) {

		if (items == null) {
			return -1;
		}

		// Linear scan that returns -1 when the id is absent. updateItem rejects -1, so the two
		// calls can be chained without a check.
		for (int i = 0; i < items.size(); ++i) {
			if (id == items.get(i).getId()) {
				return i;
			}
		}

		return -1;
	}

	public void clear() {
		if (items != null) {
			items.clear();
		}
	}

	public void add(FwUpdateItem item) {
		if (item != null) {
			items.add(item);
		}
	}

	public void updateItem(int idx, int status, int percent) {

		// Bad indexes are ignored. Status and percent are validated separately, so status 7 with
		// percent 50 keeps the old status but sets the progress to 50.
		if (items == null || idx < 0 || idx >= items.size()) {
			return;
		}

		FwUpdateItem item = (FwUpdateItem) items.get(idx);
		item.setStatus(status);
		item.setProgress(percent);
	}

	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		}

		return items.size();
	}

	@Override
	public Object getItem(int position) {
		if (items == null) {
			return null;
		}

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder viewHolder;

		if (view == null) {
			view = this.inflater.inflate(R.layout.list_fw_update_items, null);

			viewHolder = new ViewHolder();
			viewHolder.iconView = (ImageView) view.findViewById(R.id.imgIcon);
			viewHolder.idleView = (ImageView) view.findViewById(R.id.imgIdle);
			viewHolder.textView = (TextView)  view.findViewById(R.id.tvItem);
			viewHolder.progressView = (NbFwCircleProgress) view.findViewById(R.id.vCircleProgress);
			// A newly inflated circle starts with status 2 and no percentage text; the bindings
			// below then set the status each item needs.
			viewHolder.progressView.setStatus(2);
			viewHolder.progressView.setTextIsShow(false);

			view.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		FwUpdateItem item = items.get(position);
		if (item != null) {

			int iconRes = item.getIconRes();
			// An iconRes of 0 means no icon, so the image is cleared.
			if (iconRes != 0) {
				a(viewHolder.iconView, "src", iconRes);
			} else {
				viewHolder.iconView.setImageDrawable(null);
			}

			String text = item.getText();
			viewHolder.textView.setText(text);

			switch (item.getStatus()) {
				case 0:
					viewHolder.idleView.setImageResource(R.drawable.nb_fw_update_list_waiting);
					// The waiting icon is set directly and then again through a(), so the listener
					// can replace it.
					a(viewHolder.idleView, "src", R.drawable.nb_fw_update_list_waiting);
					viewHolder.idleView.setVisibility(View.VISIBLE);
					viewHolder.progressView.setVisibility(View.GONE);
					break;
				case 1:
					if (viewHolder.idleView.getVisibility() == View.VISIBLE) {
						viewHolder.idleView.setVisibility(View.GONE);
					}

					// The circle is made visible when needed, and its status is set to 1 on
					// every bind so a recycled or fresh row shows the updating look.
					if (viewHolder.progressView.getVisibility() != View.VISIBLE) {
						viewHolder.progressView.setVisibility(View.VISIBLE);
					}
					viewHolder.progressView.setStatus(1);

					int progress = item.getProgress();
					viewHolder.progressView.setProgress(progress);
					break;
				// The finished states set their result icon directly rather than through a(). They
				// leave the progress view's visibility as it was, so a circle shown during
				// updating stays visible, with its status switched to 3 or 4.
				case 2:
					if (viewHolder.idleView.getVisibility() != View.VISIBLE) {
						viewHolder.idleView.setVisibility(View.VISIBLE);
					}

					viewHolder.progressView.setStatus(3);

					viewHolder.idleView.setImageResource(R.drawable.nb_fw_update_success);
					break;
				case 3:
					if (viewHolder.idleView.getVisibility() != View.VISIBLE) {
						viewHolder.idleView.setVisibility(View.VISIBLE);
					}

					viewHolder.progressView.setStatus(4);

					viewHolder.idleView.setImageResource(R.drawable.nb_fw_update_failed);
					break;
			}
		}

		return view;
	}
}
