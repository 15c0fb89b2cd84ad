package com.valsaro.library.baidu;

public final class R {
    private R() {}
}
