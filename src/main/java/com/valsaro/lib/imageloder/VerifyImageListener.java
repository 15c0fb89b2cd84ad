/*
 * Receives the outcome of an image check with hash and origin details.
 */
package com.valsaro.lib.imageloder;

public interface VerifyImageListener {
    void onVerifyResult(boolean passVerify, String extra, String hashStr, String originUrl, long originFileLength);
}
