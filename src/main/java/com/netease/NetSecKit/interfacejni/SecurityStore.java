/*
 * Key-value storage over the native layer. Strings are converted to bytes with the platform
 * default charset and handed to the shared GenInfoImpl to store, fetch or remove under a key,
 * while byte arrays are stored as given under the key with a suffix from xorTransform appended. On
 * invalid arguments the public int methods return 3 and the getters return an empty string or
 * null; every other code comes from native code. Each native call holds the SecruityInfo.class
 * lock, which is shared with the other wrappers.
 */
package com.netease.NetSecKit.interfacejni;

import android.content.Context;

import com.netease.NetSecKit.impl.getInfo.GenInfoImpl;
import com.netease.NetSecKit.impl.getInfo.IGenInfo;

public class SecurityStore {
	IGenInfo genInfo;

	static {

		System.loadLibrary("");
	}

	public SecurityStore(Context context) {

		synchronized (SecruityInfo.class) {

			if (genInfo == null)
				genInfo = GenInfoImpl.getInstance(context);
		}

	}

	// XORs each character of value with the repeating characters of diff
	private String xorTransform(String value, String diff) {
		String result = null;
		char[] diffbits = diff.toCharArray();
		int i = 0;
		StringBuffer sb = new StringBuffer();
		for (i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			// Indexes diff modulo its length so the mask repeats, e.g. a 5-char value with a
			// 2-char diff uses diff positions 0, 1, 0, 1, 0.
			char r = diffbits[i % diffbits.length];

			sb.append((char) (ch ^ r));
		}
		result = sb.toString();
		return result;
	}
	public int putString(String key, String value) {

		if (value == null || value.length() == 0 || key == null || key.length() <= 0) {
			return 3;
		}

		byte[] tem = strToByteArray(value);
		int result = 0;

		synchronized (SecruityInfo.class) {
			result = genInfo.EncryptStringToLocal(key, tem);
		}
		return result;
	}

	/**
	 * Unchecked overload used by putByteArray, which validates key and value before calling it.
	 */
	private int putString(String key, byte[] value) {

		int result = 0;

		synchronized (SecruityInfo.class) {
			result = genInfo.EncryptStringToLocal(key, value);
		}
		return result;
	}


	public String getString(String key) {

		String result = "";
		if (key == null || key.length() <= 0) {
			return result;
		}
		// When the native side returns null, byteArrayToStr gives null and the caller receives the
		// empty string.
		byte[] intermediate = getDataFromLocal(key);
		String temp = byteArrayToStr(intermediate);
		if (temp != null) {
			return temp;
		}
		return result;
	}

	public int updateString(String key, String newValue) {

		if (newValue == null || newValue.length() <= 0 || key == null || key.length() <= 0) {
			return 3;
		}
		int result = 0;

		synchronized (SecruityInfo.class) {
			// The new value is written only if removal returned 0; any other code is returned and
			// nothing is stored.
			result = genInfo.RemoveStringFromLocal(key);
		}

		if (result == 0) {

			byte[] tem = strToByteArray(newValue);
			synchronized (SecruityInfo.class) {
				result = genInfo.EncryptStringToLocal(key, tem);
			}
		}

		return result;
	}

	private byte[] getDataFromLocal(String key) {
		byte[] intermediate = null;
		synchronized (SecruityInfo.class) {
			intermediate = genInfo.DecryptStringFromLocal(key);
		}

		return intermediate;
	}

	public int removeString(String key) {

		if (key == null || key.length() <= 0) {
			return 3;
		}

		int result = 0;

		synchronized (SecruityInfo.class) {
			result = genInfo.RemoveStringFromLocal(key);
		}
		return result;
	}


	public int putByteArray(String key, byte[] value)
	{
		int result = 0;
		if (key == null || key.length() <= 0 || value == null || value.length <= 0) {
			return 3;
		}

		// Put, get, remove and update all append the same suffix, so each of them addresses the
		// entry written by putByteArray.
		String Tem = xorTransform("","");
		key = key + Tem;

		result = this.putString(key, value);
		return result;
	}

	public byte[] getByteArray(String key) {

		if (key == null || key.length() <= 0) {
			return null;
		}

		if (key.isEmpty()) {
			return null;
		}
		String Tem = xorTransform("","");
		key = key + Tem;
		byte[] intermediate = null;
		intermediate = getDataFromLocal(key);
		return intermediate;
	}

	public int removeByteArray(String key) {
		int result = 0;
		if (key == null || key.length() <= 0) {
			return 3;
		}
		String Tem = xorTransform("","");
		key = key + Tem;
		result = removeString(key);
		return result;
	}

	public int updateByteArray(String key, byte[] newValue) {

		int result = 0;
		if (key == null || key.length() <= 0 || newValue == null || newValue.length <= 0) {

			return 3;
		}

		String Tem = xorTransform("","");
		// Removes under the suffixed key but passes the plain key to putByteArray, which appends
		// the suffix itself, so the suffix is not doubled.
		result = removeString(key + Tem);
		if (result == 0) {

			result = putByteArray(key, newValue);
		}

		return result;
	}

	private static String byteArrayToStr(byte[] byteArray) {
		if (byteArray == null) {
			return null;
		}
		String str = new String(byteArray);
		return str;
	}

	private static byte[] strToByteArray(String str) {

		if (str == null) {
			return null;
		}
		byte[] byteArray = str.getBytes();
		return byteArray;
	}


}
