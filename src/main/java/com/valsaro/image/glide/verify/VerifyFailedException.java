/*
 * Signals a downloaded body that failed its signature check.
 */
package com.valsaro.image.glide.verify;

import java.io.IOException;

/**
 * 校验失败
 */
public class VerifyFailedException extends IOException {
    public VerifyFailedException(String message) {
        super(message);
    }
}
