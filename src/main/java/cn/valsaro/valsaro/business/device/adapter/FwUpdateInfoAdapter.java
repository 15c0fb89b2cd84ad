/*
 * List adapter that shows firmware update information as title and text pairs. Callers fill it
 * with add, after clear when replacing content. getView reuses rows through a ViewHolder stored in
 * the view tag, so each row is inflated once and its two TextViews are looked up once.
 */
package cn.valsaro.valsaro.business.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valsaro.valsaro.R;

import java.util.ArrayList;
import java.util.List;

public class FwUpdateInfoAdapter extends BaseAdapter {

	public static class InfoItem {
		private String info;
		private String title;

		/**
		 * The title comes first in the argument list, while the second argument becomes the text
		 * returned by getInfo.
		 */
		public InfoItem(String title, String information) {
			this.info = information;
			this.title = title;
		}

		public String getInfo() {
			return this.info;
		}

		public String getTitle() {
			return this.title;
		}
	}

	private class ViewHolder {
		public TextView titleView;
		public TextView infoView;
	}

	private Context context;
	private List<InfoItem> items;
	private LayoutInflater inflater;

	public FwUpdateInfoAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		items = new ArrayList<>();
	}

	public void clear() {
		if (items != null) {
			items.clear();
		}
	}

	public void add(InfoItem item) {
		// Null items are ignored, so add never stores a null for getView to bind.
		if (item != null) {
			items.add(item);
		}
	}

	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		}

		return items.size();
	}

	@Override
	public Object getItem(int i) {
		if (items == null) {
			return null;
		}
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;

		// A fresh row is inflated and its views are cached in the tag; a recycled row reuses the
		// holder it already carries.
		if (view == null) {
			view = inflater.inflate(R.layout.list_fw_update_information, null);

			holder = new ViewHolder();
			holder.titleView = view.findViewById(R.id.tvTitle);
			holder.infoView  = view.findViewById(R.id.tvInfo);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		InfoItem item = items.get(i);
		if (item != null) {
			holder.titleView.setText(item.getTitle());
			holder.infoView.setText(item.getInfo());
		}

		return view;
	}
}
