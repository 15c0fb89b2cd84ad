package cn.valsaro.account;

/**
 * Binding property ids of this module, numbered from 0 in ascending name order.
 */
public class BR {
  /**
   * Id 0 stands for all properties at once and is never a real field.
   */
  public static final int _all = 0;

  public static final int activity = 1;

  public static final int viewModel = 2;
}
