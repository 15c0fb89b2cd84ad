package cn.valsaro.library.nbdebug;

public final class R {
    private R() {
    }
}
