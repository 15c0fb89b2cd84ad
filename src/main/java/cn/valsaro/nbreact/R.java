package cn.valsaro.nbreact;

public final class R {

    private R() { }
}
