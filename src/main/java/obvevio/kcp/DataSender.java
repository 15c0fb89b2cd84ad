/*
 * Receives each encoded packet to put on the wire; sendTo reports success as a boolean.
 */
package obvevio.kcp;

public interface DataSender {
    boolean sendTo(byte[] bytes);
}
