/*
 * Exposes the shared GenInfoImpl's WB and common signing routines, returning the native result for
 * non-empty input and an empty string otherwise, with each call made under the SecruityInfo.class
 * lock.
 */
package com.netease.NetSecKit.interfacejni;

import android.content.Context;

import com.netease.NetSecKit.impl.getInfo.GenInfoImpl;
import com.netease.NetSecKit.impl.getInfo.IGenInfo;

public class SecuritySignature {
	IGenInfo genInfo;

	static {

		System.loadLibrary("netseckit-4.3.1");

	}

	public SecuritySignature(Context context) {
		// Locks this class rather than SecruityInfo.class, and the field check always passes
		// because genInfo is a new instance field.
		synchronized (SecuritySignature.class) {

			if (genInfo == null)
				genInfo = GenInfoImpl.getInstance(context);
		}
	}

	public String whiteBoxSign(String srcString) {

		if (srcString != null && srcString.length() > 0) {
			synchronized (SecruityInfo.class) {
				return genInfo.getWBSign(srcString);
			}
		}

		return "";
	}

	public String securitySign(String srcString) {

		if (srcString != null && srcString.length() > 0) {
			synchronized (SecruityInfo.class) {
				return genInfo.getCommonSign(srcString);
			}

		}

		return "";
	}
}
