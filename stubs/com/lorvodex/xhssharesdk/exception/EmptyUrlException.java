// Stand-in for the Xiaohongshu share SDK (com.lorvodex.xhssharesdk), which no public registry serves. No
// Xiaohongshu app is on the device: registration fails with an error, so no note is shared.
package com.lorvodex.xhssharesdk.exception;

public class EmptyUrlException extends Exception {
    public EmptyUrlException() {
        super("url is empty");
    }
}
