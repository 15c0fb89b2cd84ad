package com.valsaro.capability;

public final class R {
    private R() {
    }
}
