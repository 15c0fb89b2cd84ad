/*
 * Holds a numeric code, a timestamp and a list of code/description pairs. The list is created
 * lazily by addItem when none was supplied. clear empties the list in place and resets the time to
 * zero, but leaves the code unchanged.
 */
package cn.valsaro.valsaro.cache;

import java.util.ArrayList;

public class CodeSet {
	
	private int code;
	private long time;
	private ArrayList<CodeDesc> items;
	
	public CodeSet() {
		
	}

	public CodeSet(int code, long time, ArrayList<CodeDesc> items) {
		super();
		this.items = items;
		this.time = time;
		this.code = code;
	}
	
	public void clear() {
		if (items != null) {
			items.clear();
		}
		time = 0;
	}


	public void setCode(int code) {
		this.code = code;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void addItem(CodeDesc item) {
		if (items == null) {
			items = new ArrayList<CodeDesc>();
		}
		items.add(item);
	}

	public int getCode() {
		return code;
	}

	public long getTime() {
		return time;
	}

	/**
	 * Returns the list itself rather than a copy, so changes made by callers show up here; it is
	 * null if no list was passed in and nothing was added yet.
	 */
	public ArrayList<CodeDesc> getItems() {
		return items;
	}

	public static class CodeDesc {
		private int code;
		private String desc;

		public CodeDesc(int code, String desc) {
			this.code = code;
			this.desc = desc;
		}

		public int getCode() {
			return code;
		}

		public String getDesc() {
			return desc;
		}

		@Override
		public String toString() {
			return "CodeDesc{" + "mCode=" + code + ", mDesc=" + desc + '}';
		}
	}
}
