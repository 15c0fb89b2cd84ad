package cn.valsaro.capture;

public final class R {
  private R() {}
}
