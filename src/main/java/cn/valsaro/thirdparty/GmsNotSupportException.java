/*
 * A Throwable subclass that only carries a caller-supplied message.
 */
package cn.valsaro.thirdparty;

/*
 * 未安装gms
 */

public class GmsNotSupportException extends Throwable{
    public GmsNotSupportException(String message) {
        super(message);
    }
}
