package cn.valsaro.thirdparty;

/*
 * 未安装第三方app异常
 */

public class AppNotInstallException extends Throwable {
}
