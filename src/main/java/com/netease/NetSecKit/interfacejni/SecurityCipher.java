/*
 * Wraps the shared GenInfoImpl's WB encrypt and decrypt routines, for strings directly and for
 * byte arrays by Base64-encoding them before encryption and decoding them after decryption. Null
 * or empty input short-circuits to an empty string or null without reaching native code. Native
 * calls lock SecruityInfo.class rather than this class, so they are serialized with the other
 * wrappers.
 */
package com.netease.NetSecKit.interfacejni;

import android.content.Context;
import android.util.Base64;

import com.netease.NetSecKit.impl.getInfo.GenInfoImpl;
import com.netease.NetSecKit.impl.getInfo.IGenInfo;

public class SecurityCipher {

	IGenInfo genInfo;

	static {

		System.loadLibrary("netseckit-4.3.1");

	}

	public SecurityCipher(Context context) {

		synchronized (SecurityCipher.class) {

			if (genInfo == null)
				genInfo = GenInfoImpl.getInstance(context);
		}

	}

	public String getWBEncryptString(String srcstring) {

		if (srcstring != null && srcstring.length() > 0) {
			synchronized (SecruityInfo.class) {
				return genInfo.getWBEncryptString(srcstring);
			}

		}

		return "";
	}

	public String getWBDecryptString(String encryptString) {

		if (encryptString != null && encryptString.length() > 0) {
			synchronized (SecruityInfo.class) {
				return genInfo.getWBDecryptString(encryptString);
			}
		}

		return "";
	}

	public String getWBEncryptBuffer(byte[] data) {

		if (data != null && data.length > 0) {
			/*
			 * 采用base64 编码
			 */
			String encodeIn = encode(data);
			// Reuses the string path, so the encoded text passes the same empty check and takes
			// the same lock.
			return getWBEncryptString(encodeIn);
		}

		return "";
	}

	public byte[] getWBDecryptBuffer(String encryptWhiteBuffer) {

		if (encryptWhiteBuffer != null && encryptWhiteBuffer.length() > 0) {

			String srcData = getWBDecryptString(encryptWhiteBuffer);
			/*
			 * 采用base64 解码
			 */
			byte[] resultbuf = decode(srcData);

			return resultbuf;
		}

		return null;

	}

	public static String encode(final byte[] bstr) {
		return new String(Base64.encode(bstr, Base64.DEFAULT));
	}

	public static byte[] decode(final String str) {

		byte[] bt = null;

		int flag = Base64.DEFAULT;
		bt = Base64.decode(str.getBytes(), flag);

		return bt;

	}

}
