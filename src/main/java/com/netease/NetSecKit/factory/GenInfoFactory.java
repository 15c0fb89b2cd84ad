/*
 * Thin bridge to native code that keeps the context object given to its constructor and passes it,
 * together with each caller argument, to one method on the shared JNIFactory instance, returning
 * that result unchanged. It adds no checks, caching or conversion, so null handling and error
 * codes are whatever the native side gives. The one exception is getFingerPrint, which answers
 * without calling native code.
 */
package com.netease.NetSecKit.factory;

public class GenInfoFactory {
	/**
	 * Stored once and passed as the first argument of every native call; it is never replaced
	 * after construction.
	 */
	private Object m_context = null;

	private JNIFactory jniInstance = JNIFactory.getInstance();

	public GenInfoFactory(Object context) {
		m_context = context;
	}

	/**
	 * Returns an empty string for any type; the argument is not read.
	 */
	public final String getFingerPrint(int type) {
		return "";
	}

	public final String getEncryptJson(String jsontxt) {
		String encryptjson = jniInstance.w3270a03dafee4a0a(m_context, jsontxt);
		return encryptjson;
	}

	public final String getDecodeJson(String jsontxt) {
		String encryptjson = jniInstance.w1228bcedf6204eeb(m_context, jsontxt);
		return encryptjson;
	}

	public final int putSting(String key, byte[] value) {
		int result = jniInstance.w101e1ab92f282335(m_context, key, value);
		return result;
	}

	public final byte[] getSting(String key) {

		byte result[] = jniInstance.w5dbd0f6bd72afff7(m_context, key);

		return result;
	}

	public final int RemoveSting(String key) {
		int result = jniInstance.w97c82a1471981172(m_context, key);
		return result;
	}

	public final String getWBEncryptString(String srcwhitebox) {
		String encryptjson = jniInstance.w183a9e5310205b79(m_context, srcwhitebox);
		return encryptjson;
	}

	public final String getWBDecryptString(String dstwhitebox) {
		String encryptjson = jniInstance.w92bbe0960670a111(m_context, dstwhitebox);
		return encryptjson;
	}

	public final String getWBSign(String signWb) {
		String result = jniInstance.w534b93edf14c9e3b(m_context, signWb);
		return result;

	}

	public final String getCommonSign(String sign) {
		String jsonResult = jniInstance.we3f5598dde26215d(m_context, sign);
		return jsonResult;

	}

	public final String getEncryptJsonSM(String srcjson) {
		String encryptjson = jniInstance.w30f61757150c7426(m_context, srcjson);
		return encryptjson;
	}

	public final String getDecodeJsonSM(String destjson) {
		String encryptjson = jniInstance.wee0ce70608106cfb(m_context, destjson);
		return encryptjson;
	}

}
