/*
 * Process-wide IGenInfo implementation that owns one GenInfoFactory and forwards each interface
 * method to the matching factory method, returning its result untouched. Callers obtain it through
 * getInstance. The context given on the first call builds the factory and is kept for the life of
 * the process, so contexts passed on later calls are ignored. Only getFingerPrint answers on its
 * own, with an empty string.
 */
package com.netease.NetSecKit.impl.getInfo;

import com.netease.NetSecKit.factory.GenInfoFactory;

public class GenInfoImpl implements IGenInfo {

	private static volatile GenInfoImpl genInfoImpl = null;
	GenInfoFactory m_factory;

	private GenInfoImpl(Object context) {
		m_factory = new GenInfoFactory(context);
	}

	/**
	 * Every call takes the class lock, so two threads racing on the first call still create just
	 * one instance; the context argument matters only on that first call.
	 */
	public static GenInfoImpl getInstance(Object context) {

		synchronized (GenInfoImpl.class) {

			if (genInfoImpl == null) {

				genInfoImpl = new GenInfoImpl(context);
			}
		}

		return genInfoImpl;
	}

	@Override
	public final String getFingerPrint(int type) {
		return "";
	}

	@Override
	public final String getEncryptJson(String jsontxt) {

		String encryptjson = m_factory.getEncryptJson(jsontxt);
		return encryptjson;
	}

	/**
	 * Routes to getDecodeJson on the factory, the counterpart of the getEncryptJson call used for
	 * encryption.
	 */
	@Override
	public final String getDecryptJson(String encryptjson) {
		String jsontxt = m_factory.getDecodeJson(encryptjson);
		return jsontxt;
	}

	@Override
	public final int EncryptStringToLocal(String key, byte[] value) {
		int result = m_factory.putSting(key, value);
		return result;
	}

	@Override
	public final byte[] DecryptStringFromLocal(String key) {
		byte result[] = m_factory.getSting(key);
		return result;
	}

	@Override
	public final int RemoveStringFromLocal(String key) {

		int result = m_factory.RemoveSting(key);
		return result;
	}

	@Override
	public final String getWBEncryptString(String srcwhitebox) {
		String encryptString = m_factory.getWBEncryptString(srcwhitebox);
		return encryptString;
	}


	@Override
	public final String getWBDecryptString(String encryptWhitebox) {
		String decodeString = m_factory.getWBDecryptString(encryptWhitebox);
		return decodeString;
	}

	@Override
	public final String getWBSign(String signWb) {

		String result = m_factory.getWBSign(signWb);
		return result;
	}

	@Override
	public final String getCommonSign(String sign) {

		String jsonResult = m_factory.getCommonSign(sign);
		return jsonResult;
	}

	@Override
	public final String getEncryptJsonSM(String jsontxt) {
		String encryptjson = m_factory.getEncryptJsonSM(jsontxt);
		return encryptjson;
	}

	@Override
	public final String getDecryptJsonSM(String encryptjson) {
		String jsontxt = m_factory.getDecodeJsonSM(encryptjson);
		return jsontxt;
	}

}
