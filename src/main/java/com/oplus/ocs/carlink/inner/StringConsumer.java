/*
 * Declares a single-method callback that takes one string and returns nothing.
 */
package com.oplus.ocs.carlink.inner;

public interface StringConsumer {
    void accept(String string);
}
