/*
 * Empty interface in the kcp package, with no methods declared.
 */
package obvevio.kcp;

public interface KcpListener {
}
