package cn.valsaro.screencast;

public final class R {
  private R() {
  }
}
