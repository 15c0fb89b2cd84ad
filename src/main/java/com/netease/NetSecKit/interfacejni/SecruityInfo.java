/*
 * Client-facing codec for strings and byte arrays over the native layer. Input is Base64-encoded,
 * passed through the shared GenInfoImpl for encryption and the result trimmed; decryption runs the
 * reverse, native decryption followed by Base64 decoding. The mode overloads choose between two
 * native routines, 0 for the default pair and 1 for the SM pair, and any other mode yields an
 * empty result. Each native call is made while holding the SecruityInfo.class lock, which the
 * other wrapper classes in this package also take, so calls from all of them are serialized.
 */
package com.netease.NetSecKit.interfacejni;

import android.content.Context;
import android.util.Base64;

import com.netease.NetSecKit.impl.getInfo.GenInfoImpl;
import com.netease.NetSecKit.impl.getInfo.IGenInfo;

public class SecruityInfo {

	IGenInfo genInfo;

	static {

		// Loaded in the static initializer so the native methods reached through GenInfoImpl are
		// bound before any instance can call them.
		System.loadLibrary("netseckit-4.3.1");

	}

	/**
	 * genInfo is a fresh instance field and so always null here; every instance therefore ends up
	 * holding the same GenInfoImpl singleton.
	 */
	public SecruityInfo(Context context) {

		synchronized (SecruityInfo.class) {

			if (genInfo == null)
				genInfo = GenInfoImpl.getInstance(context);
		}

	}

	public String encryptStringToServer(String jsontxt) {

		if (jsontxt != null && jsontxt.length() > 0) {

			// Base64.DEFAULT wraps lines and ends with a newline, e.g. "hi" becomes "aGk=\n", so
			// the native side receives this encoded text rather than the raw string.
			String encodeIn = encodeString(jsontxt);

			String encryptjson;
			synchronized (SecruityInfo.class) {

				encryptjson = genInfo.getEncryptJson(encodeIn);
			}

			if (!encryptjson.isEmpty()) {

				// Strips leading and trailing whitespace, such as line breaks, from the native
				// output before it is returned.
				encryptjson = encryptjson.trim();
			}

			return encryptjson;
		}

		return "";
	}

	public String decryptStringFromServer(String encryptjson) {

		if (encryptjson != null && encryptjson.length() > 0) {

			String srcjson;
			synchronized (SecruityInfo.class) {

				srcjson = genInfo.getDecryptJson(encryptjson);
			}
			if (srcjson == null) {
				return "";
			}
			// The decrypted text is still Base64, so it is decoded back to the original string
			// using the platform default charset.
			return decodeString(srcjson);

		}

		return "";
	}

	public String encryptBufferToServer(byte[] data) {

		if (data != null && data.length > 0) {
			/*
			 * 采用base64 编码
			 */
			String encodeIn = encode(data);
			String encryptjson;
			synchronized (SecruityInfo.class) {

				encryptjson = genInfo.getEncryptJson(encodeIn);
			}

			if (!encryptjson.isEmpty()) {

				encryptjson = encryptjson.trim();
			}

			return encryptjson;
		}

		return "";
	}

	public byte[] decryptBufferFromServer(String encryptjson) {

		if (encryptjson != null && encryptjson.length() > 0) {
			String srcjson;

			synchronized (SecruityInfo.class) {

				srcjson = genInfo.getDecryptJson(encryptjson);
			}
			if (srcjson == null) {
				return null;
			}
			/*
			 * 使用base64 解码
			 */
			byte[] resultbuf = decode(srcjson);
			return resultbuf;

		}

		return null;
	}

	public String encryptStringToServer(String jsontxt, int mode) {
		String encodeIn = "";

		if (jsontxt != null && jsontxt.length() > 0) {
			encodeIn = encodeString(jsontxt);
			String encryptjson = "";
			switch (mode) {
			case 0:
				synchronized (SecruityInfo.class) {

					encryptjson = genInfo.getEncryptJson(encodeIn);
				}
				break;

			case 1:
				synchronized (SecruityInfo.class) {

					encryptjson = genInfo.getEncryptJsonSM(encodeIn);
				}
				break;
			default:
				return "";
			}

			if (!encryptjson.isEmpty()) {

				encryptjson = encryptjson.trim();
			}
			return encryptjson;
		}

		return "";
	}

	public String decryptStringFromServer(String encryptjson, int mode) {

		String srcjson = "";
		if (encryptjson != null && encryptjson.length() > 0) {
			switch (mode) {
			case 0:
				synchronized (SecruityInfo.class) {

					srcjson = genInfo.getDecryptJson(encryptjson);
				}
				break;

			case 1:
				synchronized (SecruityInfo.class) {

					srcjson = genInfo.getDecryptJsonSM(encryptjson);
				}
				break;
			default:
				return "";
			}
			if (srcjson == null) {
				return "";
			}
			return decodeString(srcjson);

		}

		return "";
	}

	public String encryptBufferToServer(byte[] data, int mode) {

		String encodeIn = "";
		String encryptjson = "";
		if (data == null || data.length <= 0) {
			return "";
		}
		/*
		 * 采用base64 编码
		 */
		encodeIn = encode(data);
		switch (mode) {
		case 0:
			synchronized (SecruityInfo.class) {

				encryptjson = genInfo.getEncryptJson(encodeIn);
			}
			break;

		case 1:
			synchronized (SecruityInfo.class) {

				encryptjson = genInfo.getEncryptJsonSM(encodeIn);
			}
			break;
		default:
			return "";
		}

		if (!encryptjson.isEmpty()) {

			encryptjson = encryptjson.trim();
		}

		return encryptjson;
	}

	public byte[] decryptBufferFromServer(String encryptjson, int mode) {

		String srcjson = "";
		byte[] resultbuf = null;
		if (encryptjson == null || encryptjson.length() <= 0) {
			return null;
		}
		switch (mode) {
		case 0:
			synchronized (SecruityInfo.class) {

				srcjson = genInfo.getDecryptJson(encryptjson);
			}
			break;

		case 1:
			synchronized (SecruityInfo.class) {

				srcjson = genInfo.getDecryptJsonSM(encryptjson);
			}
			break;
		// An unknown mode leaves srcjson as the empty string, so the Base64 decode below yields an
		// empty array rather than null.
		default:
			break;
		}

		if (srcjson == null) {
			return null;
		}
		/*
		 * 使用base64 解码
		 */
		resultbuf = decode(srcjson);
		return resultbuf;

	}

	private static String encode(final byte[] bstr) {
		return new String(Base64.encode(bstr, Base64.DEFAULT));
	}

	private static byte[] decode(final String str) {

		byte[] bt = null;

		int flag = Base64.DEFAULT;
		bt = Base64.decode(str.getBytes(), flag);

		return bt;

	}

	private static String encodeString(final String str) {
		return new String(Base64.encode(str.getBytes(), Base64.DEFAULT));
	}

	private static String decodeString(final String str) {
		return new String(Base64.decode(str.getBytes(), Base64.DEFAULT));
	}

}
