package com.valsaro.bundlemanager;

/**
 * Convenience class that offers access to the resources contained within a library.
 */
public final class R {
    private R() { /* cannot be instantiated */ }
}
