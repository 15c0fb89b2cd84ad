package com.valsaro.lib.imageloder.core;

public final class R {
    private R() {
    }
}
