package com.valsaro.image.glide;

public final class R {
  private R() {
  }
}
