package cn.valsaro.library.remoteconfig;

public final class R {
    private R() {
    }
}
