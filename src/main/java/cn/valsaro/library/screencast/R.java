package cn.valsaro.library.screencast;

public final class R {
    private R() {
    }
}
