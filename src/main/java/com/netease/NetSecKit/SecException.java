/*
 * Exception type that carries an integer error code next to the usual message and cause; every
 * constructor takes the code, setErrorCode can replace it later, and both printStackTrace
 * overrides write an "ErrorCode = n" line ahead of the standard trace.
 */
package com.netease.NetSecKit;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 *
 * 安全模块的所有异常所属类
 *
 */
public class SecException extends Exception {

	private int errorCode; // 异常错误码

	public static final int ERROR_NULL_CONTEXT = -100;	//上下文为null

	public SecException(int code) {
		this.errorCode = code;
	}

	public SecException(String msg, int code) {
		super(msg);
		this.errorCode = code;
	}

	public SecException(Throwable e, int code) {
		super(e);
		this.errorCode = code;
	}

	public SecException(String msg, Throwable e, int code) {
		super(msg, e);
		this.errorCode = code;
	}

	public void setErrorCode(int code) {
		this.errorCode = code;
	}

	public int getErrorCode() {
		return this.errorCode;
	}

	@Override
	public void printStackTrace(PrintStream pstr) {
		// Printed before the trace so the code heads the output, e.g. "ErrorCode = -100" for
		// ERROR_NULL_CONTEXT.
		pstr.println("ErrorCode = " + this.getErrorCode());
		super.printStackTrace(pstr);
	}

	@Override
	public void printStackTrace(PrintWriter pwr) {
		pwr.println("ErrorCode = " + this.getErrorCode());
		super.printStackTrace(pwr);
	}
}
