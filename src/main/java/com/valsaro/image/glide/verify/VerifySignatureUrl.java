/*
 * Pairs an image URL with the check its downloaded body must pass; VerifyMd5Base64 compares the
 * body's Base64 MD5 text with an expected string.
 */
package com.valsaro.image.glide.verify;

import android.text.TextUtils;

import okio.Buffer;

/**
 * 用于自定义签名校验
 */
public class VerifySignatureUrl {
    public final String url;
    public final IVerifySignature verify;

    public VerifySignatureUrl(String url, IVerifySignature verify) {
        this.url = url;
        this.verify = verify;
    }

    public interface IVerifySignature {
        boolean verify(Buffer responseBody);
    }

    public static final class VerifyMd5Base64 implements IVerifySignature {
        public final String expectMd5;

        public VerifyMd5Base64(String expectMd5) {
            this.expectMd5 = expectMd5;
        }

        @Override
        public boolean verify(Buffer responseBody) {
            // Exact text match; a null expected value never matches a computed digest.
            return TextUtils.equals(responseBody.md5().base64(), expectMd5);
        }
    }
}
